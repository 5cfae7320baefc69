package no.rensavo.lib.api.v2;

import java.util.ArrayList;

import no.rensavo.lib.model.AlbumInfo;

import org.json.JSONObject;

/**
 * A page of an artist's most played releases, of one media type ("audio", "video") or all (null).
 * The DataType is "GetArtistAlbumsTop" followed by the media type.
 */
public class RequestV2ArtistAlbumTop extends RequestV2Search<AlbumInfo> {

    public static final String TYPE = "GetArtistAlbumsTop";

    private String artistId;
    private String mediaType;

    public RequestV2ArtistAlbumTop(String artistId, String mediaType, int start, int end) {
        super(TYPE + (mediaType == null ? "" : mediaType), 2, "releases", start, end);
        this.artistId = artistId;
        this.mediaType = mediaType;
    }

    @Override
    void fromWeb() {
        restAPI.api().getArtistTopReleases(artistId, mediaType, range()).enqueue(this);
    }

    @Override
    ArrayList<AlbumInfo> getItemsFrom(JSONObject body) {
        return RequestV2SearchReleases.getAlbumsFrom(body, coverSize);
    }
}
