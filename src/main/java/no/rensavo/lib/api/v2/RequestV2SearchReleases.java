/*
 * Searches releases for a query one page at a time and parses the answer into AlbumInfo objects.
 * fromWeb queues the call with this object as callback, and getItemsFrom hands the body and the
 * inherited cover size to the public static parser.
 */
package no.rensavo.lib.api.v2;

import java.util.ArrayList;

import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the releases matching a query (ReleaseSearcher).
 */
public class RequestV2SearchReleases extends RequestV2Search<AlbumInfo> {

    public static final String TYPE = "SearchReleases";

    private String query;

    public RequestV2SearchReleases(String query, int start, int end) {
        super(TYPE, 2, "releases", start, end);
        this.query = query;
    }

    @Override
    void fromWeb() {
        restAPI.api().searchReleases(query, range()).enqueue(this);
    }

    @Override
    ArrayList<AlbumInfo> getItemsFrom(JSONObject body) {
        return getAlbumsFrom(body, coverSize);
    }

    /**
     * The "releases" of an answer; empty when there are none.
     */
    public static ArrayList<AlbumInfo> getAlbumsFrom(JSONObject body, String coverSize) {
        ArrayList<AlbumInfo> albums = new ArrayList<>();
        try {
            JSONArray array = body.optJSONArray("releases");
            // optJSONArray yields null when "releases" is absent or not an array, so the loop runs
            // zero times and the list stays empty.
            for (int i = 0; array != null && i < array.length(); i++) {
                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.fromJsonV2(array.getJSONObject(i), coverSize);
                albums.add(albumInfo);
            }
        } catch (JSONException e) {
            // A malformed entry ends the loop, and the albums parsed before it are still returned.
            Logger.e(".v2api         ", e);
        }
        return albums;
    }
}
