/*
 * Loads the signed-in user's favourite artists. The stored list is read first, the favourites
 * endpoint is asked for kind "artists", the answer is parsed with the artist-search parser, and
 * the result is stored under the same "artists" key.
 */
package no.rensavo.lib.api.v2;

import java.util.ArrayList;

import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.model.Artist;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.ImageLoadHelper;

import org.json.JSONObject;

/**
 * The signed-in user's favourite artists, read from the database first and kept there.
 */
public class RequestV2FavouriteArtists extends DataFlowV2Request<ArrayList<Artist>> {

    public static final String TYPE = "GetFavouriteArtists";

    private String coverSize = ImageLoadHelper.albumListCoverSize();

    public RequestV2FavouriteArtists() {
        super(TYPE);
    }

    @Override
    ArrayList<Artist> fromDb() {
        return beatDB.getFavouriteArtists();
    }

    @Override
    void fromWeb() {
        // The kind "artists" here and in updateDb must agree. The null last argument is passed as
        // is to the API method.
        restAPI.api().getFavourites(String.valueOf(AuthManager.getUserId()), "artists", null).enqueue(this);
    }

    @Override
    ArrayList<Artist> parseData(JSONObject json) {
        // The same static parser as the artist search pages is used, so favourites and search
        // results get the same cover size for both images.
        return RequestV2SearchArtists.getArtistsFrom(json, coverSize);
    }

    @Override
    void updateDb() {
        beatDB.updateFavourites("artists", result.data);
    }

    @Override
    protected SelfParcel<ArrayList<Artist>> getSelfParcel() {
        return in -> in.createTypedArrayList(Artist.CREATOR);
    }
}
