/*
 * Loads an artist's "see all" page in one batch call, and only from the network. It fetches the
 * artist and the same Range page of top audio releases, top tracks and top video releases. The
 * parsed ArtistTop then stores its albums' infos in the database.
 */
package no.rensavo.lib.api.v2;

import java.util.HashMap;
import java.util.Map;

import no.rensavo.lib.model.ArtistTop;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An artist with a page (Range start-end) of each of its top releases, top tracks and top videos,
 * in one batch.
 */
public class BatchRequestArtistTopSeeAll extends DataFlowV2Request<ArtistTop> {

    public static final String TYPE = "BatchRequestArtistTopSeeAll";

    /**
     * Fixed at construction and used twice, in the batch header and in fromJsonV2, so the parsed
     * covers match the sizes requested.
     */
    private String coverSize = ImageLoadHelper.albumListCoverSize();
    private String artistId;
    private int start;
    private int end;

    public BatchRequestArtistTopSeeAll(String artistId, int start, int end) {
        super(TYPE);
        this.artistId = artistId;
        this.start = start;
        this.end = end;
    }

    @Override
    ArtistTop fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        String artist = "/v2/artists/" + artistId;
        // For example, start 0 and end 19 give "0-19". The range applies to the three lists; the
        // artist sub-request has none.
        String range = start + "-" + end;
        // The whole responses array goes to ArtistTop.fromJsonV2, which receives the sub-requests
        // in this order: artist, audio releases, tracks, video releases.
        JSONObject body = batchBody(batchGet(artist, null),
                batchGet(artist + "/releases/top?type=audio", range),
                batchGet(artist + "/tracks/top", range),
                batchGet(artist + "/releases/top?type=video", range));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Release-Cover-Sizes", coverSize);
        restAPI.api().sendBatch(requestBodyBuilder.setBody(body).build(), headers).enqueue(this);
    }

    @Override
    ArtistTop parseData(JSONObject json) {
        ArtistTop artistTop = new ArtistTop();
        try {
            // An answer without "responses" yields an empty ArtistTop, never null.
            if (json.has("responses")) {
                artistTop.fromJsonV2(json.getJSONArray("responses"), coverSize);
            }
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return artistTop;
    }

    /** Keeps the infos of the artist's top releases (an album row's sheet reads them). */
    @Override
    void updateDb() {
        // Reads the result parsed from this answer, and stores only its albums.
        beatDB.updateAlbumsInfo(result.data.getAlbums());
    }

    @Override
    protected SelfParcel<ArtistTop> getSelfParcel() {
        return in -> in.readParcelable(ArtistTop.class.getClassLoader());
    }
}
