package no.rensavo.lib.api.v2;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.model.ITrackContainer;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.RuntimeLogger;
import no.rensavo.lib.utils.Utils;
import no.rensavo.lib.utils.ValidationUtils;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This is base implementation for sequent launch of requests to database
 * and web api service (V2). The actual requests (db/web) to different endpoints
 * should extend this class.
 */
public abstract class DataFlowV2Request<T> extends BaseV2Request<T> {

  /**
   * Fixed pool of 10 threads with an unbounded queue, shared by all request instances. It runs only
   * the db writes in updateDb(), off the response callback thread. The keep-alive of 0 has no
   * effect because there are never threads beyond the core ten.
   */
  private static final ThreadPoolExecutor threadPoolExecutor =
      new ThreadPoolExecutor(10, 10, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

  /** Headers of server response */
  protected HashMap<String, String> responseHeaders = null;

  private NetworkManager networkManager = NetworkManager.get();

  public DataFlowV2Request(String type) {
    super(type);
  }

  /**
   * requestType sets the order of sources. "db_and_network" runs the db first and then the web,
   * "network" runs the web only, and "db" runs the db only. Any other value does nothing beyond
   * super.exec().
   */
  @Override
  public void exec(IResultListener<T> dataListener) {
    super.exec(dataListener);
    switch (requestType) {
      case "db_and_network":
        // the web request follows once the db task has finished
        new DBTask().execute();
        break;
      case "network":
        webRequestIfPossible();
        break;
      case "db":
        new DBTask().execute();
        break;
    }
  }

  /**
   * When syncing is not possible the listener still gets a "network" result, flagged with
   * webRequestNotExecuted, so callers waiting for the network stage are not left hanging.
   */
  void webRequestIfPossible() {
    if (networkManager.canSync()) {
      RuntimeLogger.add("Request (v2): " + this.type + "...",false);
      fromWeb();
    } else {
      result.webRequestNotExecuted = true;
      publishResult("network");
    }
  }

  /**
   * Subclasses should override this to go to the database and get the data
   * (if any).
   *
   * @return the data if present in the database (null otherwise)
   */
  abstract T fromDb();

  /** Subclasses should override this to go to the web */
  abstract void fromWeb();

  /**
   * Subclasses should parse {@code JSONObject} into their internal {@code T}
   * data type.
   */
  abstract T parseData(JSONObject json);

  abstract void updateDb();

  /** Indicates if you have a db update in {@link #updateDb()} */
  boolean updatesDB() {
    // Subclasses without a local store return false so no executor task is queued.
    return true;
  }

  @Override
  public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
    // The status is recorded before the success branch, so it is set on both success and failure.
    result.status = response.code();
    if (response.isSuccessful()) {
      RuntimeLogger.add("Request (v2): " + this.type + " - OK",false);
      responseHeaders = convertHeaders(response.headers());
      result.data = parseData(response.body());
      // The result is published before the db write is queued, so listeners never wait for the
      // write. The write happens only when parsed data is present and completeRequest is set.
      publishResult("network");

      if (ValidationUtils.present(result.data) && completeRequest) {
        if (updatesDB()) {
          threadPoolExecutor.execute(this::updateDb);
        }
      }
    } else {
      // These flavor-specific side effects run before the generic failure result is published.
      checkErrorForFabel404RequestAlbum(response);
      checkErrorFor403RequestActiveSubscriptions(response);
      onResponseFailure(response);
    }
  }

  protected void onResponseFailure(Response response) {
    String msg = Utils.readStream(response.errorBody().byteStream());
    Logger.e(".v2api         ", msg);
    // An empty error body is logged as "Network error", but errorRetrofit still receives the empty
    // string.
    if (!"".equalsIgnoreCase(msg)) {
      RuntimeLogger.add("Request (v2): " + this.type + " - " + msg + " (" + response.raw().code() + ")",true);
    } else {
      RuntimeLogger.add("Request (v2): " + this.type + " - Network error",true);
    }
    result.errorRetrofit = msg;
    publishResult("network");
  }

  /**
   * Headers.get(name) returns the last value for a name, so a header that repeats keeps a single
   * value in the map.
   */
  private HashMap<String, String> convertHeaders(Headers headers) {
    HashMap<String, String> headerMap = new HashMap<>();
    for (int i = 0; i < headers.size(); i++) {
      String key = headers.name(i);
      String value = headers.get(key);
      headerMap.put(key, value);
    }
    return headerMap;
  }

  /**
   * Only a 404 on an album request in the "fabel" flavor removes the book locally. Other 404s fall
   * through to the normal failure handling.
   */
  private void checkErrorForFabel404RequestAlbum(retrofit2.Response response) {
    if (response.code() == 404 &&
        this instanceof RequestV2Album &&
        config.checkFlavor("fabel")) {

      ((RequestV2Album)this).removeBookFromApp();
    }
  }

  private void checkErrorFor403RequestActiveSubscriptions(retrofit2.Response response) {
    if (response.code() == 403
        && this instanceof RequestV2ActivateSubscription
        && config.checkFlavor("gp", "vibe")) {

      // The url stays "" when there is no body or it fails to parse. It becomes "google.com" when
      // the key is missing, and null when the server sent a JSON null, which optString returns as
      // the text "null". The broadcast is sent in every case.
      String url = "";
      try {
        if (response.errorBody() != null) {
          url = new JSONObject(response.errorBody().source().peek().readUtf8()).optString("confirmation_url", "google.com");
        }
      } catch (JSONException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (url.equalsIgnoreCase("null")) {
        url = null;
      }

      Intent intent = new Intent("no.rensavo.REDIRECTED_FROM_MIGRATION");
      intent.putExtra("RedirectUrl", url);
      LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }
  }

  /**
   * fromDb() runs on a background thread, while onPostExecute runs on the main thread, where the
   * result is published.
   */
  class DBTask extends AsyncTask<Void, Void, T> {
    @Override
    protected T doInBackground(Void... params) {
      return fromDb();
    }

    @Override
    protected void onPostExecute(T resultData) {

      if (checkResult(resultData)) {
        result.data = resultData;
        publishResult("db");
      }

      // The web request follows even when the db data was rejected, so an empty cache still leads
      // to a network fetch.
      if (requestType.equals("db_and_network")) {
        webRequestIfPossible();
      }
    }

    /**
     * A null result is rejected. Track containers with a null or empty track list are also
     * rejected, so no "db" result is published for them.
     */
    boolean checkResult(T resultData) {
      if (resultData == null) {
        return false;
      }

      if (resultData instanceof ITrackContainer) {
        ITrackContainer container = (ITrackContainer)resultData;
        return container.getTracksInfo() != null
            && !container.getTracksInfo().isEmpty();
      } else {
        return true;
      }
    }
  }
}
