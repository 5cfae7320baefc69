/*
 * Part of the stand-in backend (see StandInServer): the accounts it keeps in memory (the preset
 * ones of catalogue.json and those the app creates), their tokens, SMS codes, credentials,
 * favourites, playlists, downloads, plays and subscriptions. Nothing is ever sent: SMS codes are
 * only kept, for tests to read (StandInServer.lastSmsCode).
 */
package standin.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Accounts {

    /** One account. Tests read it through StandInServer's hooks. */
    public static final class User {
        final String id;
        String msisdn;
        String password;
        String username;
        boolean subscribed;
        final Map<String, Set<String>> favourites = new LinkedHashMap<>();
        final List<Catalogue.Playlist> playlists = new ArrayList<>();
        final Set<String> downloads = new LinkedHashSet<>();
        final List<JSONObject> subscriptions = new ArrayList<>();
        /** Tracks streamed, newest first, each once. */
        final LinkedList<String> recent = new LinkedList<>();

        User(String id, String msisdn, String password, String username) {
            this.id = id;
            this.msisdn = msisdn;
            this.password = password;
            this.username = username;
            for (String kind : new String[] {"releases", "tracks", "artists", "playlists"}) {
                favourites.put(kind, new LinkedHashSet<>());
            }
        }

        public String id() {
            return id;
        }

        public String msisdn() {
            return msisdn;
        }

        public String password() {
            return password;
        }

        public String username() {
            return username;
        }

        public boolean isSubscribed() {
            return subscribed;
        }

        /** Ids of one kind of favourites ("releases", "tracks", "artists", "playlists"), oldest first. */
        Set<String> favourites(String kind) {
            return favourites.get(kind);
        }

        /** Subscribing adds a subscription to the first product; ending it drops them all. */
        void setSubscribed(boolean subscribed, Catalogue catalogue) {
            this.subscribed = subscribed;
            subscriptions.clear();
            if (subscribed) {
                Calendar next = Calendar.getInstance();
                next.add(Calendar.MONTH, 1);
                subscriptions.add(Json.obj("id", "8" + id, "product_id", catalogue.products.keySet().iterator().next(),
                        "next_billing_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(next.getTime())));
            }
        }

        JSONObject json() {
            return Json.obj("id", id, "username", username, "msisdn", msisdn);
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    /** Token to user id; "" for an app (visitor) token. */
    final Map<String, String> tokens = new LinkedHashMap<>();
    /** Normalised msisdn to the last code issued to it; openCodes holds those not used yet. */
    final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, String> openCodes = new LinkedHashMap<>();
    /** Type-4 (coupon) credential hash to user id. */
    final Map<String, String> credentials = new LinkedHashMap<>();
    /** Track id to the number of times it was streamed, by anyone. */
    final Map<String, Integer> plays = new LinkedHashMap<>();
    private int nextUser = 9100;
    private int nextPlaylist = 4100;
    private int nextCode = 1000;

    private final List<JSONObject> presets;

    Accounts(List<JSONObject> presets) {
        this.presets = presets;
        reset();
    }

    /** Back to the preset accounts alone, with nothing issued, favoured, created or played. */
    void reset() {
        users.clear();
        tokens.clear();
        smsCodes.clear();
        openCodes.clear();
        credentials.clear();
        plays.clear();
        nextUser = 9100;
        nextPlaylist = 4100;
        nextCode = 1000;
        for (JSONObject u : presets) {
            add(new User(u.optString("id"), u.optString("msisdn"), u.optString("password"), u.optString("username")));
        }
    }

    /** A leading "+" is left out when numbers are compared. */
    static String normalise(String msisdn) {
        return msisdn != null && msisdn.startsWith("+") ? msisdn.substring(1) : msisdn;
    }

    User add(User user) {
        users.put(user.id, user);
        return user;
    }

    User create(String msisdn) {
        return add(new User(String.valueOf(nextUser++), msisdn, null, null));
    }

    User findMsisdn(String msisdn) {
        String wanted = normalise(msisdn);
        for (User u : users.values()) {
            if (wanted != null && !wanted.isEmpty() && wanted.equals(normalise(u.msisdn))) {
                return u;
            }
        }
        return null;
    }

    User byMsisdn(String msisdn) {
        User u = findMsisdn(msisdn);
        if (u == null) {
            throw new IllegalArgumentException("the stand-in server holds no account for " + msisdn);
        }
        return u;
    }

    String issueToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user == null ? "" : user.id);
        return token;
    }

    String issueCode(String msisdn) {
        String code = String.valueOf(nextCode++);
        smsCodes.put(normalise(msisdn), code);
        openCodes.put(normalise(msisdn), code);
        return code;
    }

    /** True once for the last code issued to this number: a code is used up by a right guess. */
    boolean useCode(String msisdn, String code) {
        String key = normalise(msisdn);
        if (code == null || !code.equals(openCodes.get(key))) {
            return false;
        }
        openCodes.remove(key);
        return true;
    }

    String newPlaylistId() {
        return String.valueOf(nextPlaylist++);
    }

    void played(User user, String trackId) {
        plays.merge(trackId, 1, Integer::sum);
        user.recent.remove(trackId);
        user.recent.addFirst(trackId);
    }
}
