/*
 * Fetches one page of artists that match a query. It plugs the artist endpoint and parser into
 * RequestV2Search, which reads the page's place from the Content-Range header. The static
 * getArtistsFrom also serves the favourite-artists request.
 */
package no.rensavo.lib.api.v2;

import java.util.ArrayList;

import no.rensavo.lib.model.Artist;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the artists matching a query (ArtistSearcher).
 */
public class RequestV2SearchArtists extends RequestV2Search<Artist> {

    public static final String TYPE = "SearchArtists";

    private String query;

    public RequestV2SearchArtists(String query, int start, int end) {
        // Kind 3 means updatesDB is false, because only kind 2 is stored, so artist pages are
        // never written to the database. The content kind "artists" matches a header such as
        // "artists 0-19/57", which gives startRange 0, endRange 19 and count 57.
        super(TYPE, 3, "artists", start, end);
        this.query = query;
    }

    @Override
    void fromWeb() {
        // range() joins start and end. For example, start 20 and end 39 send "20-39".
        restAPI.api().searchArtists(query, range()).enqueue(this);
    }

    @Override
    ArrayList<Artist> getItemsFrom(JSONObject body) {
        return getArtistsFrom(body, coverSize);
    }

    /**
     * The "artists" of an answer; empty when there are none.
     */
    public static ArrayList<Artist> getArtistsFrom(JSONObject body, String coverSize) {
        ArrayList<Artist> artists = new ArrayList<>();
        try {
            JSONArray array = body.optJSONArray("artists");
            for (int i = 0; array != null && i < array.length(); i++) {
                Artist artist = new Artist();
                // The same cover size goes in for both image arguments, along with a fixed true
                // flag.
                artist.fromJsonV2(array.getJSONObject(i), coverSize, coverSize, true);
                artists.add(artist);
            }
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return artists;
    }
}
