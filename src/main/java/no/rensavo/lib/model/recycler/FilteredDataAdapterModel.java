/*
 * Holds the albums, playlists, tracks and artists behind one RecyclerView. For each kind it keeps
 * a full list and an Fl copy, and the getters, counts and removals work on the Fl copy. The mode
 * passed to the constructor fixes which kind getCount reports. Setters put the same items into
 * both copies and then refresh the view's adapter, so the view must have an adapter before any
 * setter runs. Recent tracks are held separately and add one extra row to the track count.
 */
package no.rensavo.lib.model.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.Artist;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.model.Track;

public class FilteredDataAdapterModel {
    public static final int MODE_PLAYLIST = 0;
    public static final int MODE_ALBUM = 1;
    public static final int MODE_TRACK = 2;
    public static final int MODE_ARTIST = 3;
    /**
     * Full lists: only the setters, clearAll and the artist removals touch them, and no getter
     * here returns them.
     */
    private List<AlbumInfo> albums = Collections.synchronizedList(new ArrayList<>());
    private List<PlaylistInfo> playlists = Collections.synchronizedList(new ArrayList<>());
    private List<Track> tracks = Collections.synchronizedList(new ArrayList<>());
    private List<Artist> artists = Collections.synchronizedList(new ArrayList<>());

    /**
     * Fl copies back every getter, count and position lookup; the setters fill them with exactly
     * the same items as the full lists.
     */
    private List<AlbumInfo> albumsFl = Collections.synchronizedList(new ArrayList<>());
    private List<PlaylistInfo> playlistsFl = Collections.synchronizedList(new ArrayList<>());
    private List<Track> tracksFl = Collections.synchronizedList(new ArrayList<>());
    private List<Artist> artistsFl = Collections.synchronizedList(new ArrayList<>());

    private boolean isRecentOnline = false;

    /**
     * Returned live by getRecentTracks; its size alone decides the extra row in the track counts.
     */
    private List<Track> recentTracks = Collections.synchronizedList(new ArrayList<>());
    private RecyclerView rvContent;
    private int currentMode = 0;

    public FilteredDataAdapterModel(RecyclerView recyclerView, int mode) {
        rvContent = recyclerView;
        currentMode = mode;
    }

    public List<Track> getRecentTracks() {
        return recentTracks;
    }

    /**
     * Keeps only tracks whose isFavourite is set, in input order, and a null list just empties it.
     * Unlike clearRecentTracks, this does not notify the adapter.
     */
    public void setRecentTracks(List<Track> tracks) {
        recentTracks.clear();
        if (tracks != null) {
            for (Track t : tracks) {
                if (t.isFavourite) {
                    recentTracks.add(t);
                }
            }
        }
    }

    /**
     * The argument must not be null, because addAll throws NullPointerException on null; the same
     * holds for setPlaylists and setArtists.
     */
    public void setAlbums(List<AlbumInfo> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        albumsFl.clear();
        albumsFl.addAll(albums);
        rvContent.getAdapter().notifyDataSetChanged();
    }

    public void setPlaylists(List<PlaylistInfo> playlists) {
        this.playlists.clear();
        this.playlists.addAll(playlists);
        playlistsFl.clear();
        playlistsFl.addAll(playlists);
        rvContent.getAdapter().notifyDataSetChanged();
    }

    public void setArtists(List<Artist> artists) {
        this.artists.clear();
        this.artists.addAll(artists);
        artistsFl.clear();
        artistsFl.addAll(artists);
        rvContent.getAdapter().notifyDataSetChanged();
    }

    /**
     * A null list leaves both track lists empty and still refreshes the view.
     */
    public void setTracks(List<Track> tracks) {
        this.tracks.clear();
        tracksFl.clear();
        if (tracks != null) {
            this.tracks.addAll(tracks);
            tracksFl.addAll(tracks);
        }
        rvContent.getAdapter().notifyDataSetChanged();
    }

