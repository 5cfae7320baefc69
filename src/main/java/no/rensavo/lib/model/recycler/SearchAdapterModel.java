/*
 * Holds search results of five kinds (users, albums, playlists, tracks and artists) for a
 * RecyclerView that is attached later through setRvContent. setData and the per-kind setters
 * replace the lists without refreshing the view, while clear refreshes it when a view is attached.
 * The count methods add one header row for each non-empty kind.
 */
package no.rensavo.lib.model.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.Artist;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.model.SearchData;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.model.User;

public class SearchAdapterModel {
    private List<AlbumInfo> albums = Collections.synchronizedList(new ArrayList<>());
    private List<PlaylistInfo> playlists = Collections.synchronizedList(new ArrayList<>());
    private List<Track> tracks = Collections.synchronizedList(new ArrayList<>());
    private List<Artist> artists = Collections.synchronizedList(new ArrayList<>());
    private List<User> users = Collections.synchronizedList(new ArrayList<>());
    private RecyclerView rvContent;
    private String query = "";

    public void setRvContent(RecyclerView recyclerView) {
        rvContent = recyclerView;
    }

    /**
     * All five lists are replaced, so each getter of data must return a non-null list or addAll
     * throws; the view is not notified here.
     */
    public void setData(SearchData data) {
        users.clear();
        users.addAll(data.getUsers());

        albums.clear();
        albums.addAll(data.getAlbums());

        playlists.clear();
        playlists.addAll(data.getPlaylists());

        tracks.clear();
        tracks.addAll(data.getTracks());

        artists.clear();
        artists.addAll(data.getArtists());
    }

    /**
     * Refreshes only when a view has been attached, so this may run before setRvContent.
     */
    public void clear() {
        users.clear();
        albums.clear();
        playlists.clear();
        tracks.clear();
        artists.clear();
        if (rvContent != null) {
            rvContent.getAdapter().notifyDataSetChanged();
        }
    }

    public void setAlbums(List<AlbumInfo> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
    }

    public void setPlaylists(List<PlaylistInfo> playlists) {
        this.playlists.clear();
        this.playlists.addAll(playlists);
    }

    public void setArtists(List<Artist> artists) {
        this.artists.clear();
        this.artists.addAll(artists);
    }

    public void setTracks(List<Track> tracks) {
        this.tracks.clear();
        this.tracks.addAll(tracks);
    }

    /**
     * Each non-empty kind adds a header row. Albums, playlists, tracks and users then add one row
     * per item, while artists add a single row for all of them. Example: 2 albums, 3 tracks and 4
     * artists give 3 headers plus 2 + 3 + 1 = 9.
     */
    public int getCount()
    {
        int i = 0;
        if(albums.size() > 0)
            i++;

        if(playlists.size() > 0)
            i++;

        if(tracks.size() > 0)
            i++;

        if(artists.size() > 0)
            i++;

        if(users.size() > 0)
            i++;

        i+= albums.size() + playlists.size() + tracks.size() + (artists.size() > 0 ? 1 : 0) + users.size();

        return i;
    }


    /**
     * One header row plus one row per album, or 0 when empty: 4 albums give 5.
     */
    public int getAlbumsCount()
    {
        int i = 0;
        if(albums.size() > 0)
            i++;
        return albums.size() + i;
    }

    public AlbumInfo getAlbumByPosition(int position) {
        return albums.get(position);
    }

    public List<AlbumInfo> getAlbums() {
        return albums;
    }


    /**
     * Same header-plus-items rule: 4 artists give 5, even though getCount gives artists a single
     * row.
     */
    public int getArtistsCount()
    {
        int i = 0;
        if(artists.size() > 0)
            i++;
        return artists.size() + i;
    }

    /**
     * Builds a new Banner per artist, in order, carrying the artist itself in link.data along with
     * its title and cover URL.
     */
    public List<Banner> getArtistsAsBanners() {
        List<Banner> bannerResult = new ArrayList<>(artists.size());
        for (Artist artist : artists) {
            Banner banner = new Banner();

            banner.link.data = artist;
            banner.title = artist.title;
            banner.coverUrl = artist.coverUrl;
            bannerResult.add(banner);
        }
        return bannerResult;
    }

    public List<PlaylistInfo> getPlaylists() {
        return playlists;
    }


    public int getTracksCount()
    {
        int i = 0;
        if(tracks.size() > 0)
            i++;
        return tracks.size() + i;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    /**
     * Removes matches found by equals and notifies each removal at its index in albums. This needs
     * setRvContent to have been called first.
     */
    public void remove(AlbumInfo albumInfo) {
        for (int i = 0; i < albums.size(); i++)
            if (albums.get(i).equals(albumInfo))
            {
                albums.remove(i);
                rvContent.getAdapter().notifyItemRemoved(i);
            }
    }
}
