package no.rensavo.lib.api.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import no.rensavo.lib.BeatApp;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Holds the Retrofit client of the REST API v2 at BeatConfig.getApiBaseUrl(). Answers are read as
 * org.json.JSONObject and callbacks run on the main looper.
 */
public class RestAPI {

    private static RestAPI instance;

    private final OkHttpClient client;
    private final NetworkApi api;

    private RestAPI() {
        client = new OkHttpClient.Builder()
                .addInterceptor(new UserAgentInterceptor())
                .addInterceptor(new AuthManager())
                .build();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder()
                .baseUrl(BeatApp.config().getApiBaseUrl())
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(new JsonObjectConverterFactory())
                .build()
                .create(NetworkApi.class);
    }

    public static synchronized RestAPI get() {
        if (instance == null) {
            instance = new RestAPI();
        }
        return instance;
    }

    public NetworkApi api() {
        return api;
    }

    /**
     * The HTTP client behind api(), for plain downloads of media URLs.
     */
    public OkHttpClient client() {
        return client;
    }

    /**
     * Reads a response body as a JSONObject; an empty body gives null.
     */
    static class JsonObjectConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != JSONObject.class) {
                return null;
            }
            return (Converter<ResponseBody, JSONObject>) body -> {
                String text = body.string();
                if (text.trim().isEmpty()) {
                    return null;
                }
                try {
                    return new JSONObject(text);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            };
        }
    }
}
