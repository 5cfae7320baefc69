package no.rensavo.lib.api;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.api.retrofit.RestAPI;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.events.LoginEvent;
import no.rensavo.lib.interfaces.LoginListener;
import no.rensavo.lib.interfaces.UpdateListener;
import no.rensavo.lib.model.Subscription;
import no.rensavo.lib.model.User;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in state: the user (phone and password, code, coupon or carrier login) or the visitor
 * (app token), the user's subscriptions and the login events. Events go to the registered
 * LoginListeners and out as the local broadcast "no.rensavo.LOGIN" with extra "LoginEvent":
 * type 1 sign-in started; 2 sign-in finished (extra 0 ok, 1 unknown error, 2 wrong phone or
 * password, 3 no connection, 11 the server's text in details); 3 signed out (extra = logout
 * type); 5 visitor (app) sign-in (extra 0 ok, 1 failed); 6 carrier sign-in or configuration
 * change (extra 0 ok, 1 failed).
 */
public class LoginManager {

    private static final String KEY_USER = "loggedUser";
    private static final String KEY_SUBSCRIPTIONS = "subscriptions";
    private static final String KEY_LAST_CHECKIN = "lastCheckin";
    private static final String KEY_SENT_SUBSCRIPTION = "subscriptionSent";

    private static LoginManager instance;

    private final HashSet<LoginListener> loginListeners = new HashSet<>();
    private User loggedUser;
    private ArrayList<Subscription> subs;

    private LoginManager() {
    }

