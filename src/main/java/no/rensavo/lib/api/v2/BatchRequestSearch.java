/*
 * Runs a catalogue search as one batched HTTP call and turns the batched answer into a single
 * SearchData. fromWeb asks getRequestBody for a JSON list of GET sub-requests, one per result
 * kind, and sends it with the headers from getHeaders. parseData later reads the returned
 * "responses" array back by position. Which kinds are requested, and in what order, depends on the
 * configured flavor: gp asks for releases, tracks, artists, users and playlists, fabel for
 * releases and artists, and beat, splash and vibe for releases, artists, tracks and playlists. The
 * coverSize field is used both when requesting and when parsing, so images are parsed at the size
 * that was asked for.
 */
package no.rensavo.lib.api.v2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.Artist;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.model.SearchData;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.model.User;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Batch search request producing SearchData; the query and range are fixed at construction, and
 * fromDb offers no stored copy, so results come only from the web call.
 */
public class BatchRequestSearch extends DataFlowV2Request<SearchData>
{
    /**
     * Request type key handed to the superclass constructor.
     */
    public static final String TYPE = "search_new";
    private String query;
    /**
     * start and end go unchanged into every sub-request's Range header as "start-end"; nothing
     * here checks that start is not greater than end.
     */
    private int start;
    private int end;
    /**
     * Computed once per instance from ImageLoadHelper. The same value feeds every cover and image
     * size header and every fromJsonV2 call in parseData, so parsed image references match the
     * sizes requested.
     */
    private String coverSize = ImageLoadHelper.albumListCoverSize();
    
    /**
     * Only stores the search parameters; the network call itself happens in fromWeb.
     */
    public BatchRequestSearch(String query, int start, int end)
    {
        super(TYPE);
        this.query = query;
        this.start = start;
        this.end = end;
    }
    
    @Override
    void fromWeb()
    {
        // All three size arguments are the same coverSize. Passing this to enqueue makes this
        // request object the callback for the asynchronous response.
        restAPI.api().sendBatch(requestBodyBuilder
                .setBody(getRequestBody(query, start, end, coverSize, coverSize, coverSize))
                .build(), getHeaders()).enqueue(this);
    }
    
