/*
 * Loads an artist's top releases and, for every flavor except "fabel", the artist's top tracks, in
 * one batched POST. The body of that POST lists each sub-request as a method, a URL and headers.
 * The data comes from the web only: fromDb yields nothing and updatesDB is false, so nothing is
 * read from or written to the db. parseData maps each entry of the "responses" array by its
 * position, with index 0 for releases and index 1 for tracks. It also copies each sub-response's
 * Content-Range into the paging fields of its SearchResult.
 */
package no.rensavo.lib.api.v2;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.model.SearchResult;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestV2BatchArtistTop extends DataFlowV2Request<ArrayList<SearchResult>> {

    public static final String TYPE = "BatchArtistTop";

    private String coverSize = ImageLoadHelper.albumListCoverSize();
    private String query;
    private int start;
    private int end;

    /**
     * The id is the artist id and is kept in query. start and end become the Range header
     * "start-end" of every sub-request.
     */
    public RequestV2BatchArtistTop(String id, int start, int end) {
        super(TYPE);
        this.query = id;
        this.start = start;
        this.end = end;
    }

    @Override
    ArrayList<SearchResult> fromDb() {
        // A null result fails DBTask.checkResult, so nothing is published from the db, and in
        // "db_and_network" mode the request moves straight on to the web call.
        return null;
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
      // Returning false stops onResponse from scheduling the empty updateDb on the shared pool.
      return false;
    }

    @Override
    void fromWeb() {
        // Uses the inherited requestBodyBuilder. The batch description from getRequestBody becomes
        // the POST body, and getHeaders supplies the outer headers.
        restAPI.api().sendBatch(
                super.requestBodyBuilder.setBody(getRequestBody(query, start, end)).build(),
                getHeaders()
        ).enqueue(this);
    }

    @Override
    ArrayList<SearchResult> parseData(JSONObject json) {
        ArrayList<SearchResult> items = new ArrayList<>(3);

        try {
            // If there is no "responses" key, the list is returned empty. A JSONException part-way
            // through keeps only the entries already added.
            if (json.has("responses")) {
                JSONArray array = json.getJSONArray("responses");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject response = array.getJSONObject(i);
                    // The position must match the order in getRequestBody. In the "fabel" flavor
                    // only one sub-request is sent, so only case 0 runs. Any index above 1 is
                    // ignored.
                    switch (i) {
                        case 0: {
                            SearchResult releases = new SearchResult<>(2);
                            releases.items =
                                RequestV2SearchReleases.getAlbumsFrom(response.getJSONObject("body"), coverSize);
                            parseContentRange(response.getJSONObject("headers"), releases, "releases");
                            // add(i, ...) succeeds only because entries arrive in order, so i
                            // always equals the current list size.
                            items.add(i, releases);
                            break;
                        }
                        case 1: {
                            SearchResult tracks = new SearchResult<>(1);
                            tracks.items =
                                RequestV2SearchTracks
                                    .getTracksFrom(response.getJSONObject("body"), coverSize);
                            parseContentRange(response.getJSONObject("headers"), tracks, "tracks");
                            items.add(i, tracks);
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
      Logger.e(".v2api         ", e);
        }

        return items;
    }

    /**
     * For object "releases" and the header "releases 0-9/57", this sets startRange 0, endRange 9
     * and count 57. The loop keeps the last match. If the header is missing or does not match, the
     * fields stay untouched. If a number overflows int, the exception is logged after the earlier
     * fields have already been set.
     */
    private <T extends Parcelable> void parseContentRange(JSONObject headers, SearchResult<T> resultObject, String object) {
        if (headers.has("Content-Range")) {
            try {
                String str = headers.getString("Content-Range");
                String regexString = "(" + object + " )(\\d+)-(\\d+)/(\\d+)";
                Pattern r = Pattern.compile(regexString);
                Matcher m = r.matcher(str);
                while (m.find()) {
                    resultObject.startRange = Integer.parseInt(m.group(2));
                    resultObject.endRange = Integer.parseInt(m.group(3));
                    resultObject.count = Integer.parseInt(m.group(4));
                }
            } catch (IllegalStateException e) {
                Logger.e(".v2api         ", e);
            } catch (NumberFormatException e) {
                Logger.e(".v2api         ", e);
            } catch (JSONException e) {
                Logger.e(".v2api         ", e);
            }
        }
    }

    private JSONObject getRequestBody(String artistId, int start, int end) {
        JSONObject requestsBodyJSON = new JSONObject();
        try {
            JSONObject request;
            JSONArray requests = new JSONArray();

            JSONObject headersJsonObject = new JSONObject();
            // Each sub-request carries its own cover size, country and Range, because the outer
            // headers from getHeaders are separate.
            headersJsonObject.put("X-Release-Cover-Sizes", ImageLoadHelper.albumListCoverSize());
            headersJsonObject.put("X-Country", BeatApp.solver().config().getxCountry());
            // For example, start 0 and end 19 give "0-19".
            headersJsonObject.put("Range", String.format("%1$d-%2$d", start, end));

            request = new JSONObject();
            request.put("method", "GET");
            request.put("url", "/v2/artists/" + artistId + "/releases/top");
            request.put("headers", headersJsonObject);

            requests.put(request);

            // This second entry is the reason parseData has a case 1, so both places must change
            // together.
            if (!config.checkFlavor("fabel")) {
                JSONObject headersJsonObject2 = new JSONObject();
                headersJsonObject2.put("X-Release-Cover-Sizes", ImageLoadHelper.albumListCoverSize());
                headersJsonObject2.put("X-Country", BeatApp.solver().config().getxCountry());
                headersJsonObject2.put("Range", String.format("%1$d-%2$d", start, end));
                request = new JSONObject();
                request.put("method", "GET");
                request.put("url", "/v2/artists/" + artistId + "/tracks/top");
                request.put("headers", headersJsonObject2);
                requests.put(request);
            }


            requestsBodyJSON.put("requests", requests);
        } catch (JSONException e) {
      Logger.e(".v2api         ", e);
        }
        return requestsBodyJSON;
    }

    /**
     * Only the outer batch call gets these headers.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headersMap = new HashMap<>();

        headersMap.put("X-Release-Cover-Sizes", ImageLoadHelper.albumListCoverSize());

        return headersMap;
    }

    @Override
    protected SelfParcel<ArrayList<SearchResult>> getSelfParcel() {
        // Rebuilds the list through SearchResult.CREATOR, which matches the element type.
        return in -> in.createTypedArrayList(SearchResult.CREATOR);
    }
}
