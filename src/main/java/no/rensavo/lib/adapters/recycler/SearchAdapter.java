/*
 * Shows search results in one list: title rows followed by track, album and artist rows, all read
 * from a shared SearchAdapterModel. getItemViewType works out each position's row type from the
 * model's three counts, and onCreateViewHolder builds the matching holder. onBindViewHolder then
 * maps the list position back to an index in the model's track or album list. Each title row has a
 * view-all icon that reports its section type to the registered listener, and clicks are throttled
 * to one per 300 ms across all title rows.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import no.rensavo.lib.adapters.holders.ListAlbumHolder;
import no.rensavo.lib.adapters.holders.ListTrackHolder;
import no.rensavo.lib.adapters.holders.SectionHolder;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.recycler.SearchAdapterModel;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AppCompatActivity mContext;
    private SearchAdapterModel mSearchAdapterModel;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Minimum gap in milliseconds between two accepted view-all clicks.
     */
    private static final long CLICK_TIME_INTERVAL = 300;
    /**
     * Starts at construction time, so a click within 300 ms of creating the adapter is ignored.
     */
    private long mLastClickTime = System.currentTimeMillis();

    /**
     * Row type ids returned by getItemViewType; title rows also pass their section's id through
     * bindView to the listener.
     */
    public static final int VIEW_TITLE = 0;
    public static final int VIEW_ALBUM = 1;
    public static final int VIEW_TRACKS = 3;
    public static final int VIEW_ARTISTS = 4;

    /**
     * Receives VIEW_TRACKS, VIEW_ALBUM or VIEW_ARTISTS for the section whose view-all icon was
     * tapped.
     */
    public interface OnItemClickListener {
        void onViewAllClicked(int viewId);
    }

    public SearchAdapter(AppCompatActivity context, SearchAdapterModel searchAdapterModel) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mSearchAdapterModel = searchAdapterModel;
    }

    /**
     * Must be set before any view-all icon is tapped, because the click handler calls it with no
     * null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewId) {
        // Every type except the title delegates inflation to its holder class's own factory; any
        // other id throws.
        switch (viewId) {
            case VIEW_TITLE:
                // Inflated with attachToRoot false because the RecyclerView attaches the row
                // itself.
                View simpleViewWithSideIcon = mInflater.inflate(R.layout.item_title_view_all, parent, false);
                return new TitleItem(simpleViewWithSideIcon);
            case VIEW_TRACKS:
                return ListTrackHolder.getHolder(mContext, parent);
            case VIEW_ALBUM:
                return ListAlbumHolder.getHolder(mContext, parent);
            case VIEW_ARTISTS:
                return SectionHolder.PopularSectionHolder.getHolder(mContext, parent);
            default:
                throw new IllegalStateException("Illegal view type " + viewId);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TitleItem) {
            // Picks the title text by matching the position against section starts: 0 for tracks,
            // the track count for albums, and tracks plus albums for artists, each only when that
            // section is non-empty. For example, with 5 tracks and 4 albums, position 5 gets the
            // albums title and position 9 the artists title.
            if (position == 0 && mSearchAdapterModel.getTracksCount() > 0) {
                ((TitleItem) viewHolder).bindView(VIEW_TRACKS);
            } else if (position == mSearchAdapterModel.getTracksCount() && mSearchAdapterModel.getAlbumsCount() > 0) {
                ((TitleItem) viewHolder).bindView(VIEW_ALBUM);
            } else if (position == mSearchAdapterModel.getTracksCount() + mSearchAdapterModel.getAlbumsCount() && mSearchAdapterModel.getArtistsCount() > 0) {
                ((TitleItem) viewHolder).bindView(VIEW_ARTISTS);
            }
        } else if (viewHolder instanceof ListAlbumHolder){
            ListAlbumHolder holder = (ListAlbumHolder) viewHolder;
            // The album index subtracts one for the leading title plus the track count; with 5
            // tracks, position 7 reads album 1.
            AlbumInfo albumType = mSearchAdapterModel.getAlbumByPosition(position - 1 - mSearchAdapterModel.getTracksCount());
            holder.bind(albumType);
        } else if (viewHolder instanceof ListTrackHolder){
            ListTrackHolder holder = (ListTrackHolder) viewHolder;
            // Passes the whole track list with the position less one for the leading title, so
            // position 3 shows track 2.
            holder.bind(mSearchAdapterModel.getTracks(), position - 1, false, null);
        } else if (viewHolder instanceof SectionHolder.PopularSectionHolder){
            SectionHolder.PopularSectionHolder holder = (SectionHolder.PopularSectionHolder) viewHolder;

            // Each artist row is handed the whole artist list as banners, not a single artist.
            holder.bindView(mSearchAdapterModel.getArtistsAsBanners(), null);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the model alone; no title rows are added here.
        return mSearchAdapterModel.getCount();
    }


    @Override
    public int getItemViewType(int position) {
        // The base result is discarded and has no effect on the value returned.
        super.getItemViewType(position);

        // A position is a title when it is 0 or equals a running total of the section counts. For
        // example, 5 tracks, 4 albums and 3 artists put titles at 0, 5, 9 and 12.
        if (position == 0 || position == mSearchAdapterModel.getTracksCount() || position == mSearchAdapterModel.getTracksCount() + mSearchAdapterModel.getAlbumsCount() ||
                position == (mSearchAdapterModel.getTracksCount() + mSearchAdapterModel.getAlbumsCount() + mSearchAdapterModel.getArtistsCount())) {
            return VIEW_TITLE;
        } else if (position > 0 && position < mSearchAdapterModel.getTracksCount()) {
            return VIEW_TRACKS;
        } else if (position > mSearchAdapterModel.getTracksCount() && position < (mSearchAdapterModel.getTracksCount() + mSearchAdapterModel.getAlbumsCount())) {
            return VIEW_ALBUM;
        } else if (position > (mSearchAdapterModel.getTracksCount() + mSearchAdapterModel.getAlbumsCount()) && position < (mSearchAdapterModel.getTracksCount() + mSearchAdapterModel.getAlbumsCount() + mSearchAdapterModel.getArtistsCount())) {
            return VIEW_ARTISTS;
        }

        // Reached only past the last boundary; onCreateViewHolder throws for this value.
        return -1;
    }

    /**
     * Inner (non-static) so its click handler can reach the adapter's listener and the shared
     * click time.
     */
    public final class TitleItem extends RecyclerView.ViewHolder {

        @BindView(R.id.txtSubheader)
        TextView txtSubheader;
        @BindView(R.id.txtViewAll)
        ImageView txtViewAll;
        @BindView(R.id.rlTitle)
        RelativeLayout rlTitle;
        /**
         * Holds the same view as the holder's inherited itemView field.
         */
        View itemView;


        TitleItem(View view) {
            super(view);
            itemView = view;

            // Fills the @BindView fields above from this row's view; they stay null until this
            // runs.
            ButterKnife.bind(this, view);
        }

        /**
         * Sets the section label and shows the view-all icon; an unmatched id changes neither, but
         * still installs the click handler.
         */
        private void bindView(final int viewId) {
            switch (viewId) {
                case VIEW_TRACKS:
                    txtSubheader.setText(R.string.mm_songs);
                    txtViewAll.setVisibility(View.VISIBLE);
                    break;
                case VIEW_ALBUM:
                    txtSubheader.setText(R.string.mm_albums);
                    txtViewAll.setVisibility(View.VISIBLE);
                    break;
                case VIEW_ARTISTS:
                    txtSubheader.setText(R.string.mm_artists);
                    txtViewAll.setVisibility(View.VISIBLE);
                    break;
            }

            // Each bind replaces the previous listener and captures that bind's viewId, so a
            // recycled row reports its current section.
            txtViewAll.setOnClickListener(v -> {
                long currentTime = System.currentTimeMillis();
                // A click within 300 ms of the last accepted one on any title row is dropped, and
                // the timestamp is left unchanged.
                if ((currentTime - mLastClickTime) < CLICK_TIME_INTERVAL) {
                    return;
                }
                mLastClickTime = currentTime;
                mOnItemClickListener.onViewAllClicked(viewId);
            });
        }
    }

}
