/*
 * Holds the content of a home page (playlists, releases, artists, radio stations, groups of
 * playlists and albums, four banner lists, podcasts and programs) and fills it from a batch of
 * JSON API responses. fromJsonV2 walks an array of response objects. For the flavor reported by
 * BeatApp.config(), it maps each array position to one section and replaces that section's list
 * through its setter when the response status is below 400 and the expected key is present.
 * Getters return the live lists, and present() reports whether any of the main sections has
 * content. The Parcel constructor reads the lists and the two banner titles in exactly the order
 * writeToParcel writes them, so both sides must change together.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for standard home page info
 *
 */
public class HomeScreen implements Parcelable {

    /**
     * Starts as an empty synchronized list. fromJsonV2 never fills it, so it only gains content
     * through setFeaturedPlaylistTop or from a Parcel.
     */
    private List<PlaylistType> featuredPlaylistTop = Collections.synchronizedList(new ArrayList<PlaylistType>());

    /**
     * Filled from a "playlists" array by these branches of fromJsonV2: "beat" at index 1, "splash"
     * at index 6, "gp"/"digi" at index 3 and "vibe" at index 3.
     */
    private List<PlaylistType> featuredPlaylist = Collections.synchronizedList(new ArrayList<PlaylistType>());

    /**
     * Filled from a "releases" array by these branches: "beat" at index 2, "gp"/"digi" at index 5
     * and "fabel" at index 2.
     */
    private List<AlbumInfo> featuredReleases = Collections.synchronizedList(new ArrayList<AlbumInfo>());

    /**
     * Filled only by the "beat" branch, from the "stations" array at index 4.
     */
    private List<Radio> radioStations = Collections.synchronizedList(new ArrayList<Radio>());

    /**
     * Filled from a "groups" array by these branches: "beat" at index 0, "splash" at index 1 and
     * "vibe" at index 0.
     */
    private List<GroupsOfPlaylists> groupsOfPlaylists = Collections.synchronizedList(new ArrayList<GroupsOfPlaylists>());

    /**
     * Filled from a "groups" array by these branches: "splash" at index 2, "fabel" at index 1 and
     * "vibe" at index 1.
     */
    private List<GroupsOfAlbums> groupsOfAlbums = Collections.synchronizedList(new ArrayList<GroupsOfAlbums>());

    /**
     * Filled from an "artists" array by the "beat" branch at index 3 and the "fabel" branch at
     * index 0.
     */
    private List<Artist> artists = Collections.synchronizedList(new ArrayList<Artist>());

    /**
     * Every flavor branch can fill this list. The "beat", "splash" and "gp"/"digi" branches read
     * body.group.banners. The "fabel" branch reads banner group 3 and the "vibe" branch reads
     * banner group 0.
     */
    private List<Banner> bannersTop = Collections.synchronizedList(new ArrayList<Banner>());

    /**
     * Filled by these branches: "splash" at index 4, "gp"/"digi" at index 1, and "fabel" and
     * "vibe" from banner group 1.
     */
    private List<Banner> bannersFirst = Collections.synchronizedList(new ArrayList<Banner>());

    /**
     * Filled by these branches: "splash" at index 5, "gp"/"digi" at index 2, and "fabel" and
     * "vibe" from banner group 2.
     */
    private List<Banner> bannersSecond = Collections.synchronizedList(new ArrayList<Banner>());

    /**
     * Filled only by the "splash" branch at index 3 and the "gp"/"digi" branch at index 4.
     */
    private List<Banner> bannersThird = Collections.synchronizedList(new ArrayList<Banner>());

    /**
     * Filled only by the "beat" branch, from the "podcasts" array at index 5.
     */
    private List<PodcastInfo> podcasts = Collections.synchronizedList(new ArrayList<PodcastInfo>());

    /**
     * Has no setter and is not touched by fromJsonV2, so it gains content only from a Parcel.
     * getProgram exposes its first element.
     */
    private List<Program> programs = Collections.synchronizedList(new ArrayList<Program>());

    /**
     * Set only by the "vibe" branch, from the "name" of banner group 1. It stays null otherwise,
     * unless it is restored from a Parcel.
     */
    private String bannersFirstTitle;

    /**
     * Set only by the "vibe" branch, from the "name" of banner group 2. It stays null otherwise,
     * unless it is restored from a Parcel.
     */
    private String bannersSecondTitle;

    /**
     * Leaves every list empty and synchronized and both titles null. fromJsonV2, the setters or
     * the Parcel constructor supply the content.
     */
    public HomeScreen() {
        // empty
    }

