/*
 * Loads the signed-in user's favourite releases. fromDb reads the stored list first, and fromWeb
 * asks the favourites endpoint for kind "releases". parseData reuses
 * RequestV2SearchReleases.getAlbumsFrom, and updateDb stores the parsed list under the same
 * "releases" key. The media type only changes the request's type string, so the audio and video
 * lists are separate request kinds that fetch the same data.
 */
package no.rensavo.lib.api.v2;

import java.util.ArrayList;

import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;

import org.json.JSONObject;

/**
 * The signed-in user's favourite releases, read from the database first and kept there. The
 * DataType tells which list ("audio" or "video") asked; the screens pick their kind themselves.
 */
public class RequestV2FavouriteAlbums extends DataFlowV2Request<ArrayList<AlbumInfo>> {

    public static final String TYPE = "GetFavouriteAlbums";

    /**
     * The cover size is read once, when the request is built, and is used for every album parsed.
     */
    private String coverSize = ImageLoadHelper.albumListCoverSize();

    public RequestV2FavouriteAlbums(String mediaType) {
        // The type is TYPE with mediaType appended. For example, "audio" gives
        // "GetFavouriteAlbumsaudio", which equals getAudioType(), so callers can match results by
        // that string.
        super(TYPE + mediaType);
    }

    public static String getAudioType() {
        return TYPE + "audio";
    }

    public static String getVideoType() {
        return TYPE + "video";
    }

    @Override
    ArrayList<AlbumInfo> fromDb() {
        return beatDB.getFavouriteAlbums();
    }

    @Override
    void fromWeb() {
        restAPI.api().getFavourites(String.valueOf(AuthManager.getUserId()), "releases", null).enqueue(this);
    }

    @Override
    ArrayList<AlbumInfo> parseData(JSONObject json) {
        return RequestV2SearchReleases.getAlbumsFrom(json, coverSize);
    }

    @Override
    void updateDb() {
        // The key must stay the same as the "releases" kind sent in fromWeb, so the stored list
        // matches what was fetched.
        beatDB.updateFavourites("releases", result.data);
    }

    @Override
    protected SelfParcel<ArrayList<AlbumInfo>> getSelfParcel() {
        return in -> in.createTypedArrayList(AlbumInfo.CREATOR);
    }
}
