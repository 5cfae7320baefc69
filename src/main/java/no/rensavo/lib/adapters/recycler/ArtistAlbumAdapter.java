/*
 * Feeds an album screen's RecyclerView from one ArtistAlbumAdapterModel, laying rows out by
 * position: a header at 0, then the tracks, then a review block, then album sections.
 * getItemViewType derives each row's type from the model's track, review, similar and other
 * counts. onBindViewHolder recomputes the model index from the same counts, so getItemCount,
 * getItemViewType and the index arithmetic must change together.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;

import no.rensavo.lib.adapters.holders.AlbumHeaderHolder;
import no.rensavo.lib.adapters.holders.ListTrackSmallHolder;
import no.rensavo.lib.adapters.holders.ReviewHolder;
import no.rensavo.lib.adapters.holders.SectionHolder;
import no.rensavo.lib.adapters.holders.SimpleTitleHolder;
import no.rensavo.lib.model.recycler.ArtistAlbumAdapterModel;

public class ArtistAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_TRACK = 1;
    private static final int VIEW_TITLE = 2;
    private static final int VIEW_SECTION = 3;
    private static final int VIEW_REVIEW = 4;

    private ArtistAlbumAdapterModel mArtistAlbumAdapterModel;
    private AppCompatActivity mContext;

    public ArtistAlbumAdapter(
            AppCompatActivity context,
            ArtistAlbumAdapterModel adapterModel) {

        mContext = context;
        mArtistAlbumAdapterModel = adapterModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_HEADER:
                return AlbumHeaderHolder.getHolder(mContext, parent);
            case VIEW_TRACK:
                return ListTrackSmallHolder.getHolder(mContext, parent);
            case VIEW_REVIEW:
                return ReviewHolder.getHolder(mContext, parent, true);
            case VIEW_TITLE:
                return SimpleTitleHolder.getHolder(mContext, parent);
            case VIEW_SECTION:
                return SectionHolder.AlbumSectionHolder.getHolder(mContext, parent);
        }

        // Reached for any type outside the five constants, including the -1 that getItemViewType
        // returns for a position it cannot place.
        throw new IllegalStateException("Illegal view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        int viewType = holder.getItemViewType();


        switch (viewType) {
            case VIEW_HEADER:
                ((AlbumHeaderHolder) holder).bindView(mArtistAlbumAdapterModel.getAlbumType());
                break;
            case VIEW_TRACK:
                ((ListTrackSmallHolder) holder).bind(mArtistAlbumAdapterModel.getTracks(), pos - 1, false);
                break;
            case VIEW_TITLE:
                ((SimpleTitleHolder) holder).bind(mContext.getResources().getString(R.string.reviews));
                break;
            case VIEW_REVIEW:
                ((ReviewHolder) holder).bind(mArtistAlbumAdapterModel.getReviewByPosition(pos - 2 - mArtistAlbumAdapterModel.getTrackCount()));
                break;
            case VIEW_SECTION:
                // The first section row, at trackCount + reviewCount + 1, always shows the
                // artist's other albums. Later section rows show similar albums when there are
                // any, and other albums otherwise. With 10 tracks and a review count of 3,
                // position 14 is the "more by" row and 15 the "similar to" row.
                if (pos == mArtistAlbumAdapterModel.getTrackCount()
                        + mArtistAlbumAdapterModel.getAllViewReviewCount() + 1) {
                    ((SectionHolder.AlbumSectionHolder) holder).bindView(mArtistAlbumAdapterModel.getOtherAlbums(), String.format(
                            mContext
                                    .getResources()
                                    .getString(R.string.more_by),
                            mArtistAlbumAdapterModel
                                    .getAlbumType()
                                    .getAlbumInfo()
                                    .artist));
                } else {
                    if(mArtistAlbumAdapterModel.getSimilarCount() != 0) {
                        ((SectionHolder.AlbumSectionHolder)holder).bindView(mArtistAlbumAdapterModel.getSimilarAlbums(),String.format(mContext.getResources().getString(R.string.similar_to), mArtistAlbumAdapterModel.getAlbumType().getAlbumInfo().title));
                    } else {
                        ((SectionHolder.AlbumSectionHolder)holder).bindView(mArtistAlbumAdapterModel.getOtherAlbums(),String.format(mContext.getResources().getString(R.string.more_by), mArtistAlbumAdapterModel.getAlbumType().getAlbumInfo().artist));
                    }

                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One header row, plus the track rows, the whole review block including its title, and the
        // similar and other counts.
        return 1 + mArtistAlbumAdapterModel.getTrackCount() + mArtistAlbumAdapterModel.getAllViewReviewCount() + mArtistAlbumAdapterModel.getSimilarCount() + mArtistAlbumAdapterModel.getOtherCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The base value is discarded; the type depends only on the ranges below.
        super.getItemViewType(position);
        if (position == 0) {
            return VIEW_HEADER;
        } else if (position < mArtistAlbumAdapterModel.getTrackCount() + 1) {
            return VIEW_TRACK;
        } else if (position == mArtistAlbumAdapterModel.getTrackCount() + 1 && mArtistAlbumAdapterModel.getAllViewReviewCount() != 0) {
            return VIEW_TITLE;
        } else if (position > mArtistAlbumAdapterModel.getTrackCount() + 1 && position < mArtistAlbumAdapterModel.getTrackCount() + mArtistAlbumAdapterModel.getAllViewReviewCount() + 1) {
            return VIEW_REVIEW;
        } else if (position >= mArtistAlbumAdapterModel.getTrackCount() + mArtistAlbumAdapterModel.getAllViewReviewCount() + 1 && position < getItemCount()) {
            return VIEW_SECTION;
        }
        // Only reached for positions at or beyond getItemCount.
        return -1;
    }
}