    /**
     * Parses an array of per-request responses. The position of each element, not a key inside it,
     * decides which section that element feeds. Each element carries an integer "status" and its
     * content under "body", and host is forwarded unchanged to each item's own fromJsonV2. A
     * section whose response failed, has no body or lacks the expected key keeps whatever list it
     * already held. Calling this on a populated object therefore updates only the sections that
     * succeed.
     */
    public void fromJsonV2(JSONArray jsonb, String host) {
        // One try wraps the whole loop. If element 3 lacks "status", elements 0 to 2 stay applied,
        // elements 3 onward are skipped, the error is logged and the method returns normally.
        try {
            // Iterates over every element, but each flavor branch acts only on fixed indexes, at
            // most 0 to 6, so extra elements are ignored. An empty array changes nothing.
            for (int i = 0; i < jsonb.length(); i++) {
                // getJSONObject throws if the element is not an object, which ends the parse
                // through the catch.
                JSONObject json = jsonb.getJSONObject(i);

                // The flavor is checked again for each element, and the else-if chain runs only
                // the first matching branch. Here index 0 feeds groups of playlists, 1 featured
                // playlists, 2 featured releases, 3 artists, 4 radio stations, 5 podcasts and 6
                // the top banners.
                if (BeatApp.config().checkFlavor("beat")) {

                    // Statuses such as 200 or 304 pass, while 404 or 500 skip the element and keep
                    // the old list. getInt throws JSONException if "status" is absent or not
                    // numeric.
                    if (json.getInt("status") < 400 ) { // checking status for every API

                        if (i == 0) {
                            if (json.has("body")) {
                                // A body without "groups" is skipped in the same way as a missing
                                // body, leaving the current list in place.
                                JSONObject playlistJson = json.getJSONObject("body");
                                if (playlistJson.has("groups")) {
                                    JSONArray jarr = playlistJson.getJSONArray("groups");
                                    // Items are collected in a fresh list that is installed with
                                    // one setter call. The field therefore never holds a
                                    // half-built list, but it ends up holding this plain ArrayList
                                    // instead of its initial synchronized list.
                                    List<GroupsOfPlaylists> groupsOfPlaylistsNew = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        GroupsOfPlaylists groupsOfPlaylists = new GroupsOfPlaylists();
                                        // Each group parses itself using the same host. A
                                        // JSONException thrown from inside it ends the whole
                                        // parse.
                                        groupsOfPlaylists.fromJsonV2(obj, host);
                                        groupsOfPlaylistsNew.add(groupsOfPlaylists);
                                    }
                                    setGroupsOfPlaylists(groupsOfPlaylistsNew);
                                }
                            }
                        }

                        // If "playlists" is present but empty, an empty list replaces the old one
                        // rather than keeping it.
                        if (i == 1) {
                            if (json.has("body")) {
                                JSONObject playlistJson = json.getJSONObject("body");
                                if (playlistJson.has("playlists")) {
                                    JSONArray jarr = playlistJson.getJSONArray("playlists");
                                    List<PlaylistType> featuredPlaylistNew = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        PlaylistType mixes = new PlaylistType();
                                        mixes.fromJsonV2(obj, host);
                                        featuredPlaylistNew.add(mixes);
                                    }
                                    setFeaturedPlaylist(featuredPlaylistNew);
                                }
                            }
                        }

                        // Index 2 rebuilds featuredReleases from "releases", one AlbumInfo per
                        // array entry, in array order.
                        if (i == 2) {
                            if (json.has("body")) {
                                JSONObject releasesJson = json.getJSONObject("body");
                                if (releasesJson.has("releases")) {
                                    JSONArray jarr = releasesJson.getJSONArray("releases");
                                    List<AlbumInfo> featuredReleasesNew = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        AlbumInfo featuredAlbum = new AlbumInfo();
                                        featuredAlbum.fromJsonV2(obj, host);
                                        featuredReleasesNew.add(featuredAlbum);
                                    }
                                    setFeaturedReleases(featuredReleasesNew);
                                }
                            }
                        }

                        // Index 3 rebuilds the artist list from the body's "artists" array.
                        if (i == 3) {
                            if (json.has("body")) {
                                JSONObject artistsJson = json.getJSONObject("body");
                                if (artistsJson.has("artists")) {
                                    JSONArray jarr = artistsJson.getJSONArray("artists");
                                    List<Artist> newArtists = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        Artist playlist = new Artist();
                                        // Artist parsing takes host in two argument positions plus
                                        // a flag set to true. The "fabel" branch makes the
                                        // identical call.
                                        playlist.fromJsonV2(obj, host, host, true);
                                        newArtists.add(playlist);
                                    }
                                    setArtists(newArtists);
                                }
                            }
                        }

                        // Index 4 is the only place in this method that fills radio stations.
                        if (i == 4) {
                            if (json.has("body")) {
                                JSONObject radioJson = json.getJSONObject("body");
                                if (radioJson.has("stations")) {
                                    JSONArray jarr = radioJson.getJSONArray("stations");
                                    // Presized to the array length because the element count is
                                    // known before the loop.
                                    List<Radio> newRadioStations = new ArrayList<>(jarr.length());
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        Radio radio = new Radio();
                                        radio.fromJsonV2(obj, host);
                                        newRadioStations.add(radio);
                                    }
                                    setRadioStations(newRadioStations);
                                }
                            }
                        }

