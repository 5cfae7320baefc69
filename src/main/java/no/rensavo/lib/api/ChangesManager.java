/*
 * Keeps the signed-in user's library in step with the server through one lazily created instance.
 * Favourite toggles are written to BeatDB at once and recorded in a JSON map in the default
 * SharedPreferences, keyed "kind/id" with the wanted state. pushLocalChanges sends each key that
 * is not already in flight, and drops a key only when the server's answer matches the state still
 * stored for it. fetchUpdates pulls favourites and playlists in one batch, overwrites the
 * database, lays the pending map on top and pushes again. Playlist edits run on a single-thread
 * executor, so they reach the server in call order, and each answer is stored and broadcast on the
 * main looper.
 */
package no.rensavo.lib.api;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.api.retrofit.RequestBodyBuilder;
import no.rensavo.lib.api.retrofit.RestAPI;
import no.rensavo.lib.api.v2.RequestV2OwnAndFavouritePlaylists;
import no.rensavo.lib.api.v2.RequestV2SearchArtists;
import no.rensavo.lib.api.v2.RequestV2SearchReleases;
import no.rensavo.lib.api.v2.RequestV2SearchTracks;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.utils.ImageLoadHelper;
import no.rensavo.lib.utils.Logger;
import no.rensavo.lib.utils.RuntimeLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's changes to their library. Favourites are set in the database at once, announced as
 * "no.rensavo.DATA_MODIFIED" and kept as pending until the server has them (pushLocalChanges, also
 * on reconnect). Playlists are changed on the server, then stored. fetchUpdates brings the
 * server's library into the database.
 */
public class ChangesManager {

    /**
     * The stored map looks like {"tracks/42":true,"artists/7":false}. A later toggle of the same
     * item overwrites its entry, so toggling twice sends only the last state.
     */
    static final String KEY_PENDING = "pendingFavouriteChanges";
    /**
     * The order matters: storeUpdates maps batch response i to KINDS[i], and the playlists request
     * follows at index KINDS.length, which is 4.
     */
    private static final String[] KINDS = {"tracks", "releases", "playlists", "artists"};

    private static ChangesManager instance;

    private String coverSize = ImageLoadHelper.albumListCoverSize();
    /**
     * A single thread runs the playlist calls one at a time, in the order send queued them.
     */
    private final ExecutorService playlistChanges = Executors.newSingleThreadExecutor();
    /**
     * Keys whose request is still out, guarded by this object's monitor. This keeps overlapping
     * pushes from sending the same key twice.
     */
    private final Set<String> inFlight = new HashSet<>();

    private ChangesManager() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ChangesManager get() {
        if (instance == null) {
            instance = new ChangesManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BeatApp.getAppContext());
    }

    // ---- favourites

    public void favouriteTrack(String trackId, boolean favourite) {
        // The database is written and the pending entry recorded before this broadcast, so
        // listeners that reload from BeatDB see the new state.
        favourite("tracks", trackId, favourite);
        sendDataModified("track", "TrackId", trackId, favourite, null);
    }

    public void favouriteRelease(String albumId, boolean favourite) {
        favourite("releases", albumId, favourite);
        sendDataModified("albumWithTracks", "AlbumId", albumId, favourite, null);
    }

    public void favouritePlaylist(String playlistId, boolean favourite) {
        favourite("playlists", playlistId, favourite);
        sendDataModified("playlistWithTracks", "PlaylistId", playlistId, favourite, null);
    }

    public void favouriteArtist(String artistId, boolean favourite) {
        favourite("artists", artistId, favourite);
        sendDataModified("artist", "ArtistId", artistId, favourite, null);
    }

    /**
     * The database is written first so the change shows before the server has it. The
     * read-modify-write of the pending map is locked, so two toggles cannot drop each other's
     * entry. The push runs outside the lock.
     */
    private void favourite(String kind, String id, boolean favourite) {
        BeatDB.get().setFavourite(kind, id, favourite);
        synchronized (this) {
            JSONObject pending = getPending();
            try {
                pending.put(kind + "/" + id, favourite);
            } catch (JSONException e) {
                Logger.e(".changes       ", e);
            }
            // apply writes to disk later, but the in-memory preferences change at once, so the
            // next getPending already sees this entry.
            prefs().edit().putString(KEY_PENDING, pending.toString()).apply();
        }
        pushLocalChanges();
    }

