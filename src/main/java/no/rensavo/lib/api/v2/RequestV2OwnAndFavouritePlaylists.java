/*
 * Loads the signed-in user's playlists. The stored list is read first, then the user's playlists
 * are fetched, parsed from the "playlists" array, and written back to the database. The static
 * getPlaylistsFrom holds the parsing, so it can be called without an instance.
 */
package no.rensavo.lib.api.v2;

import java.util.ArrayList;

import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's own playlists (writable) followed by the ones they follow, read from the
 * database first and kept there.
 */
public class RequestV2OwnAndFavouritePlaylists extends DataFlowV2Request<ArrayList<PlaylistInfo>> {

    public static final String TYPE = "GetOwnAndFavouritePlaylists";

    private String coverSize = ImageLoadHelper.albumListCoverSize();

    public RequestV2OwnAndFavouritePlaylists() {
        super(TYPE);
    }

    @Override
    ArrayList<PlaylistInfo> fromDb() {
        return beatDB.getUserPlaylists();
    }

    @Override
    void fromWeb() {
        // The user id comes from AuthManager through String.valueOf, and the null second argument
        // is passed as is.
        restAPI.api().getUserPlaylists(String.valueOf(AuthManager.getUserId()), null).enqueue(this);
    }

    @Override
    ArrayList<PlaylistInfo> parseData(JSONObject json) {
        return getPlaylistsFrom(json, coverSize);
    }

    /**
     * The "playlists" of an answer; empty when there are none.
     */
    public static ArrayList<PlaylistInfo> getPlaylistsFrom(JSONObject body, String coverSize) {
        // The list is created before parsing, so the method never returns null, even when the
        // answer is empty or broken.
        ArrayList<PlaylistInfo> playlists = new ArrayList<>();
        try {
            JSONArray array = body.optJSONArray("playlists");
            // When "playlists" is missing or is not an array, array is null and the loop does not
            // run, which gives an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                PlaylistInfo playlist = new PlaylistInfo();
                playlist.fromJsonV2(array.getJSONObject(i), coverSize);
                playlists.add(playlist);
            }
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return playlists;
    }

    @Override
    void updateDb() {
        // The freshly parsed list replaces the user's stored playlists.
        beatDB.updateUserPlaylists(result.data);
    }

    @Override
    protected SelfParcel<ArrayList<PlaylistInfo>> getSelfParcel() {
        return in -> in.createTypedArrayList(PlaylistInfo.CREATOR);
    }
}
