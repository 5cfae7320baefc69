/*
 * Declares every REST API v2 endpoint the app calls, as Retrofit methods that RestAPI turns into
 * one shared implementation. Each method only describes a call and returns an unstarted
 * Call<JSONObject>. Request classes enqueue that call with themselves as the callback, so the
 * answer is parsed into a JSONObject, or null for an empty body. Paths are relative, so each one
 * is resolved against the client's base URL. Body-carrying calls take a RequestBody from
 * RequestBodyBuilder. List calls take a "Range" header such as "0-9", and Retrofit leaves out any
 * @Header or @Query whose value is null.
 */
package no.rensavo.lib.api.retrofit;

import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The backend's REST API v2 (served in tests and by the start command by stubs/server).
 */
public interface NetworkApi {

    /**
     * Carries several GET sub-requests in one call, with a body {"requests":[...]} built by
     * batchBody. The header map applies to the whole batch, as with the "X-Release-Cover-Sizes"
     * entry the batch requests send. Their parsers read a "responses" array back from the answer.
     */
    @POST("v2/batch")
    Call<JSONObject> sendBatch(@Body RequestBody body, @HeaderMap Map<String, String> headers);

    // sign-in and accounts

    @POST("v2/oauth/token")
    Call<JSONObject> token(@Body RequestBody body);

    /**
     * Takes no user id, unlike the /users/{userId} calls, so the signed-in user can only come from
     * the client's interceptors.
     */
    @GET("v2/me")
    Call<JSONObject> me();

    @POST("v2/users")
    Call<JSONObject> createAccount(@Body RequestBody body, @QueryMap Map<String, String> query);

    @POST("v2/oauth/sms-code")
    Call<JSONObject> codeFromMsisdn(@Body RequestBody body);

    /**
     * userId is a String here and in the other /users/{userId} calls; callers pass
     * String.valueOf(AuthManager.getUserId()).
     */
    @POST("v2/users/{userId}/credentials")
    Call<JSONObject> verifyCredentials(@Path("userId") String userId, @Body RequestBody body);

    @POST("v2/security-code")
    Call<JSONObject> securityCode(@Body RequestBody body);

    @POST("v2/password")
    Call<JSONObject> newPassword(@Body RequestBody body);

    @GET("v2/msisdn")
    Call<JSONObject> msisdnForCookie();

    @POST("v2/me/profile")
    Call<JSONObject> createUser(@Body RequestBody body, @HeaderMap Map<String, String> headers);

    /**
     * A null code drops the query parameter entirely rather than sending an empty one.
     */
    @GET("v2/coupons")
    Call<JSONObject> couponValidation(@Query("code") String code);

    @POST("v2/users/{userId}/coupons")
    Call<JSONObject> redeemCoupon(@Path("userId") String userId, @Body RequestBody body);

    // subscriptions and billing

    @GET("v2/products")
    Call<JSONObject> getProducts();

    @GET("v2/users/{userId}/subscriptions")
    Call<JSONObject> getSubscriptions(@Path("userId") String userId);

    /**
     * RequestV2ActivateSubscription sends a body with "product_id", "enable_security_code" and
     * "mobile_billing".
     */
    @POST("v2/users/{userId}/subscriptions")
    Call<JSONObject> activateSubscription(@Path("userId") String userId, @Body RequestBody body);

    @DELETE("v2/users/{userId}/subscriptions/{subscriptionId}")
    Call<JSONObject> deleteSubscription(@Path("userId") String userId, @Path("subscriptionId") String subscriptionId);

    /**
     * The body holds either "track_id" or "release_id", as RequestV2Charge builds it.
     */
    @POST("v2/users/{userId}/charges")
    Call<JSONObject> charge(@Path("userId") String userId, @Body RequestBody body);

    // catalogue

    @GET("v2/releases/{id}")
    Call<JSONObject> getAlbum(@Path("id") String albumId, @HeaderMap Map<String, String> headers);

    @GET("v2/tracks/{id}")
    Call<JSONObject> getTrack(@Path("id") String trackId);

    @GET("v2/playlists/{id}")
    Call<JSONObject> getPlaylist(@Path("id") String playlistId);

