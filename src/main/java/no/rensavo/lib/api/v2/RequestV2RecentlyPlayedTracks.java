/*
 * Loads the tracks the signed-in user played last, straight from the server each time. It reuses
 * the track-search parser and keeps nothing in the database, because fromDb gives null and
 * updatesDB is false.
 */
package no.rensavo.lib.api.v2;

import java.util.ArrayList;

import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.utils.ImageLoadHelper;

import org.json.JSONObject;

/**
 * The tracks the signed-in user played last, newest first.
 */
public class RequestV2RecentlyPlayedTracks extends DataFlowV2Request<ArrayList<Track>> {

    public static final String TYPE = "RequestV2RecentlyPlayedTracks";

    /**
     * Tracks use the track cover size, not the album-list size the other requests here use.
     */
    private String coverSize = ImageLoadHelper.trackCoverSize();

    public RequestV2RecentlyPlayedTracks() {
        super(TYPE);
    }

    @Override
    ArrayList<Track> fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        // The user id comes from AuthManager through String.valueOf. No range is sent, so the
        // server decides how many tracks come back.
        restAPI.api().getRecentTracks(String.valueOf(AuthManager.getUserId())).enqueue(this);
    }

    @Override
    ArrayList<Track> parseData(JSONObject json) {
        // The static parser from the track search is reused, so the track lists look the same as
        // search results.
        return RequestV2SearchTracks.getTracksFrom(json, coverSize);
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        return false;
    }

    @Override
    protected SelfParcel<ArrayList<Track>> getSelfParcel() {
        return in -> in.createTypedArrayList(Track.CREATOR);
    }
}
