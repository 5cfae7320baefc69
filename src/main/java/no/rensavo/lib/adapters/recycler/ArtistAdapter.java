/*
 * RecyclerView adapter for an artist page: a header, a bio, an optional top-songs list and up to
 * two album sections for releases and videos. getItemViewType assigns types by position, and
 * isVideoSection decides which content a section row gets from which optional lists are non-empty.
 * Song and section rows launch SeeAllActivity with the artist id and a mode matching the row. Item
 * count comes from the model, so it must match the rows these position rules produce.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;

import no.rensavo.lib.activities.SeeAllActivity;
import no.rensavo.lib.adapters.holders.ArtistBioHolder;
import no.rensavo.lib.adapters.holders.ArtistHeaderHolder;
import no.rensavo.lib.adapters.holders.SectionHolder;
import no.rensavo.lib.adapters.holders.VerticalSongListHolder;
import no.rensavo.lib.fragments.SeeAllFragment;
import no.rensavo.lib.model.recycler.ArtistAdapterModel;

public class ArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * View type ids; getItemViewType returns only these four values.
	 */
	private static final int VIEW_HEADER = 0;
	private static final int VIEW_BIO = 2;
	private static final int VIEW_SONGS = 3;
	private static final int VIEW_SECTION = 4;

	private ArtistAdapterModel mArtistAdapterModel;
	private AppCompatActivity mContext;

	public ArtistAdapter(AppCompatActivity context, ArtistAdapterModel artistAdapterModel) {
		this.mContext = context;
		mArtistAdapterModel = artistAdapterModel;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case VIEW_HEADER: {
				return ArtistHeaderHolder.getHolder(mContext, parent);
			}
			case VIEW_BIO: {
				return ArtistBioHolder.getHolder(mContext, parent);
			}
			case VIEW_SECTION: {
				return SectionHolder.AlbumSectionHolder.getHolder(mContext, parent);
			}
			case VIEW_SONGS: {
				return VerticalSongListHolder.getHolder(mContext, parent);
			}
			default:
				// Reached only for a type getItemViewType never returns.
				throw new IllegalStateException("Illegal view type " + viewType);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The type is read back from the holder, so binding follows the same position rules as
		// creation.
		switch (holder.getItemViewType()) {
			case VIEW_HEADER: {
				((ArtistHeaderHolder) holder).bind(mArtistAdapterModel.getArtistTop(), mArtistAdapterModel.getFirstReleaseCoverUrl());
				break;
			}
			case VIEW_BIO: {
				((ArtistBioHolder) holder).bind(mArtistAdapterModel.getArtistTop().getArtist());
				break;
			}
			// The songs row shows the model's tracks under the top-song title; its listener opens
			// the artist's full top-song list.
			case VIEW_SONGS: {
				((VerticalSongListHolder) holder).bindList(mArtistAdapterModel.getTracks(), mContext.getResources().getString(R.string.top_song),
						v-> SeeAllActivity.launch(mContext, mArtistAdapterModel.getArtistTop().getArtist().id,
								SeeAllFragment.Mode.MODE_MOST_LISTENING_ARTIST_TOP, mContext.getResources().getString(R.string.top_song)));
				break;
			}
			case VIEW_SECTION: {
				// The title, list and SeeAll mode all use isVideoSection for this position, so a
				// section row is either fully video or fully releases.
				String section = mContext.getResources().getString(isVideoSection(position) ? R.string.top_videos : R.string.top_releases);
				((SectionHolder.AlbumSectionHolder)holder).bindView(
						isVideoSection(position) ? mArtistAdapterModel.getVideos() : mArtistAdapterModel.getReleases(),
						section,
						view -> SeeAllActivity.launch(mContext, mArtistAdapterModel.getArtistTop().getArtist().id,
								isVideoSection(position) ? SeeAllFragment.Mode.MODE_ARTIST_RELEASES_VIDEO : SeeAllFragment.Mode.MODE_ARTIST_RELEASES_AUDIO,
								section));
				break;
			}
		}
	}

	@Override
	public int getItemCount() {
		return mArtistAdapterModel.getCount();
	}

	@Override
	public int getItemViewType(int position) {
		// Position 2 is songs only when the artist has tracks; without tracks it and every later
		// position are sections.
		if (position == 0)
			return VIEW_HEADER;
		else if (position == 1)
			return VIEW_BIO;
		else if (position == 2 && mArtistAdapterModel.getTracksCount() != 0)
			return VIEW_SONGS;
		else
			return VIEW_SECTION;
	}

	// Videos come last: after header, bio, optional songs and optional releases
	private boolean isVideoSection(int position) {
		boolean hasTracks = mArtistAdapterModel.getTracksCount() != 0;
		boolean hasReleases = mArtistAdapterModel.getReleasesCount() != 0;
		boolean hasVideos = mArtistAdapterModel.getVideosCount() != 0;
		// With tracks, releases and videos the video row is 2 + 1 + 1 = 4; without tracks or
		// releases it is 1 + 1 = 2.
		int videosPosition = hasTracks ? 2 : 1;
		videosPosition = hasReleases ? videosPosition += 1 : videosPosition;
		videosPosition = hasVideos ? videosPosition += 1 : videosPosition;
		// Without videos this is false everywhere, so every section row shows releases.
		return position == videosPosition && hasVideos;
	}
}
