/*
 * Builds the home screen data for the current app flavor, either from the local database or from
 * one batched web call. fromWeb posts a batch whose sub-requests are chosen per flavor in
 * getRequestBody, with outer headers from getHeaders. parseData turns the batch's "responses"
 * array into a HomeScreen, and updateDb passes the inherited result's data to beatDB. fromDb
 * rebuilds a HomeScreen from beatDB with a flavor-specific set of sections. coverSize is computed
 * once per instance and shared by the request headers and the parser.
 */
package no.rensavo.lib.api.v2;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.model.HomeScreen;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchRequestHomeScreen extends DataFlowV2Request<HomeScreen> {

    /**
     * Computed once when the request is created, then used in every image-size header and passed
     * to fromJsonV2, so the parser gets the same size string the batch asked for.
     */
    private String coverSize = ImageLoadHelper.albumListCoverSize();
    public static final String TYPE = "homeScreen";
    /**
     * Read only in fromDb, where it decides whether the fabel flavor gets featured releases.
     */
    private final LoginManager loginManager = LoginManager.get();

    public BatchRequestHomeScreen() {
        super(TYPE);
    }
    /**
     * The beat, splash and gp checks form one if/else-if chain, so at most one of them runs. The
     * fabel and vibe checks are separate ifs that run afterwards, so a config matching one of them
     * as well would have its setters overwrite fields already set. Any field the matching branches
     * do not set keeps the HomeScreen default. If no flavor matches, an empty HomeScreen is
     * returned.
     */
    @Override
    HomeScreen fromDb() {
        HomeScreen result = new HomeScreen();
        if (config.checkFlavor("beat")) {
            result.setGroupsOfPlaylists(beatDB.getGroupsOfPlaylists());

            // Playlist ids are loaded first, then each playlist is loaded with its tracks, one
            // database call per id, in id order. An empty id list still sets an empty featured
            // list.
            ArrayList<PlaylistType> playlist = new ArrayList<>();
            ArrayList<String> fP = beatDB.getPlaylistsIds(2);
            for(int i = 0; i < fP.size(); i ++) {
                playlist.add(beatDB.getPlaylistWithTracks(fP.get(i)));
            }

            result.setFeaturedPlaylist(playlist);
            result.setFeaturedReleases(beatDB.getAlbumsInfo(2,true,30));
            result.setArtists(beatDB.getArtistsHomescreen());
            result.setPodcasts(beatDB.getPodcastsInfo());
            // Banner groups are looked up by fixed string keys, and the group's banners field is
            // read directly from the returned group.
            result.setBannersTop(beatDB.getSingleGroupOfBanners("-1").banners);
        } else if (config.checkFlavor("splash")) {
            // splash passes 100 as the last getAlbumsInfo argument where beat passes 30. The
            // arguments go to beatDB unchanged.
            result.setFeaturedReleases(beatDB.getAlbumsInfo(2,true,100));

            ArrayList<PlaylistType> playlist = new ArrayList<>();
            ArrayList<String> fP = beatDB.getPlaylistsIds(2);
            for(int i = 0; i < fP.size(); i ++) {
                playlist.add(beatDB.getPlaylistWithTracks(fP.get(i)));
            }

            result.setFeaturedPlaylist(playlist);
            result.setGroupsOfPlaylists(beatDB.getGroupsOfPlaylists());
            result.setGroupsOfAlbums(beatDB.getGroupsOfAlbums(1));
            result.setBannersTop(beatDB.getSingleGroupOfBanners("-1").banners);
            result.setBannersFirst(beatDB.getSingleGroupOfBanners("-2").banners);
            result.setBannersSecond(beatDB.getSingleGroupOfBanners("-3").banners);
            result.setBannersThird(beatDB.getSingleGroupOfBanners("-4").banners);
        } else if (config.checkFlavor("gp")) {
            // gp uses a different first getAlbumsInfo argument (6) than beat and splash. It sets
            // no artist, podcast or group sections.
            result.setFeaturedReleases(beatDB.getAlbumsInfo(6,true,30));
            ArrayList<PlaylistType> playlist = new ArrayList<>();
            ArrayList<String> fP = beatDB.getPlaylistsIds(2);
            for(int i = 0; i < fP.size(); i ++) {
                playlist.add(beatDB.getPlaylistWithTracks(fP.get(i)));
            }
            result.setFeaturedPlaylist(playlist);

            result.setBannersTop(beatDB.getSingleGroupOfBanners("-1").banners);
            result.setBannersFirst(beatDB.getSingleGroupOfBanners("-2").banners);
            result.setBannersSecond(beatDB.getSingleGroupOfBanners("-3").banners);
            result.setBannersThird(beatDB.getSingleGroupOfBanners("-4").banners);
        }

        // fabel sets three banner groups, not four, and it reads no featured playlists.
        if (config.checkFlavor("fabel")) {
            result.setGroupsOfAlbums(beatDB.getGroupsOfAlbums(1));
            result.setArtists(beatDB.getArtistsHomescreen());
            result.setBannersTop(beatDB.getSingleGroupOfBanners("-1").banners);
            result.setBannersFirst(beatDB.getSingleGroupOfBanners("-2").banners);
            result.setBannersSecond(beatDB.getSingleGroupOfBanners("-3").banners);

            // Visitors skip this call, so their featured releases stay at the HomeScreen default.
            if (!loginManager.isVisitor()) {
                result.setFeaturedReleases(beatDB.getAlbumsInfo(6,true,151));
            }
        }
        // vibe sets both album and playlist groups, plus three banner groups and the featured
        // playlists.
        if (config.checkFlavor("vibe")) {
            result.setGroupsOfAlbums(beatDB.getGroupsOfAlbums(1));
            result.setGroupsOfPlaylists(beatDB.getGroupsOfPlaylists());

            result.setBannersTop(beatDB.getSingleGroupOfBanners("-1").banners);
            result.setBannersFirst(beatDB.getSingleGroupOfBanners("-2").banners);
            result.setBannersSecond(beatDB.getSingleGroupOfBanners("-3").banners);

            ArrayList<PlaylistType> playlist = new ArrayList<>();
            ArrayList<String> fP = beatDB.getPlaylistsIds(2);
            for(int i = 0; i < fP.size(); i ++) {
                playlist.add(beatDB.getPlaylistWithTracks(fP.get(i)));
            }
            result.setFeaturedPlaylist(playlist);
        }

        return result;
    }

    /**
     * Hands the data held by the inherited result to beatDB.updateHomescreen.
     */
    @Override
    void updateDb() {
        beatDB.updateHomescreen(result.data);
    }

    /**
     * A response without "responses" yields an empty HomeScreen. On JSONException the error is
     * logged and the object is returned with whatever fromJsonV2 had filled before the throw, so
     * this method never returns null.
     */
    @Override
    HomeScreen parseData(JSONObject response) {
        HomeScreen data = new HomeScreen();
        try {
            if (response.has("responses"))
                data.fromJsonV2(response.getJSONArray("responses"), coverSize);
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return data;
    }

    /**
     * The body comes from getRequestBody and the headers from getHeaders. This object is passed to
     * enqueue, so the call returns before any response arrives.
     */
    @Override
    void fromWeb() {
        restAPI.api().sendBatch(requestBodyBuilder.setBody(getRequestBody()).build(), getHeaders()).enqueue(this);
    }

    /**
     * Outer headers for the batch call itself. Only fabel adds X-Include group-banners, which
     * matches its /v2/banners/groups sub-request.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Release-Cover-Sizes", coverSize);
        if (config.checkFlavor("fabel")) {
            headers.put("X-Include", "group-banners");
        }
        return headers;
    }


    /**
     * Produces {"requests":[...]}, where each entry has a method, a url and a headers object.
     * Flavors are checked in order (beat, splash, gp or digi, fabel, vibe) and the first match
     * wins. No match sends an empty array. If any put throws, the exception is logged and the
     * object is returned, possibly without the "requests" key.
     */
    private JSONObject getRequestBody() {
        JSONObject json = new JSONObject();
        try {
            JSONArray requestsList = new JSONArray();
            if (config.checkFlavor("beat")) {

                // beat sends seven GETs: playlist groups, featured playlists, featured releases,
                // featured artists, radio stations, podcasts and banner group 1.
                JSONObject groups = new JSONObject();
                JSONObject headers = new JSONObject();
                headers.put("Range", "0-99");

                headers.put("X-Playlist-Group-Image-Sizes", coverSize);
                groups.put("method", "GET");
                groups.put("url", "/v2/playlists/groups/featured");
                groups.put("headers", headers);
                requestsList.put(groups);

                JSONObject featuredPlaylists = new JSONObject();
                // A fresh headers object is made for each sub-request because JSONObject.put
                // stores the reference. Reusing and changing one object would also change the
                // entries already added.
                headers = new JSONObject();
                headers.put("Range", "0-99");

                headers.put("X-Release-Cover-Sizes", coverSize);

                featuredPlaylists.put("method", "GET");
                featuredPlaylists.put("url", "/v2/playlists/featured");
                featuredPlaylists.put("headers", headers);
                requestsList.put(featuredPlaylists);

                JSONObject featuredReleases = new JSONObject();
                headers = new JSONObject();
                headers.put("Range", "0-99");

                headers.put("X-Include", "release-reviews");

                headers.put("X-Release-Cover-Sizes", coverSize);

                featuredReleases.put("method", "GET");
                featuredReleases.put("url", "/v2/releases/featured");
                featuredReleases.put("headers", headers);
                requestsList.put(featuredReleases);

                JSONObject featuredArtists = new JSONObject();
                headers = new JSONObject();
                headers.put("Range","0-99");

                headers.put("X-Artist-Image-Sizes", coverSize);

                featuredArtists.put("method","GET");
                featuredArtists.put("url","/v2/artists/featured");
                featuredArtists.put("headers", headers);
                requestsList.put(featuredArtists);

                // The radio and podcast sub-requests carry only a logo-size header and no Range.
                JSONObject radios = new JSONObject();
                headers = new JSONObject();
                headers.put("X-Radio-Logo-Sizes", coverSize);

                radios.put("method", "GET");
                radios.put("url", "/v2/radio/stations");
                radios.put("headers", headers);
                requestsList.put(radios);

                JSONObject podcasts = new JSONObject();
                headers = new JSONObject();
                headers.put("X-Podcast-Logo-Sizes", coverSize);

                podcasts.put("method", "GET");
                podcasts.put("url", "/v2/podcasts");
                podcasts.put("headers", headers);
                requestsList.put(podcasts);

                JSONObject banners1 = new JSONObject();
                headers = new JSONObject();
                banners1.put("method","GET");

                headers.put("X-Banner-Image-Sizes",coverSize);

                headers.put("X-Include", "playlist-tracks");
                banners1.put("url","/v2/banners/groups/1");
                banners1.put("headers", headers);
                requestsList.put(banners1);
            } else if (config.checkFlavor("splash")) {
                // splash sends seven GETs: banner group 2, playlist groups, release groups with
                // their releases, banner groups 4, 3 and 1, then featured playlists.
                JSONObject banners = new JSONObject();
                JSONObject headers = new JSONObject();

                headers.put("X-Banner-Image-Sizes", coverSize);
                banners.put("method","GET");
                banners.put("url","/v2/banners/groups/2");
                banners.put("headers", headers);
                requestsList.put(banners);

                JSONObject groups = new JSONObject();
                headers = new JSONObject();
                headers.put("Range", "0-99");

                headers.put("X-Playlist-Group-Image-Sizes", coverSize);
                groups.put("method", "GET");
                groups.put("url", "/v2/playlists/groups/featured");
                groups.put("headers", headers);
                requestsList.put(groups);

                JSONObject releasesGroups = new JSONObject();
                headers = new JSONObject();
                headers.put("X-Release-Group-Image-Sizes", coverSize);
                headers.put("Range", "0-99");
                headers.put("X-Include", "group-releases");
                releasesGroups.put("method", "GET");
                releasesGroups.put("url", "/v2/releases/groups/featured");
                releasesGroups.put("headers", headers);
                requestsList.put(releasesGroups);

                JSONObject banners4 = new JSONObject();
                headers = new JSONObject();

                // Banner group 4 is the only splash banner request that also asks for an artist
                // image size.
                headers.put("X-Banner-Image-Sizes", coverSize);
                headers.put("X-Artist-Image-Sizes", coverSize);
                banners4.put("method","GET");
                banners4.put("url","/v2/banners/groups/4");
                banners4.put("headers", headers);
                requestsList.put(banners4);

                JSONObject banners3 = new JSONObject();
                headers = new JSONObject();

                headers.put("X-Banner-Image-Sizes", coverSize);
                banners3.put("method","GET");
                banners3.put("url","/v2/banners/groups/3");
                banners3.put("headers", headers);
                requestsList.put(banners3);

                JSONObject banners1 = new JSONObject();
                headers = new JSONObject();

                headers.put("X-Banner-Image-Sizes", coverSize);
                headers.put("X-Include", "playlist-tracks");
                banners1.put("method","GET");
                banners1.put("url","/v2/banners/groups/1");
                banners1.put("headers", headers);
                requestsList.put(banners1);

                JSONObject featuredPlaylists = new JSONObject();
                headers = new JSONObject();
                headers.put("Range", "0-99");

                headers.put("X-Release-Cover-Sizes", coverSize);
                featuredPlaylists.put("method", "GET");
                featuredPlaylists.put("url", "/v2/playlists/featured");
                featuredPlaylists.put("headers", headers);
                requestsList.put(featuredPlaylists);

            }

            else if (config.checkFlavor("gp","digi")) {
                // gp and digi send six GETs: banner groups 12, 6 and 3, featured playlists with
                // tracks (Range 0-19), banner group 2, and featured releases (Range 0-4).
                JSONObject banners = new JSONObject();
                JSONObject headers = new JSONObject();

                headers.put("X-Banner-Image-Sizes", coverSize);
                banners.put("method","GET");
                banners.put("url","/v2/banners/groups/12");
                banners.put("headers", headers);
                requestsList.put(banners);

                JSONObject banners1 = new JSONObject();
                headers = new JSONObject();

                headers.put("X-Banner-Image-Sizes",coverSize);
                banners1.put("method","GET");
                banners1.put("url","/v2/banners/groups/6");
                banners1.put("headers", headers);
                requestsList.put(banners1);

                JSONObject banner2 = new JSONObject();
                headers = new JSONObject();

                headers.put("X-Banner-Image-Sizes",coverSize);
                banner2.put("method","GET");
                banner2.put("url","/v2/banners/groups/3");
                banner2.put("headers", headers);
                requestsList.put(banner2);

                JSONObject featuredPlaylists = new JSONObject();
                headers = new JSONObject();
                headers.put("Range","0-19");

                headers.put("X-Include", "playlist-tracks" );

                headers.put("X-Release-Cover-Sizes", coverSize);
                featuredPlaylists.put("method","GET");
                featuredPlaylists.put("url", "/v2/playlists/featured");
                featuredPlaylists.put("headers", headers);
                requestsList.put(featuredPlaylists);

                JSONObject banners2 = new JSONObject();
                headers = new JSONObject();

                headers.put("X-Banner-Image-Sizes",coverSize);
                banners2.put("method","GET");
                banners2.put("url", "/v2/banners/groups/2");
                banners2.put("headers", headers);
                requestsList.put(banners2);

                JSONObject featuredReleases = new JSONObject();
                headers = new JSONObject();
                headers.put("Range", "0-4");

                // Both includes are sent as one comma-separated header value.
                headers.put("X-Include", "release-reviews, release-notes");

                headers.put("X-Release-Cover-Sizes", coverSize);
                featuredReleases.put("method","GET");
                featuredReleases.put("url", "/v2/releases/featured");
                featuredReleases.put("headers", headers);
                requestsList.put(featuredReleases);
            } else if (config.checkFlavor("fabel")) {

                // fabel sends four GETs: featured artists, featured release groups, recommended
                // releases and all banner groups. Each uses Range 0-29.
                JSONObject artists = new JSONObject();
                JSONObject headers = new JSONObject();

                headers.put("X-Artist-Image-Sizes", coverSize);
                headers.put("Range","0-29");
                artists.put("method","GET");
                artists.put("url", "/v2/artists/featured");
                artists.put("headers", headers);
                requestsList.put(artists);

                JSONObject releases1 = new JSONObject();
                headers = new JSONObject();

                headers.put("X-Release-Group-Image-Sizes",coverSize);
                headers.put("Range","0-29");

                headers.put("X-Include", "group-releases");
                releases1.put("method","GET");
                releases1.put("url", "/v2/releases/groups/featured");
                releases1.put("headers", headers);
                requestsList.put(releases1);

                JSONObject recommended = new JSONObject();
                headers = new JSONObject();
                // Recommended releases set no image-size header, unlike the other fabel
                // sub-requests.
                headers.put("X-Include", "release-rating");
                headers.put("Range","0-29");

                recommended.put("method","GET");
                recommended.put("url", "/v2/releases/recommended");
                recommended.put("headers", headers);
                requestsList.put(recommended);

                JSONObject groups = new JSONObject();
                headers = new JSONObject();

                headers.put("X-Banner-Image-Sizes", coverSize);
                headers.put("X-Include", "group-banners");
                headers.put("Range","0-29");

                groups.put("method","GET");
                groups.put("url","/v2/banners/groups");
                groups.put("headers", headers);
                requestsList.put(groups);

            } else if (config.checkFlavor("vibe")) {
                // vibe sends four GETs. The playlist-groups request has no Range, while the banner
                // groups request is limited to Range 0-2.
                JSONObject groups = new JSONObject();
                JSONObject headers = new JSONObject();

                headers.put("X-Playlist-Group-Image-Sizes", coverSize);
                headers.put("X-Include", "group-playlists");

                groups.put("method", "GET");
                groups.put("url", "/v2/playlists/groups/featured");
                groups.put("headers", headers);
                requestsList.put(groups);

                JSONObject releases = new JSONObject();
                headers = new JSONObject();
                headers.put("X-Release-Group-Image-Sizes", coverSize);
                headers.put("X-Banner-Image-Sizes", coverSize);
                headers.put("Range", "0-49");
                headers.put("X-Include", "group-releases");

                releases.put("method","GET");
                releases.put("url", "/v2/releases/groups/featured");
                releases.put("headers", headers);
                requestsList.put(releases);

                JSONObject banners = new JSONObject();
                headers = new JSONObject();

                headers.put("X-Banner-Image-Sizes", coverSize);
                headers.put("X-Include", "group-banners");
                headers.put("Range", "0-2");

                banners.put("method","GET");
                banners.put("url","/v2/banners/groups");
                banners.put("headers", headers);
                requestsList.put(banners);

                JSONObject featuredPlaylists = new JSONObject();
                headers = new JSONObject();
                headers.put("Range", "0-99");

                headers.put("X-Release-Cover-Sizes", coverSize);
                featuredPlaylists.put("method", "GET");
                featuredPlaylists.put("url", "/v2/playlists/featured");
                featuredPlaylists.put("headers", headers);
                requestsList.put(featuredPlaylists);

            }
            // Put after the flavor branch, so a flavor with no match still sends an empty
            // "requests" array.
            json.put("requests",requestsList);
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return json;
    }


    /**
     * Reads the HomeScreen with readParcelable and HomeScreen's own class loader, so Android can
     * find the class when restoring it from a Parcel.
     */
    @Override
    protected SelfParcel<HomeScreen> getSelfParcel() {
        return new SelfParcel<HomeScreen>() {
            @Override
            public HomeScreen from(Parcel in) {
                return in.readParcelable(HomeScreen.class.getClassLoader());
            }
        };
    }
}
