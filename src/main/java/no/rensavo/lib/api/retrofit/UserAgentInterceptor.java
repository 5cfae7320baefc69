package no.rensavo.lib.api.retrofit;

import android.os.Build;

import java.io.IOException;

import no.rensavo.lib.BeatApp;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the app's own User-Agent with every call. The players use the same string.
 */
public class UserAgentInterceptor implements Interceptor {

    public static String getUserAgent() {
        return "BeatVibe/" + BeatApp.getVersionName() + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", getUserAgent()).build());
    }
}
