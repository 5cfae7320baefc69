/*
 * Fetches a user's favourite playlists, releases, tracks and artists in one batched web call.
 * getRequestBody builds the sub-requests only for some flavors, and getHeaders supplies the outer
 * headers. parseData turns the "responses" array into UserData. Nothing is read from or written to
 * the local database here.
 */
package no.rensavo.lib.api.v2;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.BeatConfig;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.model.UserData;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchRequestUserData extends DataFlowV2Request<UserData>{
    public static final String TYPE = "BatchRequestUserData";
    /**
     * Sent only in the outer header and passed to the parser. The sub-requests use
     * playlistListTrackThumbCoverSize instead.
     */
    private String coverSize = ImageLoadHelper.trackCoverSize();
    private BeatConfig config;

    private String userId;

    /**
     * The userId is stored as given and later concatenated into each favourites URL.
     */
    public BatchRequestUserData(String userId) {
        super(TYPE);
        this.userId = userId;
        this.config = BeatApp.config();
    }

    @Override
    void fromWeb() {
        restAPI.api().sendBatch(requestBodyBuilder.setBody(getRequestBody(userId)).build(), getHeaders()).enqueue(this);
    }

    /**
     * A response without "responses" yields an empty UserData. On JSONException the error is
     * logged and the partly filled object is returned, never null.
     */
    @Override
    UserData parseData(JSONObject response) {
        UserData data = new UserData();
        try {
            if (response.has("responses"))
                data.fromJsonV2(response.getJSONArray("responses"), coverSize);
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return data;
    }

    /**
     * Only the gp, digi, vibe and splash flavors get the four favourites GETs. Any other flavor
     * sends an empty "requests" array.
     */
    private JSONObject getRequestBody(String userId) {
        JSONObject json = new JSONObject();
        try {
            JSONArray requestsList = new JSONArray();

            if (config.checkFlavor("gp","digi","vibe","splash")) {
                // One headers object is shared by all four sub-requests, so anything put into it
                // applies to each of them.
                JSONObject headers = new JSONObject();

                headers.put("X-Release-Cover-Sizes", ImageLoadHelper.playlistListTrackThumbCoverSize());
                headers.put("X-Country", BeatApp.solver().config().getxCountry());

                // splash sends no Range, while the other three flavors limit each list with Range
                // 0-5.
                if (!config.checkFlavor("splash")) {
                    headers.put("Range", "0-5");
                }

                JSONObject getPlaylistsFavourites = new JSONObject();
                getPlaylistsFavourites.put("method","GET");
                getPlaylistsFavourites.put("url","/v2/users/"+userId+"/favourites/playlists");
                getPlaylistsFavourites.put("headers",headers);
                requestsList.put(getPlaylistsFavourites);

                JSONObject getReleasesFavourites = new JSONObject();
                getReleasesFavourites.put("method","GET");
                getReleasesFavourites.put("url","/v2/users/"+userId+"/favourites/releases");
                getReleasesFavourites.put("headers",headers);
                requestsList.put(getReleasesFavourites);


                JSONObject getTracksFavourites = new JSONObject();
                getTracksFavourites.put("method","GET");
                getTracksFavourites.put("url","/v2/users/"+userId+"/favourites/tracks");
                getTracksFavourites.put("headers",headers);
                requestsList.put(getTracksFavourites);


                JSONObject getArtistFavourites = new JSONObject();
                getArtistFavourites.put("method","GET");
                getArtistFavourites.put("url","/v2/users/"+userId+"/favourites/artists");
                getArtistFavourites.put("headers",headers);
                requestsList.put(getArtistFavourites);

            }

            json.put("requests",requestsList);
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return json;
    }

    /**
     * Same outer headers as the home screen request, with fabel adding X-Include group-banners.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Release-Cover-Sizes", coverSize);
        if (config.checkFlavor("fabel")) {
            headers.put("X-Include", "group-banners");
        }
        return headers;
    }

    @Override
    protected SelfParcel<UserData> getSelfParcel() {
        return new SelfParcel<UserData>() {
            @Override
            public UserData from(Parcel in) {
                return in.readParcelable(UserData.class.getClassLoader());
            }
        };
    }

    /**
     * Returns null and the matching updateDb is empty, so user data never goes through beatDB.
     */
    @Override
    UserData fromDb() {
        return null;
    }

    @Override
    void updateDb() {

    }
}
