/*
 * Holds the album list shown by a RecyclerView and refreshes the view's adapter when the list is
 * replaced.
 */
package no.rensavo.lib.model.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.rensavo.lib.model.AlbumInfo;

public class AlbumsAdapterModel {
    List<AlbumInfo> albums = Collections.synchronizedList(new ArrayList<AlbumInfo>());
    private RecyclerView rvAlbums;

    public AlbumsAdapterModel(RecyclerView rvAlbums) {
        this.rvAlbums = rvAlbums;
    }

    /**
     * Copies the given items into the internal list and empties the recycled view pool before
     * notifying, so no pooled views are reused; the RecyclerView must already have an adapter.
     */
    public AlbumsAdapterModel setAlbums(List<AlbumInfo> albums) {
        this.albums.clear();
        this.albums.addAll(albums);

        rvAlbums.getRecycledViewPool().clear();
        rvAlbums.getAdapter().notifyDataSetChanged();
        return this;
    }

    public int getAlbumsCount() {
        return albums.size();
    }

    public AlbumInfo getAlbumByPosition(int position) {
        return albums.get(position);
    }

    public List<AlbumInfo> getAlbums() {
        return albums;
    }
}