    /**
     * Stored JSON that cannot be parsed yields an empty map, and the pending changes it held are
     * dropped.
     */
    private JSONObject getPending() {
        try {
            return new JSONObject(prefs().getString(KEY_PENDING, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Sends the pending favourite changes to the server when a user is signed in and syncing is
     * possible. A change leaves the pending list once the server took it (or does not know the
     * item).
     */
    public void pushLocalChanges() {
        // Without a token or a usable connection the changes simply stay in preferences until a
        // later call.
        if (!AuthManager.hasUserToken() || !NetworkManager.get().canSync()) {
            return;
        }
        JSONObject pending;
        // Works on a snapshot: keys added after this point wait for the next push, which the
        // toggle that added them triggers itself.
        synchronized (this) {
            pending = getPending();
        }
        Iterator<String> keys = pending.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            synchronized (this) {
                // A key already in flight is skipped. Its own callback pushes again if the stored
                // state changed meanwhile.
                if (!inFlight.add(key)) {
                    continue;
                }
            }
            final boolean favourite = pending.optBoolean(key);
            // The key is split at the first '/'. For example, "releases/ab/c" gives kind
            // "releases" and id "ab/c".
            String kind = key.substring(0, key.indexOf('/'));
            String id = key.substring(key.indexOf('/') + 1);
            String userId = AuthManager.getUserId();
            Call<JSONObject> call = favourite
                    ? RestAPI.get().api().addFavourite(userId, kind, id)
                    : RestAPI.get().api().removeFavourite(userId, kind, id);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    synchronized (ChangesManager.this) {
                        inFlight.remove(key);
                    }
                    // A 404 also settles the key, since the server does not know the item.
                    if (response.isSuccessful() || response.code() == 404) {
                        boolean changed;
                        synchronized (ChangesManager.this) {
                            JSONObject current = getPending();
                            // changed catches a toggle made while this request was out. Example:
                            // true is sent, then the user unfavourites, so the stored value
                            // becomes false. The true answer then leaves the key in place and
                            // pushes again to send the removal.
                            changed = current.has(key) && current.optBoolean(key) != favourite;
                            if (current.has(key) && current.optBoolean(key) == favourite) {
                                current.remove(key);
                                prefs().edit().putString(KEY_PENDING, current.toString()).apply();
                            }
                        }
                        if (changed) {
                            pushLocalChanges();
                        }
                    } else {
                        // Any other status leaves the key pending. It is sent again only on the
                        // next pushLocalChanges call.
                        RuntimeLogger.add("Favourite " + key + " - " + response.code(), true);
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // Releasing the key lets the next pushLocalChanges retry it.
                    synchronized (ChangesManager.this) {
                        inFlight.remove(key);
                    }
                    RuntimeLogger.add("Favourite " + key + " - Network error", true);
                }
            });
        }
    }

    /**
     * Replaces the database's favourites and user playlists with the server's, keeping the
     * changes not yet sent, which are then pushed.
     */
    public void fetchUpdates() {
        if (!AuthManager.hasUserToken() || !NetworkManager.get().canSync()) {
            return;
        }
        // Builds one batch: the four favourite lists in KINDS order, then the user's playlists.
        String user = "/v2/users/" + AuthManager.getUserId();
        JSONArray requests = new JSONArray();
        for (String kind : KINDS) {
            requests.put(get(user + "/favourites/" + kind));
        }
        requests.put(get(user + "/playlists"));
        JSONObject body = new JSONObject();
        try {
            body.put("requests", requests);
        } catch (JSONException e) {
            Logger.e(".changes       ", e);
        }
        RestAPI.get().api().sendBatch(new RequestBodyBuilder().setBody(body).build(), new HashMap<>()).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A failed or empty batch answer stores nothing, and the database keeps its
                // previous data.
                if (response.isSuccessful() && response.body() != null) {
                    storeUpdates(response.body().optJSONArray("responses"));
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                RuntimeLogger.add("Fetch updates - Network error", true);
            }
        });
    }

    /**
     * One sub-request of the batch: a GET of url with empty headers.
     */
    private static JSONObject get(String url) {
        JSONObject request = new JSONObject();
        try {
            request.put("method", "GET");
            request.put("url", url);
            request.put("headers", new JSONObject());
        } catch (JSONException e) {
            Logger.e(".changes       ", e);
        }
        return request;
    }

    private void storeUpdates(JSONArray responses) {
        // Fewer than five responses cannot be matched to KINDS plus playlists, so nothing is
        // stored.
        if (responses == null || responses.length() < KINDS.length + 1) {
            return;
        }
        BeatDB beatDB = BeatDB.get();
        // i runs from 0 to 4 inclusive, and index 4 is the playlists response.
        for (int i = 0; i <= KINDS.length; i++) {
            JSONObject response = responses.optJSONObject(i);
            // A failed sub-response skips only its own kind. A missing status reads as 0 and
            // counts as success.
            if (response == null || response.optInt("status") >= 400 || response.optJSONObject("body") == null) {
                continue;
            }
            JSONObject body = response.optJSONObject("body");
            if (i == KINDS.length) {
                beatDB.updateUserPlaylists(RequestV2OwnAndFavouritePlaylists.getPlaylistsFrom(body, coverSize));
            } else if (KINDS[i].equals("tracks")) {
                beatDB.updateFavourites(KINDS[i], RequestV2SearchTracks.getTracksFrom(body, coverSize));
            } else if (KINDS[i].equals("releases")) {
                beatDB.updateFavourites(KINDS[i], RequestV2SearchReleases.getAlbumsFrom(body, coverSize));
            } else if (KINDS[i].equals("playlists")) {
                beatDB.updateFavourites(KINDS[i], RequestV2OwnAndFavouritePlaylists.getPlaylistsFrom(body, coverSize));
            } else {
                beatDB.updateFavourites(KINDS[i], RequestV2SearchArtists.getArtistsFrom(body, coverSize));
            }
        }
        // Pending states are laid back over the server's lists, so changes not yet sent are not
        // undone in the database.
        JSONObject pending;
        synchronized (this) {
            pending = getPending();
        }
        Iterator<String> keys = pending.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            beatDB.setFavourite(key.substring(0, key.indexOf('/')), key.substring(key.indexOf('/') + 1), pending.optBoolean(key));
        }
        pushLocalChanges();
    }

    // ---- playlists

    public void createPlaylist(String name) {
        createPlaylist(name, null);
    }

    /**
     * A new playlist of the signed-in user, with the track when one is given. Announced as
     * DATA_MODIFIED "writablePlaylists" with the new PlaylistType as "V2ApiResult" (null when it
     * failed).
     */
    public void createPlaylist(String name, String trackId) {
        // The body is {"title": name, "tracks": [trackId]}, or an empty tracks array when no track
        // is given.
        JSONObject body = new JSONObject();
        try {
            body.put("title", name);
            JSONArray tracks = new JSONArray();
            if (trackId != null) {
                tracks.put(trackId);
            }
            body.put("tracks", tracks);
        } catch (JSONException e) {
            Logger.e(".changes       ", e);
        }
        send(RestAPI.get().api().createPlaylist(String.valueOf(AuthManager.getUserId()), new RequestBodyBuilder().setBody(body).build()), "writablePlaylists");
    }

    public void renamePlaylist(String playlistId, String title) {
        send(RestAPI.get().api().renamePlaylist(playlistId, new RequestBodyBuilder().setBody(body("title", title)).build()), "playlistWithTracks");
    }

    /**
     * Stores the playlist's tracks, in their order, as its whole content.
     */
    public void patchPlaylist(PlaylistType playlist) {
        // The whole list is sent in playlist order, so the server's content becomes exactly these
        // tracks.
        JSONArray tracks = new JSONArray();
        for (Track track : playlist.getTracks()) {
            tracks.put(track.id);
        }
        send(RestAPI.get().api().setPlaylistTracks(playlist.getId(), new RequestBodyBuilder().setBody(body("tracks", tracks)).build()), "playlistWithTracks");
    }

    public void addTrackToPlaylist(String playlistId, String trackId) {
        JSONArray tracks = new JSONArray();
        tracks.put(trackId);
        addToPlaylist(playlistId, body("tracks", tracks));
    }

    /** Adds all the album's tracks. */
    public void addAlbumToPlaylist(String playlistId, String albumId) {
        addToPlaylist(playlistId, body("release_id", albumId));
    }

    /** Adds all the other playlist's tracks. */
    public void addPlaylistToPlaylist(String playlistId, String fromPlaylistId) {
        addToPlaylist(playlistId, body("playlist_id", fromPlaylistId));
    }

    private void addToPlaylist(String playlistId, JSONObject body) {
        send(RestAPI.get().api().addToPlaylist(playlistId, new RequestBodyBuilder().setBody(body).build()), "playlistWithTracks");
    }

    /**
     * Sends the playlist changes one after the other, so that each answer holds the changes sent
     * before it (the last one stored is the server's playlist); answered on the main looper.
     */
    private void send(Call<JSONObject> call, String dataType) {
        PlaylistCallback callback = new PlaylistCallback(dataType);
        Handler main = new Handler(Looper.getMainLooper());
        // execute blocks the executor thread, and the callback is posted to the main looper.
        playlistChanges.execute(() -> {
            try {
                Response<JSONObject> response = call.execute();
                main.post(() -> callback.onResponse(call, response));
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onFailure(call, e));
            }
        });
    }

    private static JSONObject body(String key, Object value) {
        JSONObject body = new JSONObject();
        try {
            body.put(key, value);
        } catch (JSONException e) {
            Logger.e(".changes       ", e);
        }
        return body;
    }

    /**
     * Stores the changed playlist and announces it; the playlist's page reloads it from the
     * database ("GetPlaylistV2").
     */
    private class PlaylistCallback implements Callback<JSONObject> {
        private final String dataType;

        PlaylistCallback(String dataType) {
            this.dataType = dataType;
        }

        @Override
        public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            PlaylistType playlist = null;
            // Only a successful answer whose body has a "playlist" object is stored.
            if (response.isSuccessful() && response.body() != null && response.body().has("playlist")) {
                playlist = new PlaylistType();
                playlist.fromJsonV2(response.body().optJSONObject("playlist"), coverSize);
                BeatDB.get().updatePlaylistWithTracks(playlist);
                DataProvider.get().requestPlaylist(playlist.getId(), "db");
            } else {
                RuntimeLogger.add("Playlist change - " + response.code(), true);
            }
            // Other edits are announced only on success. A creation is announced even when it
            // failed, with a null id and no playlist.
            if (playlist != null || dataType.equals("writablePlaylists")) {
                String id = playlist != null ? playlist.getId() : null;
                // The favourite flag comes from BeatDB, so the broadcast carries the library's
                // current state of the playlist.
                sendDataModified(dataType, "PlaylistId", id, id != null && BeatDB.get().isFavourite("playlists", id), playlist);
            }
        }

        @Override
        public void onFailure(Call<JSONObject> call, Throwable t) {
            RuntimeLogger.add("Playlist change - Network error", true);
            // Of all failures, only a failed creation is broadcast, with a null id.
            if (dataType.equals("writablePlaylists")) {
                sendDataModified(dataType, "PlaylistId", null, false, null);
            }
        }
    }

    /**
     * "no.rensavo.DATA_MODIFIED" for the item id (under idKey) of dataType, with its favourite flag
     * and, for a changed playlist, the playlist as "V2ApiResult".
     */
    public static void sendDataModified(String dataType, String idKey, String id, boolean favourite, PlaylistType playlist) {
        Intent intent = new Intent("no.rensavo.DATA_MODIFIED");
        intent.putExtra("DataType", dataType);
        intent.putExtra(idKey, id);
        intent.putExtra("IsFavorite", favourite);
        // For favourite changes this is null, so the extra is present but holds no playlist.
        intent.putExtra("V2ApiResult", playlist);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }
}
