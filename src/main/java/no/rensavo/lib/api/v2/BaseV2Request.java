package no.rensavo.lib.api.v2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.BeatConfig;
import no.rensavo.lib.api.retrofit.RequestBodyBuilder;
import no.rensavo.lib.api.retrofit.RestAPI;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.RuntimeLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Base of the REST API v2 requests: the result, the request type ("db", "network",
 * "db_and_network"; "network" unless set) and the publishing of each result as a
 * "no.rensavo.DATA_ARRIVED" broadcast and to the listener, on the main looper.
 */
public abstract class BaseV2Request<T> implements Callback<JSONObject> {

    /** The DataType of the broadcast. */
    protected String type;
    protected String requestType = "network";
    protected V2Result<T> result = new V2Result<>();
    /** Gates the db write after a successful answer. */
    protected boolean completeRequest = true;
    protected BeatConfig config = BeatApp.config();
    protected BeatDB beatDB = BeatDB.get();
    protected RestAPI restAPI = RestAPI.get();
    protected RequestBodyBuilder requestBodyBuilder = new RequestBodyBuilder();

    private IResultListener<T> listener;

    public BaseV2Request(String type) {
        this.type = type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void exec(IResultListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Sends the result as "no.rensavo.DATA_ARRIVED" with the extras "DataType", "V2ApiResult" and
     * "V2DataSourceType" (source: "db" or "network"), then hands it to the listener.
     */
    protected void publishResult(String source) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = new Intent("no.rensavo.DATA_ARRIVED");
            intent.putExtra("DataType", type);
            intent.putExtra("V2ApiResult", result);
            intent.putExtra("V2DataSourceType", source);
            LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
            if (listener != null) {
                listener.onResult(result, source);
            }
        });
    }

    /**
     * The entity an answer wraps in its kind ({"track":{...}}); an empty object when absent.
     */
    static JSONObject unwrap(JSONObject json, String kind) {
        JSONObject inner = json.optJSONObject(kind);
        return inner != null ? inner : new JSONObject();
    }

    /**
     * One GET sub-request of a batch body; range (e.g. "0-9") may be null.
     */
    static JSONObject batchGet(String url, String range) {
        JSONObject request = new JSONObject();
        try {
            JSONObject headers = new JSONObject();
            if (range != null) {
                headers.put("Range", range);
            }
            request.put("method", "GET");
            request.put("url", url);
            request.put("headers", headers);
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return request;
    }

    /**
     * The body {"requests":[...]} of a batch call.
     */
    static JSONObject batchBody(JSONObject... requests) {
        JSONObject body = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (JSONObject request : requests) {
                array.put(request);
            }
            body.put("requests", array);
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return body;
    }

    /** Reads the data of this request's result back from a Parcel. */
    protected abstract SelfParcel<T> getSelfParcel();

    /**
     * No answer at all (no connection, timeout): the error is the failure's message.
     */
    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        result.errorRetrofit = String.valueOf(t.getMessage());
        RuntimeLogger.add("Request (v2): " + type + " - Network error", true);
        publishResult("network");
    }
}
