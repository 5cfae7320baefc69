/*
 * Searches releases, tracks and artists for one text query with a single batched POST. The "fabel"
 * flavor leaves out the tracks sub-request. The data comes from the web only: fromDb yields
 * nothing and updatesDB is false. parseData checks the flavor again to decide what each position
 * in "responses" holds. That gives releases then artists for "fabel", and releases, tracks,
 * artists otherwise, so request building and parsing must keep the same order. Each sub-response's
 * Content-Range fills the paging fields of its SearchResult.
 */
package no.rensavo.lib.api.v2;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.retrofit.NetworkApi;
import no.rensavo.lib.api.retrofit.RequestBodyBuilder;
import no.rensavo.lib.model.SearchResult;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestV2BatchSearch extends DataFlowV2Request<ArrayList<SearchResult>> {

    public static final String TYPE = "BatchSearch";

    /**
     * One size is used for the outer headers, for all three sub-requests and for parsing.
     */
    private String coverSize = ImageLoadHelper.albumListCoverSize();
    private String query;
    private int start;
    private int end;

    /**
     * The id is the search text. start and end become each sub-request's Range header "start-end".
     */
    public RequestV2BatchSearch(String id, int start, int end) {
        super(TYPE);
        this.query = id;
        this.start = start;
        this.end = end;
    }

    @Override
    ArrayList<SearchResult> fromDb() {
        // Null fails DBTask.checkResult, so nothing is published from the db and "db_and_network"
        // goes straight to the web.
        return null;
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
      // Returning false keeps onResponse from queuing the empty updateDb.
      return false;
    }

    @Override
    void fromWeb() {
        NetworkApi api = restAPI.api();
        // The same coverSize fills all three size parameters of getRequestBody.
        RequestBodyBuilder body = super.requestBodyBuilder
            .setBody(getRequestBody(query, start, end, coverSize, coverSize, coverSize));
        api.sendBatch(body.build(),getHeaders()).enqueue(this);
    }

    private JSONObject getRequestBody(
        String query, int start, int end,
        String trackCoverSize,
        String releaseCoverSize,
        String artistCoverSize) {
        JSONObject requestsBodyJSON = new JSONObject();
        try {
            JSONObject request;
            JSONArray requests = new JSONArray();

            JSONObject headersJsonObject = new JSONObject();
            headersJsonObject.put("X-Release-Cover-Sizes", releaseCoverSize);
            // For example, start 0 and end 24 give "0-24". The same range goes to every
            // sub-request.
            headersJsonObject.put("Range", String.format("%1$d-%2$d", start, end));
            headersJsonObject.put("X-Country", BeatApp.solver().config().getxCountry());

            request = new JSONObject();
            request.put("method", "GET");
            // The query text is placed into the URL by String.format just as it was given.
            request.put("url", String.format("/v2/releases?query=%1$s", query));
            request.put("headers", headersJsonObject);
            requests.put(request);

            // Skipping tracks for "fabel" shifts the artists entry from index 2 to index 1, which
            // the "fabel" branch of parseData expects.
            if (!config.checkFlavor("fabel")) {
                JSONObject headersJsonObject2 = new JSONObject();
                headersJsonObject2.put("X-Release-Cover-Sizes", trackCoverSize);
                headersJsonObject2.put("Range", String.format("%1$d-%2$d", start, end));
                headersJsonObject2.put("X-Country", BeatApp.solver().config().getxCountry());
                request = new JSONObject();
                request.put("method", "GET");
                request.put("url", String.format("/v2/tracks?query=%1$s", query));
                request.put("headers", headersJsonObject2);
                requests.put(request);
            }

            // The artists sub-request is always appended last, whatever the flavor.
            JSONObject headersJsonObject3 = new JSONObject();
            headersJsonObject3.put("X-Release-Cover-Sizes", artistCoverSize);
            headersJsonObject3.put("Range", String.format("%1$d-%2$d", start, end));
            headersJsonObject3.put("X-Country", BeatApp.solver().config().getxCountry());
            request = new JSONObject();
            request.put("method", "GET");
            request.put("url", String.format("/v2/artists?query=%1$s", query));
            request.put("headers", headersJsonObject3);
            requests.put(request);

            requestsBodyJSON.put("requests", requests);
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return requestsBodyJSON;
    }

    /**
     * These outer headers add an artist image size that the sub-requests do not carry.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("X-Release-Cover-Sizes", coverSize);
        headersMap.put("X-Artist-Image-Sizes", coverSize);
        return headersMap;
    }

    @Override
    ArrayList<SearchResult> parseData(JSONObject json) {
        ArrayList<SearchResult> result = new ArrayList<>(3);

        try {
            if (json.has("responses")) {
                JSONArray array = json.getJSONArray("responses");
                // If "responses" is absent, an empty list is returned. A JSONException stops the
                // loop and keeps the entries already added.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject response = array.getJSONObject(i);
                    // The flavor is checked per entry, so the mapping of indexes matches the order
                    // that getRequestBody used.
                    if (config.checkFlavor("fabel")) {
                        switch (i) {
                            case 0: {
                                SearchResult releases = new SearchResult<>(2);
                                releases.items = RequestV2SearchReleases.getAlbumsFrom(
                                        response.isNull("body") ? new JSONObject() : response.getJSONObject("body"), coverSize);
                                // A missing "headers" key throws here, which ends parsing with
                                // only the earlier entries kept.
                                parseContentRange(response.getJSONObject("headers"), releases, "releases");
                                // add(i, ...) relies on entries arriving in order, so i equals the
                                // list size.
                                result.add(i, releases);
                                break;
                            }
                            case 1: {
                                SearchResult artists = new SearchResult<>(3);
                                artists.items = RequestV2SearchArtists.getArtistsFrom(
                                        response.isNull("body") ? new JSONObject() : response.getJSONObject("body"), coverSize);
                                parseContentRange(response.getJSONObject("headers"), artists, "artists");
                                result.add(i, artists);
                                break;
                            }
                        }
                    } else {
                        switch (i) {
                            case 0: {
                                SearchResult releases = new SearchResult<>(2);
                                releases.items = RequestV2SearchReleases.getAlbumsFrom(
                                        response.isNull("body") ? new JSONObject() : response.getJSONObject("body"), coverSize);
                                parseContentRange(response.getJSONObject("headers"), releases, "releases");
                                result.add(i, releases);
                                break;
                            }
                            case 1: {
                                SearchResult tracks = new SearchResult<>(1);
                                tracks.items = RequestV2SearchTracks.getTracksFrom(
                                        response.isNull("body") ? new JSONObject() : response.getJSONObject("body"), coverSize);
                                parseContentRange(response.getJSONObject("headers"), tracks, "tracks");
                                result.add(i,tracks);
                                break;
                            }
                            // Case 2 is reached only outside "fabel", where three sub-requests are
                            // sent.
                            case 2: {
                                SearchResult artists = new SearchResult<>(3);
                                artists.items = RequestV2SearchArtists.getArtistsFrom(
                                        response.isNull("body") ? new JSONObject() : response.getJSONObject("body"), coverSize);
                                parseContentRange(response.getJSONObject("headers"), artists, "artists");
                                result.add(i, artists);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }

        return result;
    }

    /**
     * With object "artists" and the header "artists 10-19/120", this sets startRange 10, endRange
     * 19 and count 120. The last match wins. Without a header or a match, the fields keep their
     * defaults.
     */
    private <T extends Parcelable> void parseContentRange(JSONObject headers, final SearchResult<T> resultObject, String object) {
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

    @Override
    protected SelfParcel<ArrayList<SearchResult>> getSelfParcel() {
        // Unparcels the list through SearchResult.CREATOR.
        return in -> in.createTypedArrayList(SearchResult.CREATOR);
    }
}