                        // Index 5 is the only place in this method that fills podcasts.
                        if (i == 5) {
                            if (json.has("body")) {
                                JSONObject listenJson = json.getJSONObject("body");
                                if (listenJson.has("podcasts")) {
                                    JSONArray jarr = listenJson.getJSONArray("podcasts");
                                    List<PodcastInfo> newPodcasts = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        PodcastInfo podcast = new PodcastInfo();
                                        podcast.fromJsonV2(obj, host);
                                        newPodcasts.add(podcast);
                                    }
                                    setPodcasts(newPodcasts);
                                }
                            }
                        }

                        // Banners sit one level deeper than the other sections, under
                        // body.group.banners. If either "group" or "banners" is missing,
                        // bannersTop stays as it was.
                        if (i == 6) {
                            if (json.has("body")) {
                                JSONObject listenJson = json.getJSONObject("body");
                                if (listenJson.has("group")) {
                                    JSONObject listenJson1 = listenJson.getJSONObject("group");
                                    if (listenJson1.has("banners")) {
                                        JSONArray jarr = listenJson1.getJSONArray("banners");
                                        List<Banner> newBanners = new ArrayList<>();
                                        for (int j = 0; j < jarr.length(); j++) {
                                            JSONObject obj = jarr.getJSONObject(j);
                                            Banner banner = new Banner();
                                            banner.fromJsonV2(obj, host);
                                            newBanners.add(banner);
                                        }
                                        setBannersTop(newBanners);
                                    }
                                }
                            }
                        }
                    }
                } else if (BeatApp.config().checkFlavor("splash")) {

                    // Index 0 feeds the top banners, 1 groups of playlists, 2 groups of albums, 3
                    // the third banners, 4 the first banners, 5 the second banners and 6 featured
                    // playlists. The banner indexes do not follow the order of the field names.
                    if (json.getInt("status") < 400 ) { // checking status for every API

                        // Same body.group.banners layout as index 6 of the "beat" branch, but it
                        // comes first here.
                        if (i == 0) {
                            if (json.has("body")) {
                                JSONObject featureJson = json.getJSONObject("body");
                                if (featureJson.has("group")) {
                                    JSONObject listenJson1 = featureJson.getJSONObject("group");
                                    if (listenJson1.has("banners")) {
                                        JSONArray jarr = listenJson1.getJSONArray("banners");
                                        List<Banner> newBanners = new ArrayList<>();
                                        for (int j = 0; j < jarr.length(); j++) {
                                            JSONObject obj = jarr.getJSONObject(j);
                                            Banner banner = new Banner();
                                            banner.fromJsonV2(obj, host);
                                            newBanners.add(banner);
                                        }
                                        setBannersTop(newBanners);
                                    }
                                }
                            }
                        }

                        // Identical to index 0 of the "beat" branch, shifted to index 1.
                        if (i == 1) {
                            if (json.has("body")) {
                                JSONObject playlistJson = json.getJSONObject("body");
                                if (playlistJson.has("groups")) {
                                    JSONArray jarr = playlistJson.getJSONArray("groups");
                                    List<GroupsOfPlaylists> groupsOfPlaylistsNew = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        GroupsOfPlaylists groupsOfPlaylists = new GroupsOfPlaylists();
                                        groupsOfPlaylists.fromJsonV2(obj, host);
                                        groupsOfPlaylistsNew.add(groupsOfPlaylists);
                                    }
                                    setGroupsOfPlaylists(groupsOfPlaylistsNew);
                                }
                            }
                        }

                        // The local names refer to artists, but this reads a "groups" array and
                        // builds GroupsOfAlbums from it.
                        if (i == 2) {
                            if (json.has("body")) {
                                JSONObject artistsJson = json.getJSONObject("body");
                                if (artistsJson.has("groups")) {
                                    JSONArray jarr = artistsJson.getJSONArray("groups");
                                    List<GroupsOfAlbums> newGroupsOfAlbums = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        GroupsOfAlbums goa = new GroupsOfAlbums();
                                        goa.fromJsonV2(obj, host);
                                        newGroupsOfAlbums.add(goa);
                                    }
                                    setGroupsOfAlbums(newGroupsOfAlbums);
                                }
                            }
                        }

                        // Index 3 fills bannersThird. Indexes 4 and 5 read the same layout into
                        // the first and second banner lists.
                        if (i == 3) {
                            if (json.has("body")) {
                                JSONObject listenJson = json.getJSONObject("body");
                                if (listenJson.has("group")) {
                                    JSONObject listenJson1 = listenJson.getJSONObject("group");
                                    if (listenJson1.has("banners")) {
                                        JSONArray jarr = listenJson1.getJSONArray("banners");
                                        List<Banner> newBanners = new ArrayList<>();
                                        for (int j = 0; j < jarr.length(); j++) {
                                            JSONObject obj = jarr.getJSONObject(j);
                                            Banner banner = new Banner();
                                            banner.fromJsonV2(obj, host);
                                            newBanners.add(banner);
                                        }
                                        setBannersThird(newBanners);
                                    }
                                }
                            }
                        }

                        // Index 4 replaces bannersFirst when body.group.banners exists.
                        if (i == 4) {
                            if (json.has("body")) {
                                JSONObject listenJson = json.getJSONObject("body");
                                if (listenJson.has("group")) {
                                    JSONObject listenJson1 = listenJson.getJSONObject("group");
                                    if (listenJson1.has("banners")) {
                                        JSONArray jarr = listenJson1.getJSONArray("banners");
                                        List<Banner> newBanners = new ArrayList<>();
                                        for (int j = 0; j < jarr.length(); j++) {
                                            JSONObject obj = jarr.getJSONObject(j);
                                            Banner banner = new Banner();
                                            banner.fromJsonV2(obj, host);
                                            newBanners.add(banner);
                                        }
                                        setBannersFirst(newBanners);
                                    }
                                }
                            }
                        }

                        // Index 5 replaces bannersSecond when body.group.banners exists.
                        if (i == 5) {
                            if (json.has("body")) {
                                JSONObject listenJson = json.getJSONObject("body");
                                if (listenJson.has("group")) {
                                    JSONObject listenJson1 = listenJson.getJSONObject("group");
                                    if (listenJson1.has("banners")) {
                                        JSONArray jarr = listenJson1.getJSONArray("banners");
                                        List<Banner> newBanners = new ArrayList<>();
                                        for (int j = 0; j < jarr.length(); j++) {
                                            JSONObject obj = jarr.getJSONObject(j);
                                            Banner banner = new Banner();
                                            banner.fromJsonV2(obj, host);
                                            newBanners.add(banner);
                                        }
                                        setBannersSecond(newBanners);
                                    }
                                }
                            }
                        }

                        // The last index used by this branch, so a response at index 7 or later
                        // has no effect.
                        if (i == 6) {
                            if (json.has("body")) {
                                JSONObject playlistJson = json.getJSONObject("body");
                                if (playlistJson.has("playlists")) {
                                    JSONArray jarr = playlistJson.getJSONArray("playlists");
                                    List<PlaylistType> featuredPlaylistNew = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        PlaylistType mixes = new PlaylistType();
                                        mixes.fromJsonV2(obj, host);
                                        featuredPlaylistNew.add(mixes);
                                    }
                                    setFeaturedPlaylist(featuredPlaylistNew);
                                }
                            }
                        }
                    }

                } else if (BeatApp.config().checkFlavor("gp", "digi")) {

                    // Branch for the two names passed together to checkFlavor. Index 0 feeds the
                    // top banners, 1 the first banners, 2 the second banners, 3 featured
                    // playlists, 4 the third banners and 5 featured releases. Index 6 and beyond
                    // are ignored.
                    if (json.getInt("status") < 400 ) {

                        // Four of this branch's six indexes (0, 1, 2 and 4) read banners through
                        // the same body.group.banners path. Only the target setter differs between
                        // them.
                        if (i == 0) {
                            if (json.has("body")) {
                                JSONObject listenJson = json.getJSONObject("body");
                                if (listenJson.has("group")) {
                                    JSONObject listenJson1 = listenJson.getJSONObject("group");
                                    if (listenJson1.has("banners")) {
                                        JSONArray jarr = listenJson1.getJSONArray("banners");
                                        List<Banner> newBanners = new ArrayList<>();
                                        for (int j = 0; j < jarr.length(); j++) {
                                            JSONObject obj = jarr.getJSONObject(j);
                                            Banner banner = new Banner();
                                            banner.fromJsonV2(obj, host);
                                            newBanners.add(banner);
                                        }
                                        setBannersTop(newBanners);
                                    }
                                }
                            }
                        }

                        // Despite the local names, this reads banners and stores them as the first
                        // banner list.
                        if (i == 1) {
                            if (json.has("body")) {
                                JSONObject artistsJson = json.getJSONObject("body");
                                if (artistsJson.has("group")) {
                                    JSONObject artistsJson1 = artistsJson.getJSONObject("group");
                                    if (artistsJson1.has("banners")) {
                                        JSONArray jarr = artistsJson1.getJSONArray("banners");
                                        List<Banner> newBanners = new ArrayList<>();
                                        for (int j = 0; j < jarr.length(); j++) {
                                            JSONObject obj = jarr.getJSONObject(j);
                                            Banner banner = new Banner();
                                            banner.fromJsonV2(obj, host);
                                            newBanners.add(banner);
                                        }
                                        setBannersFirst(newBanners);
                                    }
                                }
                            }
                        }

                        // Index 2 replaces bannersSecond from body.group.banners.
                        if (i == 2) {
                            if (json.has("body")) {
                                JSONObject artistsJson = json.getJSONObject("body");
                                if (artistsJson.has("group")) {
                                    JSONObject artistsJson1 = artistsJson.getJSONObject("group");
                                    if (artistsJson1.has("banners")) {
                                        JSONArray jarr = artistsJson1.getJSONArray("banners");
                                        List<Banner> newBanners = new ArrayList<>();
                                        for (int j = 0; j < jarr.length(); j++) {
                                            JSONObject obj = jarr.getJSONObject(j);
                                            Banner banner = new Banner();
                                            banner.fromJsonV2(obj, host);
                                            newBanners.add(banner);
                                        }
                                        setBannersSecond(newBanners);
                                    }
                                }
                            }
                        }

                        // Index 3 rebuilds the featured playlists from the body's "playlists"
                        // array.
                        if (i == 3) {
                            if (json.has("body")) {
                                JSONObject playlistJson = json.getJSONObject("body");
                                if (playlistJson.has("playlists")) {
                                    JSONArray jarr = playlistJson.getJSONArray("playlists");
                                    List<PlaylistType> featuredPlaylistNew = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        PlaylistType mixes = new PlaylistType();
                                        mixes.fromJsonV2(obj, host);
                                        featuredPlaylistNew.add(mixes);
                                    }
                                    setFeaturedPlaylist(featuredPlaylistNew);
                                }
                            }
                        }

                        // Index 4 replaces bannersThird. In this branch the third banners come
                        // after the featured playlists.
                        if (i == 4) {
                            if (json.has("body")) {
                                JSONObject artistsJson = json.getJSONObject("body");
                                if (artistsJson.has("group")) {
                                    JSONObject artistsJson1 = artistsJson.getJSONObject("group");
                                    if (artistsJson1.has("banners")) {
                                        JSONArray jarr = artistsJson1.getJSONArray("banners");
                                        List<Banner> newBanners = new ArrayList<>();
                                        for (int j = 0; j < jarr.length(); j++) {
                                            JSONObject obj = jarr.getJSONObject(j);
                                            Banner banner = new Banner();
                                            banner.fromJsonV2(obj, host);
                                            newBanners.add(banner);
                                        }
                                        setBannersThird(newBanners);
                                    }
                                }
                            }
                        }

                        // Index 5 rebuilds featured releases and is the last index this branch
                        // reads.
                        if (i == 5) {
                            if (json.has("body")) {
                                JSONObject listenJson = json.getJSONObject("body");
                                if (listenJson.has("releases")) {
                                    JSONArray jarr = listenJson.getJSONArray("releases");
                                    List<AlbumInfo> featuredReleasesNew = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        AlbumInfo featuredAlbum = new AlbumInfo();
                                        featuredAlbum.fromJsonV2(obj, host);
                                        featuredReleasesNew.add(featuredAlbum);
                                    }
                                    setFeaturedReleases(featuredReleasesNew);
                                }
                            }
                        }
                    }

                } else if (BeatApp.config().checkFlavor("fabel")) {

                    // Uses only four responses: index 0 for artists, 1 for groups of albums, 2 for
                    // featured releases, and 3 for a groups array whose entries supply three
                    // banner lists.
                    if (json.getInt("status") < 400 ) {

                        // Artists come first in this branch, parsed with the same call as index 3
                        // of the "beat" branch.
                        if (i == 0) {
                            if (json.has("body")) {
                                JSONObject artistsJson = json.getJSONObject("body");
                                if (artistsJson.has("artists")) {
                                    JSONArray jarr = artistsJson.getJSONArray("artists");
                                    List<Artist> newArtists = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        Artist playlist = new Artist();
                                        playlist.fromJsonV2(obj, host, host, true);
                                        newArtists.add(playlist);
                                    }
                                    setArtists(newArtists);
                                }
                            }
                        }

                        // Here "groups" becomes GroupsOfAlbums, while at index 0 of the "beat"
                        // branch the same key yields groups of playlists.
                        if (i == 1) {
                            if (json.has("body")) {
                                JSONObject playlistJson = json.getJSONObject("body");
                                if (playlistJson.has("groups")) {
                                    JSONArray jarr = playlistJson.getJSONArray("groups");
                                    List<GroupsOfAlbums> groupsOfAlbumsNew = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        GroupsOfAlbums groupsOfAlbums = new GroupsOfAlbums();
                                        groupsOfAlbums.fromJsonV2(obj, host);
                                        groupsOfAlbumsNew.add(groupsOfAlbums);
                                    }
                                    setGroupsOfAlbums(groupsOfAlbumsNew);
                                }
                            }
                        }

                        // Index 2 rebuilds featured releases from the "releases" array.
                        if (i == 2) {
                            if (json.has("body")) {
                                JSONObject releasesJson = json.getJSONObject("body");
                                if (releasesJson.has("releases")) {
                                    JSONArray jarr = releasesJson.getJSONArray("releases");
                                    List<AlbumInfo> featuredReleasesNew = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        AlbumInfo featuredAlbum = new AlbumInfo();
                                        featuredAlbum.fromJsonV2(obj, host);
                                        featuredReleasesNew.add(featuredAlbum);
                                    }
                                    setFeaturedReleases(featuredReleasesNew);
                                }
                            }
                        }

                        if (i == 3) {
                            if (json.has("body")) {
                                JSONObject playlistJson = json.getJSONObject("body");
                                // Banner groups arrive as a "groups" array whose entries each hold
                                // their own "banners" array, with no "group" wrapper.
                                if (playlistJson.has("groups")) {
                                    JSONArray jarr = playlistJson.getJSONArray("groups");
                                    for (int j = 0; j < jarr.length(); j++) {
                                        // Only positions 1, 2 and 3 are read, and the others are
                                        // skipped without being parsed. With five groups, j = 1
                                        // sets the first banners, j = 2 the second and j = 3 the
                                        // top banners, while j = 0 and j = 4 are ignored.
                                        if (j == 1 || j == 2 || j == 3) {
                                            JSONObject obj = jarr.getJSONObject(j);
                                            // A group without "banners" leaves its target list
                                            // unchanged.
                                            if (obj.has("banners")) {
                                                JSONArray jarr1 = obj.getJSONArray("banners");

                                                List<Banner> newBanners = new ArrayList<>();
                                                for (int k = 0; k < jarr1.length(); k++) {
                                                    JSONObject obj1 = jarr1.getJSONObject(k);
                                                    Banner banner = new Banner();
                                                    banner.fromJsonV2(obj1, host);
                                                    newBanners.add(banner);
                                                }
                                                // Needs no default case because the check above
                                                // already limits j to 1, 2 or 3.
                                                switch (j) {
                                                    case 1:
                                                        setBannersFirst(newBanners);
                                                        break;
                                                    case 2:
                                                        setBannersSecond(newBanners);
                                                        break;
                                                    case 3:
                                                        setBannersTop(newBanners);
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } else if (BeatApp.config().checkFlavor("vibe")) {

                    // Index 0 feeds groups of playlists, 1 groups of albums, 2 a groups array that
                    // supplies the top, first and second banners along with two titles, and 3
                    // featured playlists.
                    if (json.getInt("status") < 400 ) { // checking status for every API

                        // Same groups-of-playlists parsing as index 0 of the "beat" branch.
                        if (i == 0) {
                            if (json.has("body")) {
                                JSONObject playlistJson = json.getJSONObject("body");
                                if (playlistJson.has("groups")) {
                                    JSONArray jarr = playlistJson.getJSONArray("groups");
                                    List<GroupsOfPlaylists> groupsOfPlaylistsNew = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        GroupsOfPlaylists groupsOfPlaylists = new GroupsOfPlaylists();
                                        groupsOfPlaylists.fromJsonV2(obj, host);
                                        groupsOfPlaylistsNew.add(groupsOfPlaylists);
                                    }
                                    setGroupsOfPlaylists(groupsOfPlaylistsNew);
                                }
                            }
                        }

                        // Index 1 reads "groups" as GroupsOfAlbums, as at index 2 of the "splash"
                        // branch.
                        if (i == 1) {
                            if (json.has("body")) {
                                JSONObject artistsJson = json.getJSONObject("body");
                                if (artistsJson.has("groups")) {
                                    JSONArray jarr = artistsJson.getJSONArray("groups");
                                    List<GroupsOfAlbums> newGroupsOfAlbums = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        GroupsOfAlbums goa = new GroupsOfAlbums();
                                        goa.fromJsonV2(obj, host);
                                        newGroupsOfAlbums.add(goa);
                                    }
                                    setGroupsOfAlbums(newGroupsOfAlbums);
                                }
                            }
                        }

                        // Same body.groups[].banners layout as index 3 of the "fabel" branch, but
                        // the positions map to different lists.
                        if (i == 2) {
                            if (json.has("body")) {
                                JSONObject playlistJson = json.getJSONObject("body");
                                if (playlistJson.has("groups")) {
                                    JSONArray jarr = playlistJson.getJSONArray("groups");
                                    // Every group with banners is parsed, but only positions 0, 1
                                    // and 2 are stored, so the banners of a fourth group are built
                                    // and then not kept.
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        if (obj.has("banners")) {
                                            JSONArray jarr1 = obj.getJSONArray("banners");

                                            List<Banner> newBanners = new ArrayList<>();
                                            for (int k = 0; k < jarr1.length(); k++) {
                                                JSONObject obj1 = jarr1.getJSONObject(k);
                                                Banner banner = new Banner();
                                                banner.fromJsonV2(obj1, host);
                                                newBanners.add(banner);
                                            }
                                            // Group 0 goes to the top banners without a title.
                                            // Groups 1 and 2 also take their section title from
                                            // the group's "name".
                                            if (j == 0) {
                                                setBannersTop(newBanners);
                                            } else if (j == 1) {
                                                // getString throws if "name" is missing. Because the
                                                // title is read before the setter, a failure here
                                                // leaves this group's banners unstored and ends the
                                                // parse in the catch.
                                                bannersFirstTitle = obj.getString("name");
                                                setBannersFirst(newBanners);
                                            } else if (j == 2) {
                                                bannersSecondTitle = obj.getString("name");
                                                setBannersSecond(newBanners);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Index 3 rebuilds the featured playlists and is the last index this
                        // branch reads.
                        if (i == 3) {
                            if (json.has("body")) {
                                JSONObject playlistJson = json.getJSONObject("body");
                                if (playlistJson.has("playlists")) {
                                    JSONArray jarr = playlistJson.getJSONArray("playlists");
                                    List<PlaylistType> featuredPlaylistNew = new ArrayList<>();
                                    for (int j = 0; j < jarr.length(); j++) {
                                        JSONObject obj = jarr.getJSONObject(j);
                                        PlaylistType mixes = new PlaylistType();
                                        mixes.fromJsonV2(obj, host);
                                        featuredPlaylistNew.add(mixes);
                                    }
                                    setFeaturedPlaylist(featuredPlaylistNew);
                                }
                            }
                        }
                    }
                }
            } // for
        } catch (JSONException e) {
            // The error is only logged. The return value gives no sign that parsing stopped early,
            // so a caller has to inspect the lists, for instance with present().
            Logger.e(".v2api         ", "PlaylistInfo.fromJsonV2 " + " - JSON error", e);
        }
    }

    /**
     * Returns the field itself, so any change the caller makes to it shows up in this object.
     */
    public List<PlaylistType> getFeaturedPlaylist() {
        return featuredPlaylist;
    }

    /**
     * Returns the first program, or null when the list is empty, as it is after the no-arg
     * constructor.
     */
    public Program getProgram() {
        return (programs.isEmpty()) ? null : programs.get(0);
    }

    /**
     * Stores the given reference as is, without copying. present() calls size() on this field, so
     * it must not be null.
     */
    public void setFeaturedPlaylist(List<PlaylistType> featuredPlaylist) {
        this.featuredPlaylist = featuredPlaylist;
    }

    /**
     * Returns the live artist list.
     */
    public List<Artist> getArtists() {
        return artists;
    }

    /**
     * Stores the reference as is. fromJsonV2 passes a plain ArrayList here, and the list must not
     * be null because present() calls size() on it.
     */
    public void setArtists(List<Artist> artists) {
        this.artists = artists;
    }

    /**
     * Empty unless set through the setter below or restored from a Parcel.
     */
    public List<PlaylistType> getFeaturedPlaylistTop() {
        return featuredPlaylistTop;
    }

    /**
     * The only way, besides a Parcel, to give featuredPlaylistTop content. It must not be null
     * because present() reads its size.
     */
    public void setFeaturedPlaylistTop(List<PlaylistType> featuredPlaylistTop) {
        this.featuredPlaylistTop = featuredPlaylistTop;
    }

    /**
     * Returns the live list of featured releases.
     */
    public List<AlbumInfo> getFeaturedReleases() {
        return featuredReleases;
    }

    /**
     * Replaces the reference. The value must not be null because present() reads its size.
     */
    public void setFeaturedReleases(List<AlbumInfo> featuredReleases) {
        this.featuredReleases = featuredReleases;
    }

    /**
     * Returns the live list of radio stations.
     */
    public List<Radio> getRadioStations() {
        return radioStations;
    }

    /**
     * Called only from the "beat" branch of fromJsonV2.
     */
    public void setRadioStations(List<Radio> radioStations) {
        this.radioStations = radioStations;
    }

    /**
     * Returns the live list of album groups.
     */
    public List<GroupsOfAlbums> getGroupsOfAlbums() {
        return groupsOfAlbums;
    }

    /**
     * Replaces the reference. The value must not be null because present() reads its size.
     */
    public void setGroupsOfAlbums(List<GroupsOfAlbums> groupsOfAlbums) {
        this.groupsOfAlbums = groupsOfAlbums;
    }

    /**
     * Returns the live list of playlist groups.
     */
    public List<GroupsOfPlaylists> getGroupsOfPlaylists() {
        return groupsOfPlaylists;
    }

    /**
     * Replaces the reference. The value must not be null because present() reads its size.
     */
    public void setGroupsOfPlaylists(List<GroupsOfPlaylists> groupsOfPlaylists) {
        this.groupsOfPlaylists = groupsOfPlaylists;
    }

    /**
     * Returns the live list of top banners.
     */
    public List<Banner> getBannersTop() {
        return bannersTop;
    }

    /**
     * Replaces the reference. Every flavor branch can call this, and the "fabel" and "vibe"
     * branches call it from inside a loop over banner groups.
     */
    public void setBannersTop(List<Banner> bannersTop) {
        this.bannersTop = bannersTop;
    }

    /**
     * Returns the live list of first banners, whose heading, if any, is getBannersFirstTitle().
     */
    public List<Banner> getBannersFirst() {
        return bannersFirst;
    }

    public void setBannersFirst(List<Banner> bannersFirst) {
        this.bannersFirst = bannersFirst;
    }

    /**
     * Returns the live list of second banners, whose heading, if any, is getBannersSecondTitle().
     */
    public List<Banner> getBannersSecond() {
        return bannersSecond;
    }

    public void setBannersSecond(List<Banner> bannersSecond) {
        this.bannersSecond = bannersSecond;
    }

    /**
     * Returns the live list of third banners, filled only by the "splash" and "gp"/"digi"
     * branches.
     */
    public List<Banner> getBannersThird() {
        return bannersThird;
    }

    public void setBannersThird(List<Banner> bannersThird) {
        this.bannersThird = bannersThird;
    }

    /**
     * Returns the live list of podcasts.
     */
    public List<PodcastInfo> getPodcasts() {
        return podcasts;
    }

    public void setPodcasts(List<PodcastInfo> podcasts) {
        this.podcasts = podcasts;
    }

    /**
     * True as soon as any one of ten lists is non-empty, checked left to right with
     * short-circuiting. Radio stations, podcasts and programs are not checked, so an object that
     * holds only radio stations reports false. Each checked list must be non-null.
     */
    public boolean present() {
        return (getBannersTop().size() > 0 ||
                getArtists().size() > 0 ||
                getFeaturedPlaylist().size() > 0 ||
                getFeaturedReleases().size() > 0 ||
                getBannersFirst().size() > 0 ||
                getBannersSecond().size() > 0 ||
                getBannersThird().size() > 0 ||
                getFeaturedPlaylistTop().size() > 0 ||
                getGroupsOfAlbums().size() > 0 ||
                getGroupsOfPlaylists().size() > 0);
    }

    /**
     * Null unless the "vibe" branch parsed banner group 1 or a Parcel supplied the value.
     */
    public String getBannersFirstTitle() { return bannersFirstTitle; }

    /**
     * Null unless the "vibe" branch parsed banner group 2 or a Parcel supplied the value.
     */
    public String getBannersSecondTitle() { return bannersSecondTitle; }

    /**
     * Reads in exactly the order writeToParcel writes, where featuredReleases comes before
     * featuredPlaylist, unlike the field declarations. Adding or moving a field on one side only
     * shifts every later read. The field initialisers run first and are then overwritten by lists
     * built through each element type's CREATOR.
     */
    protected HomeScreen(Parcel in) {
        featuredPlaylistTop = in.createTypedArrayList(PlaylistType.CREATOR);
        featuredReleases = in.createTypedArrayList(AlbumInfo.CREATOR);
        featuredPlaylist = in.createTypedArrayList(PlaylistType.CREATOR);
        radioStations = in.createTypedArrayList(Radio.CREATOR);
        groupsOfPlaylists = in.createTypedArrayList(GroupsOfPlaylists.CREATOR);
        groupsOfAlbums = in.createTypedArrayList(GroupsOfAlbums.CREATOR);
        artists = in.createTypedArrayList(Artist.CREATOR);
        bannersTop = in.createTypedArrayList(Banner.CREATOR);
        bannersFirst = in.createTypedArrayList(Banner.CREATOR);
        bannersSecond = in.createTypedArrayList(Banner.CREATOR);
        bannersThird = in.createTypedArrayList(Banner.CREATOR);
        podcasts = in.createTypedArrayList(PodcastInfo.CREATOR);
        programs = in.createTypedArrayList(Program.CREATOR);
        // The titles follow the thirteen lists. Either one may be null, because readString returns
        // the null that writeString wrote.
        bannersFirstTitle = in.readString();
        bannersSecondTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Writes each list through its element type's own Parcelable support. This order is the
        // contract the Parcel constructor relies on.
        dest.writeTypedList(featuredPlaylistTop);
        dest.writeTypedList(featuredReleases);
        dest.writeTypedList(featuredPlaylist);
        dest.writeTypedList(radioStations);
        dest.writeTypedList(groupsOfPlaylists);
        dest.writeTypedList(groupsOfAlbums);
        dest.writeTypedList(artists);
        dest.writeTypedList(bannersTop);
        dest.writeTypedList(bannersFirst);
        dest.writeTypedList(bannersSecond);
        dest.writeTypedList(bannersThird);
        dest.writeTypedList(podcasts);
        dest.writeTypedList(programs);
        // The titles go last. writeString accepts null, so an unset title round-trips as null.
        dest.writeString(bannersFirstTitle);
        dest.writeString(bannersSecondTitle);
    }

    @Override
    public int describeContents() {
        // Zero reports that the Parcel holds no special contents such as file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable. Android uses it to rebuild HomeScreen objects, singly or as arrays,
     * from a Parcel.
     */
    public static final Creator<HomeScreen> CREATOR = new Creator<HomeScreen>() {
        @Override
        public HomeScreen createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which must stay in step with writeToParcel.
            return new HomeScreen(in);
        }

        @Override
        public HomeScreen[] newArray(int size) {
            // Returns an array of nulls of the requested size, for the framework to fill.
            return new HomeScreen[size];
        }
    };
}
