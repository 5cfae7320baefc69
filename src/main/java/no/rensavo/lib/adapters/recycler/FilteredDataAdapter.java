/*
 * Shows one kind of item at a time from a FilteredDataAdapterModel: playlists, albums, tracks or
 * artists. The row type comes from the model's current mode rather than the position, so all rows
 * share one type and a mode switch changes them all. onCreateViewHolder maps that type to a
 * holder, onBindViewHolder asks the model for the item at each position, and the row count is the
 * model's getCount.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import no.rensavo.lib.adapters.holders.ListTrackHolder;
import no.rensavo.lib.adapters.holders.MostPopularArtistHolder;
import no.rensavo.lib.adapters.holders.MyAlbumHolder;
import no.rensavo.lib.adapters.holders.MyPlaylistHolder;
import no.rensavo.lib.model.recycler.FilteredDataAdapterModel;

public class FilteredDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType maps modes 0 and 1 onto the swapped values 1 and 0, while modes 2 and 3 map
     * to equal values.
     */
    public static final int VIEW_ALBUM = 0;
    public static final int VIEW_PLAYLIST = 1;
    public static final int VIEW_TRACKS = 2;
    public static final int VIEW_ARTISTS = 3;

    private FilteredDataAdapterModel mFilteredDataAdapterModel;
    private AppCompatActivity appCompatActivity;

    public FilteredDataAdapter(AppCompatActivity appCompatActivity,
                                FilteredDataAdapterModel filteredDataAdapterModel) {
        this.appCompatActivity = appCompatActivity;
        this.mFilteredDataAdapterModel = filteredDataAdapterModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_PLAYLIST:
                return MyPlaylistHolder.getHolder(appCompatActivity, parent);
            case VIEW_ALBUM:
                return MyAlbumHolder.getHolder(appCompatActivity, parent);
            case VIEW_TRACKS:
                return ListTrackHolder.getHolder(appCompatActivity, parent);
            case VIEW_ARTISTS:
                return MostPopularArtistHolder.Wide.getHolder(appCompatActivity, parent);
        }
        // Any type outside the four constants fails here rather than returning no holder.
        throw new IllegalArgumentException("Create: Unsupported viewType " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_ALBUM:
                ((MyAlbumHolder) holder).bind(
                        mFilteredDataAdapterModel.getAlbumByPosition(position));
                break;
            case VIEW_PLAYLIST:
                ((MyPlaylistHolder) holder).bind(
                        mFilteredDataAdapterModel.getPlaylistByPosition(position));
                break;
            case VIEW_TRACKS:
                ((ListTrackHolder) holder).bind(mFilteredDataAdapterModel.getTracks(),
                        position - (mFilteredDataAdapterModel.getRecentTracks().size() > 0 ? 1 : 0), false, null);
                break;
            case VIEW_ARTISTS:
                ((MostPopularArtistHolder) holder).bind(
                        mFilteredDataAdapterModel.getArtistByPosition(position));
                break;
            default:
                throw new IllegalArgumentException("Bind: Unsupported viewType " +
                        holder.getItemViewType());
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredDataAdapterModel.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Model mode 0 shows playlists and mode 1 shows albums
        switch (mFilteredDataAdapterModel.getCurrentMode()) {
            case 0:
                return VIEW_PLAYLIST;
            case 1:
                return VIEW_ALBUM;
            case 2:
                return VIEW_TRACKS;
            case 3:
                return VIEW_ARTISTS;
            default:
                // A mode outside 0 to 3 fails for every position, since the choice does not depend
                // on the position.
                throw new IllegalArgumentException("Can't resolve viewType for position " + position);
        }
    }
}
