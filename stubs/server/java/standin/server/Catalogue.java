/*
 * Part of the stand-in backend (see StandInServer): the catalogue read from standin/catalogue.json
 * (artists, releases with tracks, playlists, groups, banner groups, programs, radio stations,
 * products) and the JSON items the app's models read, built per request:
 * absolute URLs from the request's host, favourite flags from the signed-in user.
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Catalogue {

    /** A playlist: an editorial one of the catalogue (owner null) or a user's own. */
    static final class Playlist {
        final String id;
        String title;
        final String description;
        final List<String> tracks;
        final String owner;

        Playlist(String id, String title, String description, List<String> tracks, String owner) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.tracks = tracks;
            this.owner = owner;
        }
    }

    /** What an answer is built for: the base URL of the request's host and the signed-in user (or null). */
    static final class View {
        final String base;
        final Accounts.User user;

        View(String base, Accounts.User user) {
            this.base = base;
            this.user = user;
        }

        boolean favourite(String kind, String id) {
            return user != null && user.favourites(kind).contains(id);
        }
    }

    private static final Pattern MEDIA = Pattern.compile("/(media|images)/(\\w+)/(\\w+)\\.(\\w+)");
    private static final Map<String, String> IMAGES = new LinkedHashMap<>();

    static {
        IMAGES.put("release", "cover.png");
        IMAGES.put("artist", "artist.png");
        IMAGES.put("playlist", "playlist.png");
        IMAGES.put("group", "playlist.png");
        IMAGES.put("banner", "banner.png");
        IMAGES.put("radio", "logo.png");
    }

    final Map<String, JSONObject> artists = new LinkedHashMap<>();
    final Map<String, JSONObject> releases = new LinkedHashMap<>();
    /** Track id to the track object; trackRelease maps it to its release. */
    final Map<String, JSONObject> tracks = new LinkedHashMap<>();
    final Map<String, JSONObject> trackRelease = new LinkedHashMap<>();
    final Map<String, Playlist> playlists = new LinkedHashMap<>();
    final Map<String, JSONObject> releaseGroups = new LinkedHashMap<>();
    final Map<String, JSONObject> playlistGroups = new LinkedHashMap<>();
    final Map<String, JSONObject> bannerGroups = new LinkedHashMap<>();
    final Map<String, JSONObject> programs = new LinkedHashMap<>();
    final Map<String, JSONObject> stations = new LinkedHashMap<>();
    final Map<String, JSONObject> products = new LinkedHashMap<>();
    final JSONObject featured;
    final List<String> genres;
    final List<JSONObject> presetUsers;

    Catalogue(JSONObject data) {
        index(data, "artists", artists);
        index(data, "releases", releases);
        for (JSONObject release : releases.values()) {
            for (JSONObject track : Json.objects(release.optJSONArray("tracks"))) {
                tracks.put(track.optString("id"), track);
                trackRelease.put(track.optString("id"), release);
            }
        }
        for (JSONObject p : Json.objects(data.optJSONArray("playlists"))) {
            playlists.put(p.optString("id"), new Playlist(p.optString("id"), p.optString("title"),
                    p.optString("description"), Json.strings(p.optJSONArray("tracks")), null));
        }
        index(data, "releaseGroups", releaseGroups);
        index(data, "playlistGroups", playlistGroups);
        index(data, "bannerGroups", bannerGroups);
        index(data, "programs", programs);
        index(data, "stations", stations);
        index(data, "products", products);
        featured = data.optJSONObject("featured");
        genres = Json.strings(data.optJSONArray("genres"));
        presetUsers = Json.objects(data.optJSONArray("users"));
    }

    private static void index(JSONObject data, String key, Map<String, JSONObject> map) {
        for (JSONObject o : Json.objects(data.optJSONArray(key))) {
            map.put(o.optString("id"), o);
        }
    }

    List<String> featured(String kind) {
        return Json.strings(featured.optJSONArray(kind));
    }

    /** The file of standin/media/ that a media or image path serves, else null. */
    String mediaFile(String path) {
        Matcher m = MEDIA.matcher(path);
        if (!m.matches()) {
            return null;
        }
        String kind = m.group(2);
        String id = m.group(3);
        if (m.group(1).equals("images")) {
            return m.group(4).equals("png") ? IMAGES.get(kind) : null;
        }
        JSONObject item = kind.equals("tracks") ? tracks.get(id) : kind.equals("radio") ? stations.get(id) : null;
        if (item == null || !item.optString("media").endsWith("." + m.group(4))) {
            return null;
        }
        return item.optString("media");
    }

    String streamUrl(View v, String trackId) {
        String media = tracks.get(trackId).optString("media");
        return v.base + "media/tracks/" + trackId + media.substring(media.lastIndexOf('.'));
    }

    static String image(View v, String kind, String id) {
        return v.base + "images/" + kind + "/" + id + ".png?size={size}";
    }

    // ---- search ----

    static boolean matches(String query, String... texts) {
        String q = query.toLowerCase(Locale.ROOT);
        for (String text : texts) {
            if (text != null && text.toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    String artistName(String artistId) {
        JSONObject a = artists.get(artistId);
        return a == null ? null : a.optString("title");
    }

    /** The artist of a track: its own "artist" when it has one, else its release's. */
    String trackArtist(String trackId) {
        JSONObject t = tracks.get(trackId);
        return t.has("artist") ? t.optString("artist") : trackRelease.get(trackId).optString("artist");
    }

    /** Releases sharing a genre group with this one, itself left out. */
    List<String> similar(String releaseId) {
        Set<String> ids = new LinkedHashSet<>();
        for (String genre : genres) {
            List<String> members = Json.strings(releaseGroups.get(genre).optJSONArray("releases"));
            if (members.contains(releaseId)) {
                ids.addAll(members);
            }
        }
        ids.remove(releaseId);
        return new ArrayList<>(ids);
    }

    // ---- items ----

    JSONObject artistRef(String artistId) {
        return Json.obj("id", artistId, "title", artistName(artistId));
    }

    JSONObject artist(View v, String id, boolean withBio) {
        JSONObject a = artists.get(id);
        JSONObject o = Json.obj("id", id, "title", a.optString("title"), "cover_url", image(v, "artist", id),
                "is_favourite", v.favourite("artists", id));
        if (withBio) {
            Json.put(o, "bio", Json.obj("summary", a.optString("bio")));
        }
        return o;
    }

    JSONObject track(View v, String id, boolean withRelease) {
        JSONObject t = tracks.get(id);
        JSONObject r = trackRelease.get(id);
        String releaseId = r.optString("id");
        JSONObject o = Json.obj("id", id, "title", t.optString("title"), "subtitle", t.opt("subtitle"),
                "duration", t.optInt("duration"), "url", v.base + "share/tracks/" + id,
                "cover_url", image(v, "release", releaseId), "video", t.optBoolean("video"),
                "is_favourite", v.favourite("tracks", id), "artist", artistRef(trackArtist(id)));
        if (withRelease) {
            Json.put(o, "release", Json.obj("id", releaseId, "title", r.optString("title"),
                    "cover_url", image(v, "release", releaseId)));
        }
        return o;
    }

    JSONObject release(View v, String id, boolean withTracks) {
        JSONObject r = releases.get(id);
        JSONArray notes = new JSONArray();
        for (String note : Json.strings(r.optJSONArray("notes"))) {
            notes.put(Json.obj("text", note));
        }
        JSONObject o = Json.obj("id", id, "title", r.optString("title"), "artist", artistRef(r.optString("artist")),
                "cover_url", image(v, "release", id), "url", v.base + "share/releases/" + id,
                "release_date", r.optString("release_date"), "copyright", r.optString("copyright"),
                "video", r.optBoolean("video"), "is_favourite", v.favourite("releases", id),
                "notes", notes, "reviews", r.has("reviews") ? r.optJSONArray("reviews") : new JSONArray(),
                "price", r.optJSONObject("price"));
        if (withTracks) {
            JSONArray list = new JSONArray();
            for (JSONObject t : Json.objects(r.optJSONArray("tracks"))) {
                list.put(track(v, t.optString("id"), false));
            }
            Json.put(o, "tracks", list);
        }
        return o;
    }

    JSONObject playlist(View v, Playlist p, boolean withTracks) {
        Set<String> covers = new LinkedHashSet<>();
        for (String trackId : p.tracks) {
            covers.add(image(v, "release", trackRelease.get(trackId).optString("id")));
        }
        JSONObject o = Json.obj("id", p.id, "title", p.title, "description", p.description,
                "url", v.base + "share/playlists/" + p.id, "cover_url", image(v, "playlist", p.id),
                "unique_album_cover_urls", new JSONArray(covers), "track_count", p.tracks.size(),
                "write_permission", v.user != null && v.user.id.equals(p.owner),
                "is_favourite", v.favourite("playlists", p.id));
        if (withTracks) {
            JSONArray list = new JSONArray();
            for (String trackId : p.tracks) {
                list.put(track(v, trackId, true));
            }
            Json.put(o, "tracks", list);
        }
        return o;
    }

    JSONObject releaseGroup(View v, JSONObject g, List<String> releaseIds) {
        JSONArray list = new JSONArray();
        for (String id : releaseIds) {
            list.put(release(v, id, false));
        }
        return Json.obj("id", g.optString("id"), "name", g.optString("name"), "releases", list);
    }

    JSONObject playlistGroup(View v, JSONObject g) {
        JSONArray list = new JSONArray();
        for (String id : Json.strings(g.optJSONArray("playlists"))) {
            list.put(playlist(v, playlists.get(id), false));
        }
        return Json.obj("id", g.optString("id"), "name", g.optString("name"), "image", image(v, "group", g.optString("id")),
                "playlists", list);
    }

    JSONObject bannerGroup(View v, JSONObject g) {
        JSONArray list = new JSONArray();
        for (JSONObject b : Json.objects(g.optJSONArray("banners"))) {
            list.put(banner(v, b));
        }
        return Json.obj("id", g.optString("id"), "name", g.optString("name"), "banners", list);
    }

    /** A banner with its link's data: a playlist with tracks, a release, a release group (no items) or an artist. */
    JSONObject banner(View v, JSONObject b) {
        JSONObject link = b.optJSONObject("link");
        String type = link.optString("type");
        String id = link.optString("id");
        Object data = null;
        if (type.equals("playlist")) {
            data = playlist(v, playlists.get(id), true);
        } else if (type.equals("release")) {
            data = release(v, id, false);
        } else if (type.equals("release_group")) {
            data = Json.obj("id", id, "name", releaseGroups.get(id).optString("name"));
        } else if (type.equals("artist")) {
            data = artist(v, id, false);
        }
        return Json.obj("id", b.optString("id"), "title", b.optString("title"), "cover_url", image(v, "banner", b.optString("id")),
                "link", Json.obj("type", type, "id", link.opt("id"), "url", link.opt("url"), "data", data));
    }

    JSONObject program(View v, JSONObject p) {
        JSONArray list = new JSONArray();
        for (String id : Json.strings(p.optJSONArray("tracks"))) {
            list.put(track(v, id, true));
        }
        return Json.obj("id", p.optString("id"), "title", p.optString("title"), "tracks", list);
    }

    JSONObject station(View v, JSONObject s) {
        String id = s.optString("id");
        return Json.obj("id", id, "name", s.optString("name"), "logo", image(v, "radio", id),
                "url", v.base + "media/radio/" + id + ".wav");
    }
}
