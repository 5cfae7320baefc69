/*
 * Searches tracks for a query one page at a time and parses the answer into Track objects. fromWeb
 * queues the call with this object as callback, and getItemsFrom passes the body and the inherited
 * cover size to the public static parser.
 */
package no.rensavo.lib.api.v2;

import java.util.ArrayList;

import no.rensavo.lib.model.Track;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the tracks matching a query (TrackSearcher).
 */
public class RequestV2SearchTracks extends RequestV2Search<Track> {

    public static final String TYPE = "SearchTracks";

    private String query;

    public RequestV2SearchTracks(String query, int start, int end) {
        super(TYPE, 1, "tracks", start, end);
        this.query = query;
    }

    @Override
    void fromWeb() {
        restAPI.api().searchTracks(query, range()).enqueue(this);
    }

    @Override
    ArrayList<Track> getItemsFrom(JSONObject body) {
        return getTracksFrom(body, coverSize);
    }

    /**
     * The "tracks" of an answer; empty when there are none.
     */
    public static ArrayList<Track> getTracksFrom(JSONObject body, String coverSize) {
        ArrayList<Track> tracks = new ArrayList<>();
        try {
            JSONArray array = body.optJSONArray("tracks");
            // A missing or non-array "tracks" gives null from optJSONArray, which ends the loop at
            // once and yields an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                Track track = new Track();
                track.fromJsonV2(array.getJSONObject(i), coverSize, true);
                tracks.add(track);
            }
        } catch (JSONException e) {
            // On a bad entry, the tracks already added are kept and returned.
            Logger.e(".v2api         ", e);
        }
        return tracks;
    }
}
