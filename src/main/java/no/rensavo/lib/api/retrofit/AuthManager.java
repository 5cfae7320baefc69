package no.rensavo.lib.api.retrofit;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.IOException;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.events.LoginEvent;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.RuntimeLogger;
import no.rensavo.lib.utils.Utils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Obtains the tokens of the REST API v2 (POST /v2/oauth/token) and adds the current one to every
 * call as "Authorization: Bearer". The signed-in user's token wins over the app (visitor) token.
 * Tokens are kept in the default SharedPreferences.
 */
public class AuthManager implements Interceptor {

    private static final String KEY_APP_TOKEN = "apiAppToken";
    private static final String KEY_USER_TOKEN = "apiUserToken";
    private static final String KEY_USER_ID = "apiUserId";

    /**
     * success with the token, or failure with the server's error body (null when no answer came).
     */
    public interface TokenListener {
        void onResult(boolean success, String result);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BeatApp.getAppContext());
    }

    /**
     * The token sent with calls: the user's when signed in, else the app token, else null.
     */
    public static String getToken() {
        String userToken = prefs().getString(KEY_USER_TOKEN, null);
        return userToken != null ? userToken : prefs().getString(KEY_APP_TOKEN, null);
    }

    public static boolean hasUserToken() {
        return prefs().getString(KEY_USER_TOKEN, null) != null;
    }

    public static String getUserId() {
        return prefs().getString(KEY_USER_ID, null);
    }

    /**
     * Forgets both tokens and the user id.
     */
    public static void clear() {
        prefs().edit().remove(KEY_USER_TOKEN).remove(KEY_USER_ID).remove(KEY_APP_TOKEN).apply();
    }

    /**
     * App (visitor) token; it does not end a user's session.
     */
    public static void requestAppToken(TokenListener listener) {
        requestToken(grant("client_credentials"), listener);
    }

    public static void requestTokenV2FromPassword(String msisdn, String password, TokenListener listener) {
        JSONObject grant = grant("password");
        put(grant, "username", msisdn);
        put(grant, "password", password);
        requestToken(grant, listener);
    }

    /**
     * Token from the code the server sent to msisdn (sign-up). The user is then loaded.
     */
    public static void requestTokenV2FromCodeAndMsisdn(String msisdn, String code, TokenListener listener) {
        JSONObject grant = grant("sms_code");
        put(grant, "msisdn", msisdn);
        put(grant, "code", code);
        requestToken(grant, (success, result) -> {
            if (success) {
                LoginManager.get().fetchLoggedUser(null);
            }
            if (listener != null) {
                listener.onResult(success, result);
            }
        });
    }

    /**
     * Token from the carrier's signed msisdn (automatic login). The outcome is also sent as
     * LoginEvent type 6 (extra 0 ok, 1 failed) to the login listeners and the LOGIN broadcast.
     */
    public static void requestTokenV2FromSignedMsisdn(String msisdn, String signature, TokenListener listener) {
        JSONObject grant = grant("signed_msisdn");
        put(grant, "msisdn", msisdn);
        put(grant, "signature", signature);
        requestToken(grant, (success, result) -> {
            if (success) {
                LoginManager.get().fetchLoggedUser(null);
            }
            LoginManager.get().fireLoginEvent(new LoginEvent(6, success ? 0 : 1));
            if (listener != null) {
                listener.onResult(success, result);
            }
        });
    }

    /**
     * Token of the account that holds the coupon hash as a credential.
     */
    public static void requestTokenV2FromCoupon(String code, TokenListener listener) {
        JSONObject grant = grant("coupon");
        put(grant, "code", code);
        requestToken(grant, listener);
    }

    private static JSONObject grant(String grantType) {
        JSONObject grant = new JSONObject();
        put(grant, "grant_type", grantType);
        return grant;
    }

    private static void put(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
    }

    /**
     * An answer with "user_id" is a user token and starts the user's session; one without is the
     * app token.
     */
    private static void requestToken(JSONObject grant, TokenListener listener) {
        RestAPI.get().api().token(new RequestBodyBuilder().setBody(grant).build()).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                if (response.isSuccessful() && response.body() != null && response.body().has("access_token")) {
                    JSONObject body = response.body();
                    String token = body.optString("access_token");
                    if (body.has("user_id")) {
                        prefs().edit().putString(KEY_USER_TOKEN, token).putString(KEY_USER_ID, body.optString("user_id")).apply();
                    } else {
                        prefs().edit().putString(KEY_APP_TOKEN, token).apply();
                    }
                    RuntimeLogger.add("Token (v2) - OK", false);
                    if (listener != null) {
                        listener.onResult(true, token);
                    }
                } else {
                    String error = response.errorBody() != null ? Utils.readStream(response.errorBody().byteStream()) : "";
                    RuntimeLogger.add("Token (v2) - " + error + " (" + response.code() + ")", true);
                    if (listener != null) {
                        listener.onResult(false, error);
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                RuntimeLogger.add("Token (v2) - Network error", true);
                if (listener != null) {
                    listener.onResult(false, null);
                }
            }
        });
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = getToken();
        if (token == null || request.header("Authorization") != null || request.url().encodedPath().endsWith("/oauth/token")) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer " + token).build());
    }
}