    /**
     * Passing null for range sends no Range header, leaving the page size to the server.
     */
    @GET("v2/playlists/featured")
    Call<JSONObject> getFeaturedPlaylists(@Header("Range") String range);

    @GET("v2/playlists/groups/featured")
    Call<JSONObject> getFeaturedPlaylistGroups();

    @GET("v2/playlists/groups/{id}")
    Call<JSONObject> getPlaylistGroup(@Path("id") String groupId);

    @GET("v2/releases/groups/{id}")
    Call<JSONObject> getReleaseGroup(@Path("id") String groupId, @Header("Range") String range);

    @GET("v2/banners/groups/{id}")
    Call<JSONObject> getBannerGroup(@Path("id") String groupId);

    @GET("v2/releases")
    Call<JSONObject> searchReleases(@Query("query") String query, @Header("Range") String range);

    @GET("v2/tracks")
    Call<JSONObject> searchTracks(@Query("query") String query, @Header("Range") String range);

    @GET("v2/artists")
    Call<JSONObject> searchArtists(@Query("query") String query, @Header("Range") String range);

    /**
     * A null mediaType leaves out "type", which RequestV2ArtistAlbumTop uses to ask for releases
     * of every media type.
     */
    @GET("v2/artists/{id}/releases/top")
    Call<JSONObject> getArtistTopReleases(@Path("id") String artistId, @Query("type") String mediaType, @Header("Range") String range);

    @GET("v2/artists/{id}/tracks/top")
    Call<JSONObject> getArtistTopTracks(@Path("id") String artistId, @Header("Range") String range);

    @GET("v2/programs/{id}")
    Call<JSONObject> getProgram(@Path("id") String programId);

    // streams

    @GET("v2/tracks/{id}/stream")
    Call<JSONObject> getTrackStream(@Path("id") String trackId, @Query("type") String streamType, @Query("download") boolean download);

    @GET("v2/tracks/{id}/preview")
    Call<JSONObject> getTrackPreview(@Path("id") String trackId);

    /**
     * download is a primitive, so it is always sent, as "true" or "false".
     */
    @GET("v2/episodes/{id}/stream")
    Call<JSONObject> getEpisodeStream(@Path("id") String episodeId, @Query("download") boolean download);

    // the user's library

    @GET("v2/users/{userId}/favourites/{kind}")
    Call<JSONObject> getFavourites(@Path("userId") String userId, @Path("kind") String kind, @Header("Range") String range);

    /**
     * kind is a path segment such as "releases" or "tracks", the same segments
     * BatchRequestFavourite reads in its batch.
     */
    @PUT("v2/users/{userId}/favourites/{kind}/{id}")
    Call<JSONObject> addFavourite(@Path("userId") String userId, @Path("kind") String kind, @Path("id") String id);

    @DELETE("v2/users/{userId}/favourites/{kind}/{id}")
    Call<JSONObject> removeFavourite(@Path("userId") String userId, @Path("kind") String kind, @Path("id") String id);

    @GET("v2/users/{userId}/playlists")
    Call<JSONObject> getUserPlaylists(@Path("userId") String userId, @Header("Range") String range);

    @POST("v2/users/{userId}/playlists")
    Call<JSONObject> createPlaylist(@Path("userId") String userId, @Body RequestBody body);

    @PATCH("v2/playlists/{id}")
    Call<JSONObject> renamePlaylist(@Path("id") String playlistId, @Body RequestBody body);

    /**
     * Uses PUT on the same path where addToPlaylist uses POST, so the two differ only by HTTP
     * method.
     */
    @PUT("v2/playlists/{id}/tracks")
    Call<JSONObject> setPlaylistTracks(@Path("id") String playlistId, @Body RequestBody body);

    @POST("v2/playlists/{id}/tracks")
    Call<JSONObject> addToPlaylist(@Path("id") String playlistId, @Body RequestBody body);

    @DELETE("v2/playlists/{id}")
    Call<JSONObject> deletePlaylist(@Path("id") String playlistId);

    @GET("v2/users/{userId}/tracks/recent")
    Call<JSONObject> getRecentTracks(@Path("userId") String userId);
}
