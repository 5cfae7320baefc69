/*
 * Loads the featured playlists for the see-all list. The fixed range "0-99" is asked for, and each
 * element of the "playlists" array is parsed into a PlaylistType. Nothing is read from or written
 * to the database.
 */
package no.rensavo.lib.api.v2;

import java.util.ArrayList;

import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The featured (recommended) playlists, for the see-all list.
 */
public class RequestV2RecommendedPlaylists extends DataFlowV2Request<ArrayList<PlaylistType>> {

    public static final String TYPE = "GetRecommendedPlaylists";

    private String coverSize = ImageLoadHelper.albumListCoverSize();

    public RequestV2RecommendedPlaylists() {
        super(TYPE);
    }

    @Override
    ArrayList<PlaylistType> fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        // The range is always "0-99", and there is no paging, so only that range is asked for.
        restAPI.api().getFeaturedPlaylists("0-99").enqueue(this);
    }

    @Override
    ArrayList<PlaylistType> parseData(JSONObject json) {
        // The list is created before the try, so a missing "playlists" array or a parse error
        // still returns a list that is empty or partly filled.
        ArrayList<PlaylistType> playlists = new ArrayList<>();
        try {
            JSONArray array = json.optJSONArray("playlists");
            for (int i = 0; array != null && i < array.length(); i++) {
                PlaylistType playlist = new PlaylistType();
                // PlaylistType is parsed here, not PlaylistInfo as in the user's own playlists, so
                // each element goes through the full playlist parser.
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
    }

    @Override
    boolean updatesDB() {
        return false;
    }

    @Override
    protected SelfParcel<ArrayList<PlaylistType>> getSelfParcel() {
        return in -> in.createTypedArrayList(PlaylistType.CREATOR);
    }
}
