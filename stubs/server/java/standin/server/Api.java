/*
 * Part of the stand-in backend (see StandInServer): the REST API v2 endpoints the app calls,
 * each answer computed from the catalogue, the accounts
 * and the request. Billing is outside: activating a subscription or charging never succeeds here.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import standin.server.Catalogue.Playlist;
import standin.server.Catalogue.View;
import standin.server.StandInServer.Answer;
import standin.server.StandInServer.Failure;
import standin.server.StandInServer.Req;

final class Api {

    private static final List<String> KINDS = Arrays.asList("releases", "tracks", "artists", "playlists");

    private final StandInServer server;
    private final Catalogue catalogue;
    private final Accounts accounts;

    Api(StandInServer server) {
        this.server = server;
        this.catalogue = server.catalogue;
        this.accounts = server.accounts;
    }

    void register() {
        server.route("POST", "/v2/batch", server::batch);

        // sign-in and accounts
        server.route("POST", "/v2/oauth/token", this::token);
        // signing up needs no token: only createEmptyAccout marks its call as made with the app's
        server.route("POST", "/v2/oauth/sms-code", req -> {
            accounts.issueCode(account(req.json().optString("msisdn")).msisdn);
            return Answer.ok(new JSONObject());
        });
        server.route("GET", "/v2/msisdn", req -> Answer.error(404, "not_found", "No phone number for this connection"));
        server.route("GET", "/v2/me", req -> Answer.ok("user", user(req).json()));
        server.route("POST", "/v2/me/profile", this::profile);
        server.route("POST", "/v2/users", this::createAccount);
        server.route("POST", "/v2/users/{userId}/credentials", this::credentials);
        server.route("POST", "/v2/security-code", req -> {
            view(req);
            accounts.issueCode(account(req.json().optString("msisdn")).msisdn);
            return Answer.ok(new JSONObject());
        });
        server.route("POST", "/v2/password", this::newPassword);
        server.route("GET", "/v2/coupons", req -> {
            view(req);
            // the stand-in holds no coupons: no code is known
            return Answer.ok("coupons", new JSONArray());
        });
        server.route("POST", "/v2/users/{userId}/coupons", req -> {
            own(req);
            throw notFound("coupon " + req.json().optString("code"));
        });

        // subscriptions and billing
        server.route("GET", "/v2/products", req -> {
            view(req);
            return Answer.ok("products", new JSONArray(catalogue.products.values()));
        });
        server.route("GET", "/v2/users/{userId}/subscriptions", req -> Answer.ok("subscriptions", new JSONArray(own(req).subscriptions)));
        server.route("POST", "/v2/users/{userId}/subscriptions", this::activateSubscription);
        server.route("DELETE", "/v2/users/{userId}/subscriptions/{subscriptionId}", this::deleteSubscription);
        server.route("GET", "/v2/billing/confirm", req -> Answer.text(200,
                "<html><body><p>The payment is made with the billing service, which this stand-in does not reach."
                        + " Nothing was charged and no subscription was granted.</p></body></html>")
                .header("Content-Type", "text/html; charset=utf-8"));
        server.route("POST", "/v2/users/{userId}/charges", req -> {
            own(req);
            JSONObject body = req.json();
            if (body.has("track_id")) {
                trackId(body.optString("track_id"));
            } else {
                releaseId(body.optString("release_id"));
            }
            return Answer.error(402, "payment_required", "Payment was not completed");
        });

        // catalogue
        server.route("GET", "/v2/releases", req -> {
            View v = view(req);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : catalogue.releases.values()) {
                if (Catalogue.matches(query(req), r.optString("title"), catalogue.artistName(r.optString("artist")))) {
                    list.add(catalogue.release(v, r.optString("id"), false));
                }
            }
            return server.page(req, "releases", list);
        });
        server.route("GET", "/v2/releases/groups/featured", req -> {
            View v = view(req);
            List<JSONObject> list = new ArrayList<>();
            for (String id : catalogue.featured("releaseGroups")) {
                JSONObject g = catalogue.releaseGroups.get(id);
                list.add(catalogue.releaseGroup(v, g, Json.strings(g.optJSONArray("releases"))));
            }
            return server.page(req, "groups", list);
        });
        server.route("GET", "/v2/releases/groups/{id}", req -> {
            View v = view(req);
            JSONObject g = found(catalogue.releaseGroups, req.param("id"), "release group");
            List<String> ids = Json.strings(g.optJSONArray("releases"));
            int[] range = server.range(req, ids.size());
            return Answer.ok("group", catalogue.releaseGroup(v, g, ids.subList(range[0], range[1] + 1)))
                    .header("Content-Range", StandInServer.contentRange("releases", range, ids.size()));
        });
        server.route("GET", "/v2/releases/{id}", req -> Answer.ok("release", catalogue.release(view(req), releaseId(req.param("id")), true)));
        server.route("GET", "/v2/releases/{id}/similar", req -> {
            View v = view(req);
            return server.page(req, "releases", releases(v, catalogue.similar(releaseId(req.param("id")))));
        });
        server.route("GET", "/v2/tracks", req -> {
            View v = view(req);
            List<JSONObject> list = new ArrayList<>();
            for (String id : catalogue.tracks.keySet()) {
                if (Catalogue.matches(query(req), catalogue.tracks.get(id).optString("title"), catalogue.artistName(catalogue.trackArtist(id)))) {
                    list.add(catalogue.track(v, id, true));
                }
            }
            return server.page(req, "tracks", list);
        });
        server.route("GET", "/v2/tracks/{id}", req -> Answer.ok("track", catalogue.track(view(req), trackId(req.param("id")), true)));
        server.route("GET", "/v2/artists", req -> {
            View v = view(req);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : catalogue.artists.values()) {
                if (Catalogue.matches(query(req), a.optString("title"))) {
                    list.add(catalogue.artist(v, a.optString("id"), false));
                }
            }
            return server.page(req, "artists", list);
        });
        server.route("GET", "/v2/artists/{id}", req -> Answer.ok("artist", catalogue.artist(view(req), artistId(req.param("id")), true)));
        server.route("GET", "/v2/artists/{id}/releases", req -> {
            View v = view(req);
            List<String> ids = artistReleases(artistId(req.param("id")), null);
            ids.sort(Comparator.comparing((String id) -> catalogue.releases.get(id).optString("release_date")).reversed());
            return server.page(req, "releases", releases(v, ids));
        });
        server.route("GET", "/v2/artists/{id}/releases/top", req -> {
            View v = view(req);
            List<String> ids = artistReleases(artistId(req.param("id")), req.query.get("type"));
            ids.sort(Comparator.comparingInt(this::releasePlays).reversed());
            return server.page(req, "releases", releases(v, ids));
        });
        server.route("GET", "/v2/artists/{id}/tracks/top", req -> {
            View v = view(req);
            String artistId = artistId(req.param("id"));
            List<String> ids = new ArrayList<>();
            for (String id : catalogue.tracks.keySet()) {
                if (artistId.equals(catalogue.trackArtist(id)) && !catalogue.tracks.get(id).optBoolean("video")) {
                    ids.add(id);
                }
            }
            ids.sort(Comparator.comparingInt((String id) -> accounts.plays.getOrDefault(id, 0)).reversed());
            List<JSONObject> list = new ArrayList<>();
            for (String id : ids) {
                list.add(catalogue.track(v, id, true));
            }
            return server.page(req, "tracks", list);
        });
        server.route("GET", "/v2/playlists", req -> {
            View v = view(req);
            List<JSONObject> list = new ArrayList<>();
            for (Playlist p : catalogue.playlists.values()) {
                if (Catalogue.matches(query(req), p.title)) {
                    list.add(catalogue.playlist(v, p, false));
                }
            }
            return server.page(req, "playlists", list);
        });
        server.route("GET", "/v2/playlists/featured", req -> {
            View v = view(req);
            List<JSONObject> list = new ArrayList<>();
            for (String id : catalogue.featured("playlists")) {
                list.add(catalogue.playlist(v, catalogue.playlists.get(id), true));
            }
            return server.page(req, "playlists", list);
        });
        server.route("GET", "/v2/playlists/groups/featured", req -> {
            View v = view(req);
            List<JSONObject> list = new ArrayList<>();
            for (String id : catalogue.featured("playlistGroups")) {
                list.add(catalogue.playlistGroup(v, catalogue.playlistGroups.get(id)));
            }
            return server.page(req, "groups", list);
        });
        server.route("GET", "/v2/playlists/groups/{id}", req -> {
            View v = view(req);
            JSONObject g = found(catalogue.playlistGroups, req.param("id"), "playlist group");
            return Answer.ok("group", catalogue.playlistGroup(v, g));
        });
        server.route("GET", "/v2/playlists/{id}", req -> {
            View v = view(req);
            return Answer.ok("playlist", catalogue.playlist(v, playlist(v, req.param("id")), true));
        });
        server.route("GET", "/v2/banners/groups", req -> {
            View v = view(req);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : catalogue.bannerGroups.values()) {
                list.add(catalogue.bannerGroup(v, g));
            }
            return server.page(req, "groups", list);
        });
        server.route("GET", "/v2/banners/groups/{id}", req -> {
            View v = view(req);
            JSONObject g = found(catalogue.bannerGroups, req.param("id"), "banner group");
            return Answer.ok("group", catalogue.bannerGroup(v, g));
        });
        server.route("GET", "/v2/programs/{id}", req -> {
            View v = view(req);
            JSONObject p = found(catalogue.programs, req.param("id"), "program");
            return Answer.ok("program", catalogue.program(v, p));
        });
        server.route("GET", "/v2/radio/stations", req -> {
            View v = view(req);
            JSONArray list = new JSONArray();
            for (JSONObject s : catalogue.stations.values()) {
                list.put(catalogue.station(v, s));
            }
            return Answer.ok("stations", list);
        });

        // streams
        server.route("GET", "/v2/tracks/{id}/stream", req -> {
            View v = view(req);
            String id = trackId(req.param("id"));
            String type = req.query.get("type");
            if (type != null && type.startsWith("h264") != catalogue.tracks.get(id).optBoolean("video")) {
                throw notFound(type + " stream of track " + id);
            }
            if (v.user == null || !v.user.subscribed) {
                return Answer.text(403, "User has no valid subscription");
            }
            if ("true".equals(req.query.get("download"))) {
                v.user.downloads.add(id);
            } else {
                accounts.played(v.user, id);
            }
            return Answer.ok("stream", Json.obj("id", id, "url", catalogue.streamUrl(v, id)));
        });
        server.route("GET", "/v2/tracks/{id}/preview", req -> {
            View v = view(req);
            String id = trackId(req.param("id"));
            return Answer.ok("stream", Json.obj("id", id, "url", catalogue.streamUrl(v, id)));
        });
        server.route("GET", "/v2/episodes/{id}/stream", req -> {
            View v = view(req);
            if (v.user == null || !v.user.subscribed) {
                return Answer.text(403, "Subscription required");
            }
            // the catalogue holds no podcasts
            throw notFound("episode " + req.param("id"));
        });

        // the user's library
        server.route("GET", "/v2/users/{userId}/favourites/{kind}", req -> {
            View v = view(req);
            Accounts.User owner = found(accounts.users, req.param("userId"), "user");
            String kind = kind(req);
            List<String> ids = new ArrayList<>(owner.favourites(kind));
            Collections.reverse(ids);
            return server.page(req, kind, items(v, kind, ids));
        });
        server.route("PUT", "/v2/users/{userId}/favourites/{kind}/{itemId}", req -> {
            Accounts.User user = own(req);
            String kind = kind(req);
            String id = req.param("itemId");
            items(new View(req.base, user), kind, Collections.singletonList(id));
            for (String[] one : oneFavourite(kind, id)) {
                user.favourites(one[0]).remove(one[1]);
                user.favourites(one[0]).add(one[1]);
            }
            return Answer.ok(new JSONObject());
        });
        server.route("DELETE", "/v2/users/{userId}/favourites/{kind}/{itemId}", req -> {
            for (String[] one : oneFavourite(kind(req), req.param("itemId"))) {
                own(req).favourites(one[0]).remove(one[1]);
            }
            return Answer.ok(new JSONObject());
        });
        server.route("GET", "/v2/users/{userId}/playlists", req -> {
            Accounts.User user = own(req);
            View v = new View(req.base, user);
            List<JSONObject> list = new ArrayList<>();
            for (Playlist p : user.playlists) {
                list.add(catalogue.playlist(v, p, false));
            }
            List<String> followed = new ArrayList<>(user.favourites("playlists"));
            Collections.reverse(followed);
            for (String id : followed) {
                list.add(catalogue.playlist(v, playlist(v, id), false));
            }
            return server.page(req, "playlists", list);
        });
        server.route("POST", "/v2/users/{userId}/playlists", req -> {
            Accounts.User user = own(req);
            JSONObject body = req.json();
            String title = body.optString("title").trim();
            if (title.isEmpty()) {
                return Answer.error(400, "invalid_request", "A playlist needs a title");
            }
            List<String> tracks = trackIds(body.optJSONArray("tracks"));
            Playlist p = new Playlist(accounts.newPlaylistId(), title, "", tracks, user.id);
            user.playlists.add(p);
            return Answer.json(201, Json.obj("playlist", catalogue.playlist(new View(req.base, user), p, true)));
        });
        server.route("PATCH", "/v2/playlists/{id}", req -> {
            View v = view(req);
            Playlist p = ownPlaylist(v, req.param("id"));
            String title = req.json().optString("title").trim();
            if (title.isEmpty()) {
                return Answer.error(400, "invalid_request", "A playlist needs a title");
            }
            p.title = title;
            return Answer.ok("playlist", catalogue.playlist(v, p, true));
        });
        server.route("PUT", "/v2/playlists/{id}/tracks", req -> {
            View v = view(req);
            Playlist p = ownPlaylist(v, req.param("id"));
            List<String> tracks = trackIds(req.json().optJSONArray("tracks"));
            p.tracks.clear();
            p.tracks.addAll(tracks);
            return Answer.ok("playlist", catalogue.playlist(v, p, true));
        });
        server.route("POST", "/v2/playlists/{id}/tracks", req -> {
            View v = view(req);
            Playlist p = ownPlaylist(v, req.param("id"));
            JSONObject body = req.json();
            List<String> tracks;
            if (body.has("release_id")) {
                tracks = new ArrayList<>();
                for (JSONObject t : Json.objects(catalogue.releases.get(releaseId(body.optString("release_id"))).optJSONArray("tracks"))) {
                    tracks.add(t.optString("id"));
                }
            } else if (body.has("playlist_id")) {
                tracks = new ArrayList<>(playlist(v, body.optString("playlist_id")).tracks);
            } else {
                tracks = trackIds(body.optJSONArray("tracks"));
            }
            p.tracks.addAll(tracks);
            return Answer.ok("playlist", catalogue.playlist(v, p, true));
        });
        server.route("DELETE", "/v2/playlists/{id}", req -> {
            View v = view(req);
            Playlist p = ownPlaylist(v, req.param("id"));
            v.user.playlists.remove(p);
            return Answer.ok(new JSONObject());
        });
        server.route("GET", "/v2/users/{userId}/tracks/recent", req -> {
            Accounts.User user = own(req);
            View v = new View(req.base, user);
            List<JSONObject> list = new ArrayList<>();
            for (String id : user.recent) {
                list.add(catalogue.track(v, id, true));
            }
            return server.page(req, "tracks", list);
        });
    }

    // ---- sign-in and accounts ----

    private Answer token(Req req) {
        JSONObject body = req.json();
        String grant = body.optString("grant_type");
        Accounts.User user;
        switch (grant) {
            case "client_credentials":
                return Answer.ok(tokenAnswer(null));
            case "password": {
                user = accounts.findMsisdn(body.optString("username"));
                boolean right = user != null && user.password != null && user.password.equals(body.optString("password"));
                return right ? Answer.ok(tokenAnswer(user)) : wrongGrant();
            }
            case "sms_code": {
                user = accounts.findMsisdn(body.optString("msisdn"));
                boolean right = user != null && accounts.useCode(user.msisdn, body.optString("code"));
                return right ? Answer.ok(tokenAnswer(user)) : wrongGrant();
            }
            case "signed_msisdn":
                // no carrier signs numbers for the stand-in
                return wrongGrant();
            case "coupon": {
                user = accounts.users.get(accounts.credentials.get(body.optString("code")));
                return user != null ? Answer.ok(tokenAnswer(user)) : wrongGrant();
            }
            default:
                return Answer.error(400, "unsupported_grant_type", "Unsupported grant type " + grant);
        }
    }

    private JSONObject tokenAnswer(Accounts.User user) {
        return Json.obj("access_token", accounts.issueToken(user), "token_type", "bearer", "expires_in", 86400,
                "user_id", user == null ? null : user.id);
    }

    private static Answer wrongGrant() {
        return Answer.error(400, "invalid_grant", "Wrong phone number or password");
    }

    private Answer createAccount(Req req) {
        String msisdn = req.json().optString("msisdn").trim();
        if (!msisdn.isEmpty() && !msisdn.matches("\\+?[0-9]{8,15}")) {
            return Answer.error(400, "invalid_msisdn", "Invalid msisdn format");
        }
        if (accounts.findMsisdn(msisdn) != null) {
            return Answer.error(409, "conflict", "This phone number is already registered");
        }
        return Answer.json(201, Json.obj("user", accounts.create(msisdn).json()));
    }

    private Answer credentials(Req req) {
        view(req);
        Accounts.User user = found(accounts.users, req.param("userId"), "user");
        String credential = req.json().optString("credential");
        String holder = accounts.credentials.get(credential);
        if (holder != null && !holder.equals(user.id)) {
            return Answer.error(409, "conflict", "This credential is taken");
        }
        accounts.credentials.put(credential, user.id);
        return Answer.ok(new JSONObject());
    }

    private Answer newPassword(Req req) {
        view(req);
        JSONObject body = req.json();
        Accounts.User user = account(body.optString("msisdn"));
        if (!accounts.useCode(user.msisdn, body.optString("code"))) {
            return Answer.error(400, "invalid_code", "Wrong code");
        }
        user.password = body.optString("password");
        return Answer.ok(new JSONObject());
    }

    private Answer profile(Req req) {
        Accounts.User user = user(req);
        String username = req.json().optString("username").trim();
        if (!username.isEmpty()) {
            for (Accounts.User other : accounts.users.values()) {
                if (other != user && username.equalsIgnoreCase(other.username)) {
                    return Answer.error(409, "conflict", "This username is taken");
                }
            }
            user.username = username;
        }
        return Answer.ok("user", user.json());
    }

    // ---- subscriptions ----

    private Answer activateSubscription(Req req) {
        own(req);
        String product = req.json().optString("product_id");
        if (!catalogue.products.containsKey(product)) {
            throw notFound("product " + product);
        }
        JSONObject body = Json.obj("error", "confirmation_required", "error_description", "Confirm the payment",
                "confirmation_url", req.base + "v2/billing/confirm?product_id=" + product);
        return Answer.json(403, body);
    }

    private Answer deleteSubscription(Req req) {
        Accounts.User user = own(req);
        for (Iterator<JSONObject> it = user.subscriptions.iterator(); it.hasNext(); ) {
            JSONObject s = it.next();
            if (s.optString("id").equals(req.param("subscriptionId"))) {
                it.remove();
                user.subscribed = !user.subscriptions.isEmpty();
                return Answer.ok("subscription", s);
            }
        }
        throw notFound("subscription " + req.param("subscriptionId"));
    }

    // ---- tokens ----

    /** Any valid token (app or user): the view for its user, or for no user. 401 without one. */
    private View view(Req req) {
        String token = req.token();
        String userId = token == null ? null : accounts.tokens.get(token);
        if (userId == null) {
            throw new Failure(401, Answer.error(401, "invalid_token", "Sign in first"));
        }
        return new View(req.base, accounts.users.get(userId));
    }

    /** A user token; 401 for an app token or none. */
    private Accounts.User user(Req req) {
        View v = view(req);
        if (v.user == null) {
            throw new Failure(401, Answer.error(401, "invalid_token", "Sign in with a user first"));
        }
        return v.user;
    }

    /** A user token of the user {userId}; 403 for another user. */
    private Accounts.User own(Req req) {
        Accounts.User user = user(req);
        if (!user.id.equals(req.param("userId"))) {
            throw new Failure(403, Answer.error(403, "forbidden", "Not your account"));
        }
        return user;
    }

    // ---- lookups ----

    private static Failure notFound(String what) {
        return new Failure(404, Answer.error(404, "not_found", "Unknown " + what));
    }

    /** The entry of map under id; 404 naming what it is when there is none. */
    private static <T> T found(Map<String, T> map, String id, String what) {
        T value = map.get(id);
        if (value == null) {
            throw notFound(what + " " + id);
        }
        return value;
    }

    private static String query(Req req) {
        String q = req.query.get("query");
        return q == null ? "" : q;
    }

    private Accounts.User account(String msisdn) {
        Accounts.User user = accounts.findMsisdn(msisdn);
        if (user == null) {
            throw notFound("phone number " + msisdn);
        }
        return user;
    }

    private String releaseId(String id) {
        found(catalogue.releases, id, "release");
        return id;
    }

    private String trackId(String id) {
        found(catalogue.tracks, id, "track");
        return id;
    }

    private String artistId(String id) {
        found(catalogue.artists, id, "artist");
        return id;
    }

    private List<String> trackIds(JSONArray array) {
        List<String> ids = Json.strings(array);
        for (String id : ids) {
            trackId(id);
        }
        return ids;
    }

    private String kind(Req req) {
        String kind = req.param("kind");
        if (!KINDS.contains(kind)) {
            throw notFound("kind of favourites " + kind);
        }
        return kind;
    }

    /** A playlist of the catalogue or of a user; 403 for another user's own playlist. */
    private Playlist playlist(View v, String id) {
        Playlist p = catalogue.playlists.get(id);
        for (Accounts.User u : accounts.users.values()) {
            for (Playlist own : u.playlists) {
                if (own.id.equals(id)) {
                    p = own;
                }
            }
        }
        if (p == null) {
            throw notFound("playlist " + id);
        }
        if (p.owner != null && (v.user == null || !v.user.id.equals(p.owner))) {
            throw new Failure(403, Answer.error(403, "forbidden", "Not your playlist"));
        }
        return p;
    }

    /** A playlist the signed-in user owns; 401 without a user, 403 for one of the catalogue. */
    private Playlist ownPlaylist(View v, String id) {
        if (v.user == null) {
            throw new Failure(401, Answer.error(401, "invalid_token", "Sign in with a user first"));
        }
        Playlist p = playlist(v, id);
        if (p.owner == null) {
            throw new Failure(403, Answer.error(403, "forbidden", "Not your playlist"));
        }
        return p;
    }

    /**
     * The favourite ({kind, id}) and, as a video single's release and its one track are one
     * favourite, the other of the two.
     */
    private List<String[]> oneFavourite(String kind, String id) {
        List<String[]> one = new ArrayList<>(Collections.singletonList(new String[]{kind, id}));
        JSONObject r = kind.equals("tracks") ? catalogue.trackRelease.get(id) : kind.equals("releases") ? catalogue.releases.get(id) : null;
        if (r != null && r.optBoolean("video") && r.optJSONArray("tracks").length() == 1) {
            one.add(kind.equals("tracks") ? new String[]{"releases", r.optString("id")}
                    : new String[]{"tracks", r.optJSONArray("tracks").optJSONObject(0).optString("id")});
        }
        return one;
    }

    /** Items of a kind of favourites, 404 for an unknown id. */
    private List<JSONObject> items(View v, String kind, List<String> ids) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : ids) {
            switch (kind) {
                case "releases":
                    list.add(catalogue.release(v, releaseId(id), false));
                    break;
                case "tracks":
                    list.add(catalogue.track(v, trackId(id), true));
                    break;
                case "artists":
                    list.add(catalogue.artist(v, artistId(id), false));
                    break;
                default:
                    list.add(catalogue.playlist(v, playlist(v, id), false));
            }
        }
        return list;
    }

    private List<JSONObject> releases(View v, List<String> ids) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : ids) {
            list.add(catalogue.release(v, id, false));
        }
        return list;
    }

    /** The artist's releases; type "video" only video releases, "audio" only the others. */
    private List<String> artistReleases(String artistId, String type) {
        List<String> ids = new ArrayList<>();
        for (JSONObject r : catalogue.releases.values()) {
            boolean video = r.optBoolean("video");
            if (artistId.equals(r.optString("artist")) && (type == null || video == type.equals("video"))) {
                ids.add(r.optString("id"));
            }
        }
        return ids;
    }

    private int releasePlays(String releaseId) {
        int plays = 0;
        for (JSONObject t : Json.objects(catalogue.releases.get(releaseId).optJSONArray("tracks"))) {
            plays += accounts.plays.getOrDefault(t.optString("id"), 0);
        }
        return plays;
    }
}