    @Override
    SearchData parseData(JSONObject object)
    {
        JSONArray requests;
        // Created up front and returned on every path, so callers get an empty SearchData rather
        // than null when the body has no "responses" or the flavor has no branch here.
        SearchData searchData = new SearchData();
        try
        {
            // A body without "responses" yields an object with no section set.
            if (!object.has("responses"))
            {
                return searchData;
            }
            // A failure reading this array, or a non-object entry inside it, jumps to the outer
            // catch, which logs the error and returns whatever sections were already filled.
            requests = object.getJSONArray("responses");
    
            // The flavor checks must mirror those in getRequestBody. Each branch reads responses
            // by index, so case numbers pair with the order in which that method appended
            // sub-requests for the same flavor. For gp that order is releases, tracks, artists,
            // users and playlists at indexes 0 to 4.
            if (config.checkFlavor("gp"))
            {
                for (int i = 0; i < requests.length(); i++)
                {
                    final JSONObject oneRequest = requests.getJSONObject(i);
                    // Indexes beyond the last case fall through the switch untouched, so extra
                    // responses are ignored.
                    switch (i)
                    {
                        case (0): // RELEASE
                            // A sub-response without a body leaves this section unset in
                            // SearchData, and parsing moves on to the next index.
                            if (!oneRequest.has("body"))
                            {
                                break;
                            }
                            // Each section has its own try, so a malformed section is logged and
                            // skipped while later sections are still parsed. The list is set only
                            // after the loop, so one bad element drops the whole section, not only
                            // that element.
                            try
                            {
                                final JSONObject body = oneRequest.getJSONObject("body");
                                // Each case looks for its own key, so a response that arrives in a
                                // different slot is skipped rather than parsed as the wrong kind.
                                if (body.has("releases"))
                                {
                                    final JSONArray tempReleases = body.getJSONArray("releases");
                                    ArrayList<AlbumInfo> releases = new ArrayList<>();
                                    for (int j = 0; j < tempReleases.length(); j++)
                                    {
                                        final JSONObject tempObj = tempReleases.getJSONObject(j);
                                        final AlbumInfo info = new AlbumInfo();
                                        // coverSize is passed so the album is read at the same
                                        // size that the release sub-request asked for in its
                                        // header.
                                        info.fromJsonV2(tempObj, coverSize);
                                        releases.add(info);
                                    }
                                    searchData.setAlbums(releases);
                                }
                            }
                            catch (JSONException e)
                            {
                                Logger.e(".v2api         ", "PlaylistInfo.fromJsonV2  - JSON error", e);
                            }
                            break;
    
                        case (1): // TRACK
                            // Same pattern as the release case: a missing body, a missing "tracks"
                            // key or a JSON error leaves tracks unset.
                            if (!oneRequest.has("body"))
                            {
                                break;
                            }
                            try
                            {
                                final JSONObject body = oneRequest.getJSONObject("body");
                                if (body.has("tracks"))
                                {
                                    final JSONArray tempTracks = body.getJSONArray("tracks");
                                    ArrayList<Track> tracks = new ArrayList<>();
                                    for (int tracksPos = 0; tracksPos < tempTracks.length(); tracksPos++)
                                    {
                                        final JSONObject tempObj = tempTracks.getJSONObject(tracksPos);
                                        final Track track = new Track();
                                        // Track parsing gets the same coverSize that fromWeb
                                        // passed as trackCoverSize.
                                        track.fromJsonV2(tempObj, coverSize, true);
                                        tracks.add(track);
                                    }
                                    searchData.setTracks(tracks);
                                }
                            }
                            catch (JSONException e)
                            {
                                Logger.e(".v2api         ", "PlaylistInfo.fromJsonV2  - JSON error", e);
                            }
                            break;
    
                        case (2): // ARTIST
                            if (!oneRequest.has("body"))
                            {
                                break;
                            }
                            try
                            {
                                final JSONObject body = oneRequest.getJSONObject("body");
                                if (body.has("artists"))
                                {
                                    ArrayList<Artist> artists = new ArrayList<>();
                                    final JSONArray tempArtists = body.getJSONArray("artists");
                                    for (int k = 0; k < tempArtists.length(); k++)
                                    {
                                        final JSONObject tempObj = tempArtists.getJSONObject(k);
                                        final Artist artist = new Artist();
                                        // coverSize is passed twice, matching getHeaders, which
                                        // sets both the release cover size and the artist image
                                        // size to that one value.
                                        artist.fromJsonV2(tempObj, coverSize, coverSize, true);
                                        artists.add(artist);
                                    }
                                    searchData.setArtists(artists);
                                }
                            }
                            catch (JSONException e)
                            {
                                Logger.e(".v2api         ", "PlaylistInfo.fromJsonV2  - JSON error", e);
                            }
                            break;
    
                        // Only gp requests users, so only this branch can fill the users list.
                        case (3): // USER
                            if (!oneRequest.has("body"))
                            {
                                break;
                            }
                            try
                            {
                                final JSONObject body = oneRequest.getJSONObject("body");
                                if (body.has("users"))
                                {
                                    ArrayList<User> users = new ArrayList<>();
                                    final JSONArray tempUsers = body.getJSONArray("users");
                                    for (int k = 0; k < tempUsers.length(); k++)
                                    {
                                        final JSONObject tempObj = tempUsers.getJSONObject(k);
                                        final User user = new User();
                                        // Users are built with beatDB rather than a cover size,
                                        // even though their sub-request carries a cover size
                                        // header.
                                        user.fromJsonV2(tempObj, beatDB);
                                        users.add(user);
                                    }
                                    searchData.setUsers(users);
                                }
                            }
                            catch (JSONException e)
                            {
                                Logger.e(".v2api         ", "PlaylistInfo.fromJsonV2  - JSON error", e);
                            }
                            break;
    
                        case (4): // PLAYLIST
                            if (!oneRequest.has("body"))
                            {
                                break;
                            }
                            try
                            {
                                final JSONObject body = oneRequest.getJSONObject("body");
                                // Playlists at index 4 are the last gp slot; any later response is
                                // ignored.
                                if (body.has("playlists"))
                                {
                                    ArrayList<PlaylistInfo> playlists = new ArrayList<>();
                                    final JSONArray tempPlaylists = body.getJSONArray("playlists");
                                    for (int k = 0; k < tempPlaylists.length(); k++)
                                    {
                                        final JSONObject tempObj = tempPlaylists.getJSONObject(k);
                                        final PlaylistInfo playlist = new PlaylistInfo();
                                        playlist.fromJsonV2(tempObj, coverSize);
                                        playlists.add(playlist);
                                    }
                                    searchData.setPlaylists(playlists);
                                }
                            }
                            catch (JSONException e)
                            {
                                Logger.e(".v2api         ", "PlaylistInfo.fromJsonV2  - JSON error", e);
                            }
                    }
                }
                // Returns directly so the later flavor checks are not evaluated, even if a flavor
                // name would also match them.
                return searchData;
            }
            // fabel sends only two sub-requests, so only releases at 0 and artists at 1 are read;
            // tracks, users and playlists stay unset.
            if (config.checkFlavor("fabel"))
            {
                for (int i = 0; i < requests.length(); i++)
                {
                    final JSONObject oneRequest = requests.getJSONObject(i);
                    switch (i)
                    {
                        case (0): // RELEASE
                            if (!oneRequest.has("body"))
                            {
                                break;
                            }
                            try
                            {
                                final JSONObject body = oneRequest.getJSONObject("body");
                                if (body.has("releases"))
                                {
                                    final JSONArray tempReleases = body.getJSONArray("releases");
                                    ArrayList<AlbumInfo> releases = new ArrayList<>();
                                    for (int j = 0; j < tempReleases.length(); j++)
                                    {
                                        final JSONObject tempObj = tempReleases.getJSONObject(j);
                                        final AlbumInfo info = new AlbumInfo();
                                        info.fromJsonV2(tempObj, coverSize);
                                        releases.add(info);
                                    }
                                    searchData.setAlbums(releases);
                                }
                            }
                            catch (JSONException e)
                            {
                                Logger.e(".v2api         ", "PlaylistInfo.fromJsonV2  - JSON error", e);
                            }
                            break;
            
                        case (1): // ARTIST
                            if (!oneRequest.has("body"))
                            {
                                break;
                            }
                            try
                            {
                                // The artist response for fabel was requested with the extra
                                // X-Shop header, but it is parsed the same way as in the other
                                // flavors.
                                JSONObject body1 = oneRequest.getJSONObject("body");
                                if (body1.has("artists"))
                                {
                                    ArrayList<Artist> artists = new ArrayList<>();
                                    final JSONArray tempArtists = body1.getJSONArray("artists");
                                    for (int i1 = 0; i1 < tempArtists.length(); i1++)
                                    {
                                        final JSONObject tempObj = tempArtists.getJSONObject(i1);
                                        final Artist artist = new Artist();
                                        artist.fromJsonV2(tempObj, coverSize, coverSize, true);
                                        artists.add(artist);
                                    }
                                    searchData.setArtists(artists);
                                }
                            }
                            catch (JSONException e)
                            {
                                Logger.e(".v2api         ", "PlaylistInfo.fromJsonV2  - JSON error", e);
                            }
                            break;
                    }
                }
                return searchData;
            }
            
            // beat, splash and vibe share one layout, releases 0, artists 1, tracks 2, playlists
            // 3, which is the order getRequestBody appends them for these flavors. Here artists
            // come before tracks, unlike the gp layout.
            if (config.checkFlavor("beat", "splash", "vibe"))
            {
                for (int i = 0; i < requests.length(); i++)
                {
                    final JSONObject oneRequest = requests.getJSONObject(i);
                    switch (i)
                    {
                        case (0): // RELEASE
                            if (!oneRequest.has("body"))
                            {
                                break;
                            }
                            try
                            {
                                final JSONObject body = oneRequest.getJSONObject("body");
                                if (body.has("releases"))
                                {
                                    final JSONArray tempReleases = body.getJSONArray("releases");
                                    ArrayList<AlbumInfo> releases = new ArrayList<>();
                                    for (int j = 0; j < tempReleases.length(); j++)
                                    {
                                        final JSONObject tempObj = tempReleases.getJSONObject(j);
                                        final AlbumInfo info = new AlbumInfo();
                                        info.fromJsonV2(tempObj, coverSize);
                                        releases.add(info);
                                    }
                                    searchData.setAlbums(releases);
                                }
                            }
                            catch (JSONException e)
                            {
                                Logger.e(".v2api         ", "PlaylistInfo.fromJsonV2  - JSON error", e);
                            }
                            break;
    
                        case (1): // ARTIST
                            if (!oneRequest.has("body"))
                            {
                                break;
                            }
                            try
                            {
                                JSONObject body1 = oneRequest.getJSONObject("body");
                                if (body1.has("artists"))
                                {
                                    ArrayList<Artist> artists = new ArrayList<>();
                                    final JSONArray tempArtists = body1.getJSONArray("artists");
                                    for (int i1 = 0; i1 < tempArtists.length(); i1++)
                                    {
                                        final JSONObject tempObj = tempArtists.getJSONObject(i1);
                                        final Artist artist = new Artist();
                                        artist.fromJsonV2(tempObj, coverSize, coverSize, true);
                                        artists.add(artist);
                                    }
                                    searchData.setArtists(artists);
                                }
                            }
                            catch (JSONException e)
                            {
                                Logger.e(".v2api         ", "PlaylistInfo.fromJsonV2  - JSON error", e);
                            }
                            break;

                        case (2): // TRACK
                            if (!oneRequest.has("body"))
                            {
                                break;
                            }
                            try
                            {
                                final JSONObject body2 = oneRequest.getJSONObject("body");
                                // Tracks sit at index 2 here, not at 1 as in the gp branch.
                                if (body2.has("tracks"))
                                {
                                    final JSONArray tempTracks = body2.getJSONArray("tracks");
                                    ArrayList<Track> tracks = new ArrayList<>();
                                    for (int tracksPos = 0; tracksPos < tempTracks.length(); tracksPos++)
                                    {
                                        final JSONObject tempObj = tempTracks.getJSONObject(tracksPos);
                                        final Track track = new Track();
                                        track.fromJsonV2(tempObj, coverSize, true);
                                        tracks.add(track);
                                    }
                                    searchData.setTracks(tracks);
                                }
                            }
                            catch (JSONException e)
                            {
                                Logger.e(".v2api         ", "PlaylistInfo.fromJsonV2  - JSON error", e);
                            }
                            break;

                        case (3): // PLAYLIST
                            // Playlists are not parsed for the vibe flavor
                            if (config.checkFlavor("vibe") || !oneRequest.has("body"))
                            {
                                break;
                            }
                            try
                            {
                                final JSONObject body3 = oneRequest.getJSONObject("body");
                                if (body3.has("playlists"))
                                {
                                    ArrayList<PlaylistInfo> playlists = new ArrayList<>();
                                    final JSONArray tempPlaylists = body3.getJSONArray("playlists");
                                    for (int k = 0; k < tempPlaylists.length(); k++)
                                    {
                                        final JSONObject tempObj = tempPlaylists.getJSONObject(k);
                                        final PlaylistInfo playlist = new PlaylistInfo();
                                        playlist.fromJsonV2(tempObj, coverSize);
                                        playlists.add(playlist);
                                    }
                                    searchData.setPlaylists(playlists);
                                }
                            }
                            catch (JSONException e)
                            {
                                Logger.e(".v2api         ", "PlaylistInfo.fromJsonV2  - JSON error", e);
                            }
                    }
                }
                // Each matching flavor branch returns here with the sections it managed to parse.
                return searchData;
            }
        }
        catch (JSONException e)
        {
            // Reached only for a failure outside the per-section tries, such as reading
            // "responses" or one of its entries.
            Logger.e(".v2api         ", e);
        }
        // Reached when no flavor matched or after the outer catch; the object may be empty or
        // partly filled.
        return searchData;
    }
    
