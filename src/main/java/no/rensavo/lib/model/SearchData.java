/*
 * Collects the result lists of one search, one list per kind: releases, tracks, artists, users and
 * playlists. Setters replace a list as a whole, and getters hand out the stored list, so callers
 * can also add to it in place. writeToParcel writes the five lists in a fixed order, and the
 * Parcel constructor reads them back in that order, each rebuilt with its element type's CREATOR.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The results of one search: every list starts empty, and a kind the search did not ask for
 * stays empty.
 */
public class SearchData implements Parcelable {

    private ArrayList<AlbumInfo> albums = new ArrayList<>();
    private ArrayList<Track> tracks = new ArrayList<>();
    private ArrayList<Artist> artists = new ArrayList<>();
    private ArrayList<User> users = new ArrayList<>();
    private ArrayList<PlaylistInfo> playlists = new ArrayList<>();

    public SearchData() {
    }

    public ArrayList<AlbumInfo> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<AlbumInfo> albums) {
        // A list set to null passes through the Parcel as null, because writeTypedList and
        // createTypedArrayList both carry null.
        this.albums = albums;
    }

    public ArrayList<Track> getTracks() {
        return tracks;
    }

    public void setTracks(ArrayList<Track> tracks) {
        this.tracks = tracks;
    }

    public ArrayList<Artist> getArtists() {
        return artists;
    }

    public void setArtists(ArrayList<Artist> artists) {
        this.artists = artists;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    public ArrayList<PlaylistInfo> getPlaylists() {
        return playlists;
    }

    public void setPlaylists(ArrayList<PlaylistInfo> playlists) {
        this.playlists = playlists;
    }

    protected SearchData(Parcel in) {
        // The order here must match writeToParcel exactly. Reading a list with the wrong CREATOR
        // would misread that list and every list after it.
        albums = in.createTypedArrayList(AlbumInfo.CREATOR);
        tracks = in.createTypedArrayList(Track.CREATOR);
        artists = in.createTypedArrayList(Artist.CREATOR);
        users = in.createTypedArrayList(User.CREATOR);
        playlists = in.createTypedArrayList(PlaylistInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(albums);
        dest.writeTypedList(tracks);
        dest.writeTypedList(artists);
        dest.writeTypedList(users);
        dest.writeTypedList(playlists);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchData> CREATOR = new Creator<SearchData>() {
        @Override
        public SearchData createFromParcel(Parcel in) {
            return new SearchData(in);
        }

        @Override
        public SearchData[] newArray(int size) {
            return new SearchData[size];
        }
    };
}
