package no.rensavo.lib.api.v2;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.SearchResult;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;

import org.json.JSONObject;

/**
 * One page (Range start-end) of a list of releases, tracks or artists. The page's place in the
 * whole list comes from the answer's Content-Range "<kind> start-end/count".
 */
abstract class RequestV2Search<T extends Parcelable> extends DataFlowV2Request<SearchResult<T>> {

    protected String coverSize = ImageLoadHelper.albumListCoverSize();
    protected int start;
    protected int end;
    private final int kind;
    private final String contentKind;

    /**
     * kind is that of SearchResult: 1 tracks, 2 releases, 3 artists.
     */
    RequestV2Search(String type, int kind, String contentKind, int start, int end) {
        super(type);
        this.kind = kind;
        this.contentKind = contentKind;
        this.start = start;
        this.end = end;
    }

    protected String range() {
        return start + "-" + end;
    }

    abstract ArrayList<T> getItemsFrom(JSONObject body);

    @Override
    SearchResult<T> fromDb() {
        return null;
    }

    /** A page of releases keeps their infos (an album row's sheet reads them). */
    @Override
    @SuppressWarnings("unchecked")
    void updateDb() {
        beatDB.updateAlbumsInfo((List<AlbumInfo>) result.data.items);
    }

    @Override
    boolean updatesDB() {
        return kind == 2;
    }

    @Override
    SearchResult<T> parseData(JSONObject json) {
        SearchResult<T> searchResult = new SearchResult<>(kind);
        searchResult.items = getItemsFrom(json);
        // Header names are as the server sent them ("Content-range" from some servers).
        String contentRange = null;
        for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
            if ("Content-Range".equalsIgnoreCase(header.getKey())) {
                contentRange = header.getValue();
            }
        }
        if (contentRange != null) {
            Matcher m = Pattern.compile(contentKind + " (\\d+)-(\\d+)/(\\d+)").matcher(contentRange);
            if (m.find()) {
                searchResult.startRange = Integer.parseInt(m.group(1));
                searchResult.endRange = Integer.parseInt(m.group(2));
                searchResult.count = Integer.parseInt(m.group(3));
            }
        }
        return searchResult;
    }

    @Override
    protected SelfParcel<SearchResult<T>> getSelfParcel() {
        return in -> in.readParcelable(SearchResult.class.getClassLoader());
    }
}
