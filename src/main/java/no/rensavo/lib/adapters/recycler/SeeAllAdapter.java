/*
 * Shows a flat list whose items are all one kind, set by the mode passed to the constructor:
 * artists, albums, playlists, tracks, groups of playlists, or round or square banners.
 * getItemViewType returns the mode for every position, so only one holder type is created, and
 * onBindViewHolder casts each item to the class that mode expects. update swaps in a new list and
 * lets DiffUtil work out which rows were inserted, removed, moved or changed, matching items by
 * id.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.adapters.holders.BaseViewHolder;
import no.rensavo.lib.adapters.holders.ListAlbumHolder;
import no.rensavo.lib.adapters.holders.ListArtistHolder;
import no.rensavo.lib.adapters.holders.ListBannerHolder;
import no.rensavo.lib.adapters.holders.ListGroupOfPlaylistsHolder;
import no.rensavo.lib.adapters.holders.ListPlaylistHolder;
import no.rensavo.lib.adapters.holders.ListTrackHolder;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.AlbumType;
import no.rensavo.lib.model.Artist;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.model.GroupsOfPlaylists;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.Track;

public class SeeAllAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Mode ids serve as both the adapter mode and its single view type; the two banner modes share
     * one holder and differ only in the flag passed at bind time.
     */
    public static final int ARTISTS = 0;
    public static final int ALBUMS = 1;
    public static final int PLAYLISTS = 2;
    public static final int TRACKS = 3;
    public static final int GROUP_OF_PLAYLISTS = 4;
    public static final int BANNER_ROUND = 5;
    public static final int BANNER_SQUARE = 6;
    private int mode;

    /**
     * Its element class must match the mode; the constructor replaces this empty default with the
     * caller's list reference.
     */
    private List data = new ArrayList();
    private AppCompatActivity appCompatActivity;

    public SeeAllAdapter(int mode, List data, AppCompatActivity appCompatActivity) {
        this.mode = mode;
        this.data = data;
        this.appCompatActivity = appCompatActivity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside the seven mode ids falls through to the exception below.
        switch (viewType) {
            case ARTISTS:
                return ListArtistHolder.getHolder(appCompatActivity, parent);
            case ALBUMS:
                return ListAlbumHolder.getHolder(appCompatActivity, parent);
            case PLAYLISTS:
                return ListPlaylistHolder.getHolder(appCompatActivity, parent);
            case TRACKS:
                return ListTrackHolder.getHolder(appCompatActivity, parent);
            case GROUP_OF_PLAYLISTS:
                return ListGroupOfPlaylistsHolder.getHolder(appCompatActivity, parent);
            case BANNER_SQUARE:
            case BANNER_ROUND:
                return ListBannerHolder.getHolder(appCompatActivity, parent);
        }

        throw new IllegalArgumentException("No view holder for view type = " + viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Switches on mode rather than on the holder's class, so it relies on every holder having
        // been created for that same mode.
        switch (mode) {

            case ARTISTS:
                ListArtistHolder listArtistHolder = (ListArtistHolder) holder;
                listArtistHolder.bind((Artist) data.get(position));
                break;
            case BANNER_SQUARE:
            case BANNER_ROUND:
                ListBannerHolder listBannerHolder = (ListBannerHolder) holder;
                // The comparison tells the shared banner holder whether this adapter is in
                // round-banner mode.
                listBannerHolder.bind((Banner) data.get(position), mode == BANNER_ROUND);
                break;
            case TRACKS:
                ListTrackHolder listTrackHolder = (ListTrackHolder) holder;
                // Track rows get the whole list plus their index, unlike the other modes, which
                // bind a single item.
                listTrackHolder.bind(data, position, false, null);
                break;
            case PLAYLISTS:
                // Playlist mode accepts either PlaylistType wrappers or bare PlaylistInfo items
                // and unwraps the wrappers; album mode below does the same with AlbumType and
                // AlbumInfo.
                PlaylistInfo playlistInfo = data.get(position) instanceof PlaylistType ? ((PlaylistType) data.get(position)).getPlaylistInfo() : (PlaylistInfo) data.get(position);
                ListPlaylistHolder listPlaylistHolder = (ListPlaylistHolder) holder;
                listPlaylistHolder.bind(playlistInfo);
                break;
            case ALBUMS:
                AlbumInfo albumType = data.get(position) instanceof AlbumType ? ((AlbumType) data.get(position)).getAlbumInfo() : (AlbumInfo) data.get(position);
                ListAlbumHolder listAlbumHolder = (ListAlbumHolder) holder;
                listAlbumHolder.bind(albumType);
                break;
            case GROUP_OF_PLAYLISTS:
                ListGroupOfPlaylistsHolder listGroupOfPlaylistsHolder = (ListGroupOfPlaylistsHolder) holder;
                listGroupOfPlaylistsHolder.bind((GroupsOfPlaylists) data.get(position));
                break;

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, so RecyclerView can reuse holders across any positions.
        return mode;
    }

    /**
     * The list is swapped after calculateDiff, which reads both old and new lists, and before
     * dispatchUpdatesTo, so the rebinds its notifications trigger read the new data.
     */
    public void update(List newData) {

        DiffUtil.Callback diffCallback = new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return data.size();
            }

            @Override
            public int getNewListSize() {
                return newData.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

                Object oldItem = data.get(oldItemPosition);
                Object newItem = newData.get(newItemPosition);

                // A null item never matches, so a null slot is treated as a removal plus an
                // insertion.
                if (oldItem == null || newItem == null) {
                    return false;
                } else if (oldItem instanceof Artist) {

                    Artist one = (Artist) oldItem;
                    Artist two = (Artist) newItem;

                    return one.id.equalsIgnoreCase(two.id);

                } else if (oldItem instanceof Track) {

                    Track one = (Track) oldItem;
                    Track two = (Track) newItem;

                    return one.id.equalsIgnoreCase(two.id);

                } else if (oldItem instanceof PlaylistInfo) {

                    PlaylistInfo one = (PlaylistInfo) oldItem;
                    PlaylistInfo two = (PlaylistInfo) newItem;

                    return one.id.equalsIgnoreCase(two.id);

                } else if (oldItem instanceof PlaylistType) {

                    PlaylistType one = (PlaylistType) oldItem;
                    PlaylistType two = (PlaylistType) newItem;

                    return one.getPlaylistInfo().id.equalsIgnoreCase(two.getPlaylistInfo().id);

                } else if (oldItem instanceof AlbumInfo) {

                    AlbumInfo one = (AlbumInfo) oldItem;
                    AlbumInfo two = (AlbumInfo) newItem;

                    return one.id.equalsIgnoreCase(two.id);

                } else if (oldItem instanceof AlbumType) {

                    AlbumType one = (AlbumType) oldItem;
                    AlbumType two = (AlbumType) newItem;

                    return one.getAlbumInfo().id.equalsIgnoreCase(two.getAlbumInfo().id);
                }

                // Items of any other class, such as Banner or GroupsOfPlaylists, never count as
                // the same, so those lists update as removals and insertions.
                return false;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

                Object oldItem = data.get(oldItemPosition);
                Object newItem = newData.get(newItemPosition);

                // Content equality relies on each model's equals; when it returns false for items
                // with matching ids, the row is rebound as changed.
                return oldItem != null && newItem != null && oldItem.equals(newItem);
            }
        };

        // Runs on the calling thread, with move detection on by default for this overload.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        data = newData;
        diffResult.dispatchUpdatesTo(this);
    }
}
