/*
 * Gathers the album page's extras in one network-only batch call: the artist, up to 20 similar
 * releases and up to 50 of the artist's releases. The responses, with albumId, are parsed into an
 * AlbumExtendInfo, and nothing is stored.
 */
package no.rensavo.lib.api.v2;

import java.util.HashMap;
import java.util.Map;

import no.rensavo.lib.model.AlbumExtendInfo;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the album page shows beside the album: the artist's biography, similar releases and the
 * artist's other releases, in one batch.
 */
public class RequestV2AlbumFullInfo extends DataFlowV2Request<AlbumExtendInfo> {

    public static final String TYPE = "albumFullInfo";

    private String coverSize = ImageLoadHelper.albumListCoverSize();
    private String albumId;
    private String artistId;

    public RequestV2AlbumFullInfo(String albumId, String artistId) {
        super(TYPE);
        this.albumId = albumId;
        this.artistId = artistId;
    }

    @Override
    AlbumExtendInfo fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        // artistId is needed as well as albumId because two of the three sub-requests are keyed by
        // the artist.
        JSONObject body = batchBody(batchGet("/v2/artists/" + artistId, null),
                batchGet("/v2/releases/" + albumId + "/similar", "0-19"),
                batchGet("/v2/artists/" + artistId + "/releases", "0-49"));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Release-Cover-Sizes", coverSize);
        restAPI.api().sendBatch(requestBodyBuilder.setBody(body).build(), headers).enqueue(this);
    }

    @Override
    AlbumExtendInfo parseData(JSONObject json) {
        AlbumExtendInfo info = new AlbumExtendInfo();
        try {
            if (json.has("responses")) {
                // Gets albumId with the responses; without "responses" an empty AlbumExtendInfo is
                // returned.
                info.fromJsonV2(albumId, json.getJSONArray("responses"), coverSize);
            }
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return info;
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        // Like the empty updateDb, this keeps the album extras out of the database.
        return false;
    }

    @Override
    protected SelfParcel<AlbumExtendInfo> getSelfParcel() {
        return in -> in.readParcelable(AlbumExtendInfo.class.getClassLoader());
    }
}