    /**
     * In track mode one row is added when recent tracks exist, but only if there are tracks at
     * all: 10 tracks and 3 recent give 11, while 0 tracks and 3 recent give 0. Other modes return
     * the size of their Fl list, and an unknown mode gives 0.
     */
    public int getCount() {
        switch (currentMode) {
            case MODE_TRACK:
                if (tracksFl.size() == 0)
                    return 0;
                return tracksFl.size() + (recentTracks.size() > 0 ? 1 : 0);
            case MODE_ALBUM:
                return albumsFl.size();
            case MODE_PLAYLIST:
                return playlistsFl.size();
            case MODE_ARTIST:
                return artistsFl.size();
        }
        return 0;
    }


    public int getAlbumsCount() {
        return albumsFl.size();
    }
    public AlbumInfo getAlbumByPosition(int position) {
        return albumsFl.get(position);
    }
    public List<AlbumInfo> getAlbums() {
        return albumsFl;
    }


    public int getArtistsCount() {
        return artistsFl.size();
    }
    public Artist getArtistByPosition(int position) {
        return artistsFl.get(position);
    }
    public List<Artist> getArtists() {
        return artistsFl;
    }



    public int getPlaylistsCount() {
        return playlistsFl.size();
    }
    public PlaylistInfo getPlaylistByPosition(int position) {
        return playlistsFl.get(position);
    }
    public List<PlaylistInfo> getPlaylists() {
        return playlistsFl;
    }



    /**
     * Same rule as getCount in track mode, but it applies whatever currentMode is.
     */
    public int getTracksCount() {
        if(tracksFl.size() == 0)
            return 0;
        return tracksFl.size() + (recentTracks.size() > 0 ? 1 : 0);
    }
    /**
     * Indexes tracksFl directly, with no offset for the extra recent row that getTracksCount
     * counts.
     */
    public Track getTrackByPosition(int position) {
        return tracksFl.get(position);
    }
    public List<Track> getTracks() {
        return tracksFl;
    }


    /**
     * Empties every full and Fl list and refreshes the view; recentTracks and isRecentOnline keep
     * their values.
     */
    public void clearAll() {
        albums.clear();
        albumsFl.clear();
        playlists.clear();
        playlistsFl.clear();
        artists.clear();
        artistsFl.clear();
        tracks.clear();
        tracksFl.clear();
        rvContent.getAdapter().notifyDataSetChanged();
    }


    /**
     * Matches by equals. Each match is removed from artistsFl with an item-removed notice at its
     * index, then matches are dropped from the full list without further notices.
     */
    public void remove(Artist artistInfo) {
        for (int i = 0; i < artistsFl.size(); i++)
            if (artistsFl.get(i).equals(artistInfo))
            {
                artistsFl.remove(i);
                rvContent.getAdapter().notifyItemRemoved(i);
            }
        for (int i = 0; i < artists.size(); i++)
            if (artists.get(i).equals(artistInfo))
                artists.remove(i);
    }


    /**
     * Works like remove, but compares each stored artist's id with artistId instead of the whole
     * object.
     */
    public void removeArtistbyId(String artistId) {
        for (int i = 0; i < artistsFl.size(); i++)
            if (artistsFl.get(i).id.equals(artistId))
            {
                artistsFl.remove(i);
                rvContent.getAdapter().notifyItemRemoved(i);
            }
        for (int i = 0; i < artists.size(); i++)
            if (artists.get(i).id.equals(artistId))
                artists.remove(i);

    }

    public int getCurrentMode() {
        return currentMode;
    }


    /**
     * Unlike setRecentTracks, this refreshes the whole view.
     */
    public void clearRecentTracks() {
        recentTracks.clear();
        rvContent.getAdapter().notifyDataSetChanged();
    }

    public boolean isRecentOnline() {
        return isRecentOnline;
    }

    public void  setIsRecentOnline(boolean isRecentOnline) {
        this.isRecentOnline = isRecentOnline;
    }
}
