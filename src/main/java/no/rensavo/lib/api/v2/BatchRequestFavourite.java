/*
 * Builds the signed-in user's library from three parts: own and followed playlists, favourite
 * releases and favourite tracks. fromDb reads the three parts from the database, and fromWeb
 * fetches the same three in one batch call. updateDb writes each part back, so the next database
 * read returns the latest network answer.
 */
package no.rensavo.lib.api.v2;

import java.util.HashMap;
import java.util.Map;

import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.model.BatchData;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's library in one batch: own and followed playlists, favourite releases and
 * favourite tracks. Read from the database first and kept there.
 */
public class BatchRequestFavourite extends DataFlowV2Request<BatchData> {

    public static final String TYPE = "BatchRequestFavourite";

    private String coverSize = ImageLoadHelper.albumListCoverSize();

    public BatchRequestFavourite() {
        super(TYPE);
    }

    @Override
    BatchData fromDb() {
        // Mirrors updateDb part for part, so both sources fill the same BatchData.
        return new BatchData(beatDB.getUserPlaylists(), beatDB.getFavouriteAlbums(), beatDB.getFavouriteTracks());
    }

    @Override
    void fromWeb() {
        // The user id is read when the call is made, so fromWeb needs a signed-in user.
        String user = "/v2/users/" + AuthManager.getUserId();
        // No Range on any sub-request, so whole lists are requested.
        JSONObject body = batchBody(batchGet(user + "/playlists", null),
                batchGet(user + "/favourites/releases", null),
                batchGet(user + "/favourites/tracks", null));
        restAPI.api().sendBatch(requestBodyBuilder.setBody(body).build(), getHeaders()).enqueue(this);
    }

    private Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Release-Cover-Sizes", coverSize);
        return headers;
    }

    @Override
    BatchData parseData(JSONObject json) {
        BatchData data = new BatchData();
        try {
            if (json.has("responses")) {
                data.fromJsonV2(json.getJSONArray("responses"), coverSize);
            }
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return data;
    }

    @Override
    void updateDb() {
        beatDB.updateUserPlaylists(result.data.getPlaylists());
        // "releases" and "tracks" are the same kinds used in the favourites URLs above.
        beatDB.updateFavourites("releases", result.data.getReleases());
        beatDB.updateFavourites("tracks", result.data.getTracks());
    }

    @Override
    protected SelfParcel<BatchData> getSelfParcel() {
        return in -> in.readParcelable(BatchData.class.getClassLoader());
    }
}