    public static synchronized LoginManager get() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BeatApp.getAppContext());
    }

    /**
     * The signed-in user's subscriptions as last fetched (empty for visitors).
     */
    public static ArrayList<Subscription> getSubs() {
        return get().loadSubs();
    }

    private synchronized ArrayList<Subscription> loadSubs() {
        if (subs == null) {
            subs = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(prefs().getString(KEY_SUBSCRIPTIONS, "[]"));
                for (int i = 0; i < array.length(); i++) {
                    Subscription subscription = new Subscription();
                    subscription.fromJsonV2(array.getJSONObject(i));
                    subs.add(subscription);
                }
            } catch (JSONException e) {
                Logger.e(".login_manager ", e);
            }
        }
        return subs;
    }

    // ---- state

    /** A user is signed in (not a visitor). */
    public boolean isAuthenticated() {
        return AuthManager.hasUserToken();
    }

    public boolean isVisitor() {
        return !isAuthenticated();
    }

    public boolean hasSubscription() {
        return !getSubs().isEmpty();
    }

    public User getLoggedUser() {
        if (loggedUser == null && isAuthenticated()) {
            String json = prefs().getString(KEY_USER, null);
            if (json != null) {
                try {
                    User user = new User();
                    user.fromJsonV2(new JSONObject(json), BeatDB.get());
                    loggedUser = user;
                } catch (JSONException e) {
                    Logger.e(".login_manager ", e);
                }
            }
        }
        return loggedUser;
    }

    /**
     * True when a signed-in user has a subscription; otherwise, when asked, the subscription screen
     * opens.
     */
    public boolean checkLoggedUser(boolean openSubscriptions) {
        if (isAuthenticated() && hasSubscription()) {
            return true;
        }
        if (openSubscriptions) {
            openSubsActivity();
        }
        return false;
    }

    /**
     * True when the action may go on: a signed-in user with a subscription. Otherwise the
     * subscription screen opens.
     */
    public boolean checkForSubscription(AppCompatActivity activity) {
        return checkLoggedUser(true);
    }

    /**
     * Shown by the activity in front (ShowDialogAlertReceiver).
     */
    public void openSubsActivity() {
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.OPEN_SUBSCRIPTIONS_SCREEN"));
    }

    /** The time of the last full sync; -1 when there was none. */
    public Date getLastCheckin() {
        return new Date(prefs().getLong(KEY_LAST_CHECKIN, -1));
    }

    public void setLastCheckin(Date date) {
        prefs().edit().putLong(KEY_LAST_CHECKIN, date.getTime()).apply();
    }

    // ---- sign-in

    /**
     * Signs in with phone number and password.
     */
    public void loginV2Pass(String msisdn, String password) {
        fireLoginEvent(new LoginEvent(1, 0));
        AuthManager.requestTokenV2FromPassword(msisdn, password, (success, result) -> {
            if (success) {
                fetchLoggedUser(() -> requestForListOfSubscriptions(
                        (code, message) -> fireLoginEvent(new LoginEvent(2, 0))));
            } else {
                fireLoginFailure(result);
            }
        });
    }

    /**
     * Signs in with a coupon (the account holding it as a credential). The listener gets 0 and the
     * coupon code, or -1 and the server's error.
     */
    public void loginV2Coupon(String code, UpdateListener listener) {
        AuthManager.requestTokenV2FromCoupon(code, (success, result) -> {
            if (success) {
                fetchLoggedUser(null);
                listener.onUpdate(0, code);
            } else {
                listener.onUpdate(-1, result);
            }
        });
    }

    /**
     * Starts a visitor session with the app token: LoginEvent type 5.
     */
    public void loginApp() {
        clearSession();
        AuthManager.requestAppToken((success, result) -> fireLoginEvent(new LoginEvent(5, success ? 0 : 1)));
    }

    /**
     * 2 for wrong credentials (invalid_grant), 3 when no answer came, 11 with the server's
     * error_description, else 1.
     */
    private void fireLoginFailure(String error) {
        if (error == null) {
            fireLoginEvent(new LoginEvent(2, 3));
            return;
        }
        try {
            JSONObject json = new JSONObject(error);
            if ("invalid_grant".equals(json.optString("error"))) {
                fireLoginEvent(new LoginEvent(2, 2));
            } else if (json.has("error_description")) {
                fireLoginEvent(new LoginEvent(2, 11, json.getString("error_description")));
            } else {
                fireLoginEvent(new LoginEvent(2, 1));
            }
        } catch (JSONException e) {
            fireLoginEvent(new LoginEvent(2, 1));
        }
    }

    /**
     * Loads the signed-in user (GET /v2/me) and keeps it; then runs done (also on failure).
     */
    public void fetchLoggedUser(Runnable done) {
        RestAPI.get().api().me().enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    User user = new User();
                    user.fromJsonV2(response.body(), BeatDB.get());
                    loggedUser = user;
                    prefs().edit().putString(KEY_USER, response.body().toString()).apply();
                }
                if (done != null) {
                    done.run();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    // ---- subscriptions

    /**
     * Fetches the signed-in user's subscriptions (and the user when not loaded yet). The listener
     * (may be null) gets 0 on success, else the HTTP status or -1 (visitor, no answer) and the
     * error.
     */
    public void requestForListOfSubscriptions(UpdateListener listener) {
        if (!isAuthenticated()) {
            setSubs(new JSONArray());
            if (listener != null) {
                listener.onUpdate(-1, "");
            }
            return;
        }
        if (getLoggedUser() == null) {
            fetchLoggedUser(() -> fetchSubscriptions(listener));
        } else {
            fetchSubscriptions(listener);
        }
    }

    private void fetchSubscriptions(UpdateListener listener) {
        RestAPI.get().api().getSubscriptions(String.valueOf(AuthManager.getUserId())).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    JSONArray array = response.body().optJSONArray("subscriptions");
                    setSubs(array != null ? array : new JSONArray());
                    if (listener != null) {
                        listener.onUpdate(0, "");
                    }
                } else if (listener != null) {
                    listener.onUpdate(response.code(), response.errorBody() != null ? Utils.readStream(response.errorBody().byteStream()) : "");
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (listener != null) {
                    listener.onUpdate(-1, String.valueOf(t.getMessage()));
                }
            }
        });
    }

    private synchronized void setSubs(JSONArray array) {
        prefs().edit().putString(KEY_SUBSCRIPTIONS, array.toString()).apply();
        subs = null;
    }

    /**
     * The id of the signed-in user's subscription to the product, or null.
     */
    public String subscriptionId(String productId) {
        for (Subscription subscription : getSubs()) {
            if (subscription.productId != null && subscription.productId.equals(productId)) {
                return subscription.id;
            }
        }
        return null;
    }

    /**
     * Notes that an activation of the product was sent (it is billed outside the app).
     */
    public void rememberSubscriptionWasSent(String productId) {
        prefs().edit().putString(KEY_SENT_SUBSCRIPTION, productId).apply();
    }

    // ---- sign-out

    public void logout(int type) {
        logout(type, "");
    }

    /**
     * Ends the session (user or visitor) and forgets the user's data (downloads, library, changes
     * not sent yet); the activity in front opens the screen of the logout type
     * (ShowDialogAlertReceiver: 0 login, 1 splash, 2 coupon login, 3 login), then LoginEvent
     * type 3 goes out.
     */
    public void logout(int type, String reason) {
        Logger.i(".login_manager ", "logout " + type + ": " + reason);
        clearSession();
        DataProvider.get().deleteOfflineTracks();
        BeatDB.get().clearUserData();
        prefs().edit().remove(ChangesManager.KEY_PENDING).apply();
        Intent intent = new Intent("no.neat.LOGOUT");
        intent.putExtra("no.rensavo.LOGOUT_TYPE", type);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
        fireLoginEvent(new LoginEvent(3, type));
    }

    private void clearSession() {
        AuthManager.clear();
        loggedUser = null;
        prefs().edit().remove(KEY_USER).remove(KEY_LAST_CHECKIN).apply();
        setSubs(new JSONArray());
    }

    // ---- events

    public boolean registerLoginListener(LoginListener loginListener) {
        synchronized (LoginManager.class) {
            return loginListeners.add(loginListener);
        }
    }

    public void unregisterLoginListener(LoginListener loginListener) {
        synchronized (LoginManager.class) {
            loginListeners.remove(loginListener);
        }
    }

    /**
     * To the registered listeners, then as the local broadcast "no.rensavo.LOGIN".
     */
    public void fireLoginEvent(LoginEvent loginEvent) {
        ArrayList<LoginListener> listeners;
        synchronized (LoginManager.class) {
            listeners = new ArrayList<>(loginListeners);
        }
        for (LoginListener listener : listeners) {
            listener.onLoginEvent(loginEvent);
        }
        Intent intent = new Intent("no.rensavo.LOGIN");
        intent.putExtra("LoginEvent", loginEvent);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }

    /**
     * LoginEvent type 6 extra 0 after a settings change that needs the screens rebuilt.
     */
    public void fireConfigChange() {
        fireLoginEvent(new LoginEvent(6, 0));
    }
}