    /**
     * Reads the result back from a Parcel; the SearchData class loader is passed so Android can
     * find the concrete class when unmarshalling it.
     */
    @Override
    protected SelfParcel<SearchData> getSelfParcel()
    {
        return parcel -> parcel.readParcelable(SearchData.class.getClassLoader());
    }
    
    /**
     * Search results are not read from local storage; this method returns null.
     */
    @Override
    SearchData fromDb()
    {
        return null;
    }
    
    /**
     * Only the albums of the result are written back, through beatDB.updateAlbumsInfo; tracks,
     * artists, users and playlists from the search are not stored.
     */
    @Override
    void updateDb()
    {
        beatDB.updateAlbumsInfo(result.data.getAlbums());
    }
    
    /**
     * Generate a json request body for search
     *
     * @param query Search query
     * @param start Start position in range of search results
     * @param end   End position in range of search results
     * @param trackCoverSize Cover size string
     * @param albumCoverSize Cover size string
     * @param artistCoverSize Cover size string
     * @return A batch json request body for search v2
     */
    private JSONObject getRequestBody(String query,
                                      int start,
                                      int end,
                                      String trackCoverSize,
                                      String albumCoverSize,
                                      String artistCoverSize)
    {
        // Each sub-request is an object with method, url and headers, appended to searR in the
        // order parseData relies on; the finished array is stored under "requests".
        JSONObject json = new JSONObject();
        try
        {
            JSONArray searR = new JSONArray();
            // If no branch matches the flavor, searR stays empty and the body becomes
            // {"requests":[]}.
            if (config.checkFlavor("gp"))
            {
                /* 0 - Release request */
                JSONObject relHead = new JSONObject();
                relHead.put("X-Release-Cover-Sizes", albumCoverSize);
                // Range example: start 20 and end 39 format as "20-39"; %1$d and %2$d take the
                // arguments by position.
                relHead.put("Range", String.format("%1$d-%2$d", start, end));
                // X-Country is read from the app config for each sub-request, so all of them carry
                // the value current when the body is built.
                relHead.put("X-Country", BeatApp.solver().config().getxCountry());
                
                JSONObject relReq = new JSONObject();
                relReq.put("method", "GET");
                // The query is URL-encoded as UTF-8 so it fits in a query string; for example
                // "rock & roll" becomes "rock+%26+roll", with spaces turned into plus signs.
                relReq.put("url", String
                        .format("/v2/releases?query=%1$s", URLEncoder.encode(query, "UTF-8")));
                
                relReq.put("headers", relHead);
                searR.put(relReq);
    
                /* 1 - Track request */
                JSONObject traHead = new JSONObject();
                // Tracks send trackCoverSize under the release cover header name, the same header
                // name the release sub-request uses.
                traHead.put("X-Release-Cover-Sizes", trackCoverSize);
                traHead.put("Range", String.format("%1$d-%2$d", start, end));
                traHead.put("X-Country", BeatApp.solver().config().getxCountry());
                JSONObject traReq = new JSONObject();
                traReq.put("method", "GET");
                traReq.put("url", String.format("/v2/tracks?query=%1$s", URLEncoder.encode(query, "UTF-8")));
                traReq.put("headers", traHead);
                searR.put(traReq);
    
                /* 2 - Artist request */
                JSONObject artHead = new JSONObject();
                artHead.put("X-Release-Cover-Sizes", artistCoverSize);
                artHead.put("Range", String.format("%1$d-%2$d", start, end));
                artHead.put("X-Country", BeatApp.solver().config().getxCountry());
                JSONObject artReq = new JSONObject();
                artReq.put("method", "GET");
                artReq.put("url", String.format("/v2/artists?query=%1$s", URLEncoder.encode(query, "UTF-8")));
                artReq.put("headers", artHead);
                searR.put(artReq);
    
                /* 3 - User request */
                JSONObject useHead = new JSONObject();
                // User and playlist sub-requests reuse artistCoverSize for their cover header;
                // fromWeb passes the same coverSize for all three sizes, so the value is the same
                // either way.
                useHead.put("X-Release-Cover-Sizes", artistCoverSize);
                useHead.put("Range", String.format("%1$d-%2$d", start, end));
                useHead.put("X-Country", BeatApp.solver().config().getxCountry());
                JSONObject useReq = new JSONObject();
                useReq.put("method", "GET");
                useReq.put("url", String.format("/v2/users?query=%1$s", URLEncoder.encode(query, "UTF-8")));
                useReq.put("headers", useHead);
                searR.put(useReq);
    
                /* 4 - Playlist request */
                JSONObject plaHead = new JSONObject();
                plaHead.put("X-Release-Cover-Sizes", artistCoverSize);
                plaHead.put("Range", String.format("%1$d-%2$d", start, end));
                plaHead.put("X-Country", BeatApp.solver().config().getxCountry());
                JSONObject plaReq = new JSONObject();
                plaReq.put("method", "GET");
                plaReq.put("url", String.format("/v2/playlists?query=%1$s", URLEncoder.encode(query, "UTF-8")));
                plaReq.put("headers", plaHead);
                searR.put(plaReq);
            }
            else if (config.checkFlavor("fabel"))
            {
            
                /* 0 - Release request */
                JSONObject relHead = new JSONObject();
                // The fabel layout starts with the same release sub-request as the other flavors.
                relHead.put("X-Release-Cover-Sizes", albumCoverSize);
                relHead.put("Range", String.format("%1$d-%2$d", start, end));
                relHead.put("X-Country", BeatApp.solver().config().getxCountry());
            
                JSONObject relReq = new JSONObject();
                relReq.put("method", "GET");
                relReq.put("url", String
                        .format("/v2/releases?query=%1$s", URLEncoder.encode(query, "UTF-8")));
            
                relReq.put("headers", relHead);
                searR.put(relReq);
            
                /* 1 - Artist request */
                JSONObject artHead = new JSONObject();
                artHead.put("X-Release-Cover-Sizes", artistCoverSize);
                artHead.put("Range", String.format("%1$d-%2$d", start, end));
                artHead.put("X-Country", BeatApp.solver().config().getxCountry());
                // Only the fabel artist sub-request sets X-Shop, to "subscription"; the other
                // flavors send no such header.
                artHead.put("X-Shop", "subscription");
                JSONObject artReq = new JSONObject();
                artReq.put("method", "GET");
                artReq.put("url", String.format("/v2/artists?query=%1$s", URLEncoder.encode(query, "UTF-8")));
                artReq.put("headers", artHead);
                searR.put(artReq);
            
            }
            else if (config.checkFlavor("beat", "splash", "vibe"))
            {

                /* 0 - Release request */
                JSONObject relHead = new JSONObject();
                relHead.put("X-Release-Cover-Sizes", albumCoverSize);
                relHead.put("Range", String.format("%1$d-%2$d", start, end));
                relHead.put("X-Country", BeatApp.solver().config().getxCountry());

                JSONObject relReq = new JSONObject();
                relReq.put("method", "GET");
                relReq.put("url", String
                        .format("/v2/releases?query=%1$s", URLEncoder.encode(query, "UTF-8")));

                relReq.put("headers", relHead);
                searR.put(relReq);

                /* 1 - Artist request */
                JSONObject artHead = new JSONObject();
                // For beat, splash and vibe, artists are appended before tracks, matching the case
                // order in parseData for these flavors.
                artHead.put("X-Release-Cover-Sizes", artistCoverSize);
                artHead.put("Range", String.format("%1$d-%2$d", start, end));
                artHead.put("X-Country", BeatApp.solver().config().getxCountry());
                JSONObject artReq = new JSONObject();
                artReq.put("method", "GET");
                artReq.put("url", String.format("/v2/artists?query=%1$s", URLEncoder.encode(query, "UTF-8")));
                artReq.put("headers", artHead);
                searR.put(artReq);

                /* 2 - Track request */
                JSONObject traHead = new JSONObject();
                traHead.put("X-Release-Cover-Sizes", trackCoverSize);
                traHead.put("Range", String.format("%1$d-%2$d", start, end));
                traHead.put("X-Country", BeatApp.solver().config().getxCountry());
                JSONObject traReq = new JSONObject();
                traReq.put("method", "GET");
                traReq.put("url", String.format("/v2/tracks?query=%1$s", URLEncoder.encode(query, "UTF-8")));
                traReq.put("headers", traHead);
                searR.put(traReq);


                /* 3 - Playlist request */
                JSONObject plaHead = new JSONObject();
                // Playlists are requested for vibe as well, even though parseData skips that slot,
                // so all three flavors send the same four sub-requests.
                plaHead.put("X-Release-Cover-Sizes", artistCoverSize);
                plaHead.put("Range", String.format("%1$d-%2$d", start, end));
                plaHead.put("X-Country", BeatApp.solver().config().getxCountry());
                JSONObject plaReq = new JSONObject();
                plaReq.put("method", "GET");
                plaReq.put("url", String.format("/v2/playlists?query=%1$s", URLEncoder.encode(query, "UTF-8")));
                plaReq.put("headers", plaHead);
                searR.put(plaReq);

            }
            
            json.put("requests", searR);
        }
        catch (JSONException e)
        {
            // Logged and swallowed. The method still returns json, which has no "requests" key if
            // the failure came before the final put, and fromWeb sends it as it is.
            Logger.e(".v2api         ", e);
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, json would lack "requests".
            e.printStackTrace();
        }
        return json;
    }
    
    /**
     * Headers for the outer batch call, separate from each sub-request's own headers; both the
     * release cover size and the artist image size use the single coverSize. A new map is built on
     * each call.
     */
    public Map<String, String> getHeaders()
    {
        Map<String, String> header = new HashMap<>();
        header.put("X-Release-Cover-Sizes", coverSize);
        header.put("X-Artist-Image-Sizes", coverSize);
        return header;
    }

}
