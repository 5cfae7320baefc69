package no.rensavo.lib.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import no.rensavo.lib.utils.ImageLoadHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads single values of the server's JSON items. A missing key
 * and a JSON null both give null, where optString would give "" or "null".
 */
final class Json {

    private Json() {
    }

    static String str(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    /** An image URL, with the size the request asked for put in place of "{size}". */
    static String image(JSONObject o, String key, String size) {
        return ImageLoadHelper.sized(str(o, key), size);
    }

    /** A "yyyy-MM-dd" date, or null when it is missing or malformed. */
    static Date date(JSONObject o, String key) {
        String value = str(o, key);
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The body of sub-response i of a batch answer, or null when it is missing or failed. */
    static JSONObject body(JSONArray responses, int i) {
        JSONObject response = responses.optJSONObject(i);
        if (response == null || response.optInt("status", 200) >= 400) {
            return null;
        }
        return response.optJSONObject("body");
    }

    /** The total of sub-response i's Content-Range ("releases 0-9/57" gives 57), else fallback. */
    static int total(JSONArray responses, int i, int fallback) {
        JSONObject response = responses.optJSONObject(i);
        JSONObject headers = response == null ? null : response.optJSONObject("headers");
        String range = headers == null ? null : str(headers, "Content-Range");
        if (range == null || range.indexOf('/') < 0) {
            return fallback;
        }
        try {
            return Integer.parseInt(range.substring(range.indexOf('/') + 1).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static ArrayList<AlbumInfo> releases(JSONObject body, String size) {
        ArrayList<AlbumInfo> list = new ArrayList<>();
        JSONArray jarr = body == null ? null : body.optJSONArray("releases");
        for (int i = 0; jarr != null && i < jarr.length(); i++) {
            AlbumInfo info = new AlbumInfo();
            info.fromJsonV2(jarr.optJSONObject(i), size);
            list.add(info);
        }
        return list;
    }

    static ArrayList<Track> tracks(JSONObject body, String size) {
        ArrayList<Track> list = new ArrayList<>();
        JSONArray jarr = body == null ? null : body.optJSONArray("tracks");
        for (int i = 0; jarr != null && i < jarr.length(); i++) {
            Track track = new Track();
            track.fromJsonV2(jarr.optJSONObject(i), size, true);
            list.add(track);
        }
        return list;
    }

    static ArrayList<Artist> artists(JSONObject body, String size) {
        ArrayList<Artist> list = new ArrayList<>();
        JSONArray jarr = body == null ? null : body.optJSONArray("artists");
        for (int i = 0; jarr != null && i < jarr.length(); i++) {
            Artist artist = new Artist();
            artist.fromJsonV2(jarr.optJSONObject(i), size, size, true);
            list.add(artist);
        }
        return list;
    }

    static ArrayList<PlaylistInfo> playlists(JSONObject body, String size) {
        ArrayList<PlaylistInfo> list = new ArrayList<>();
        JSONArray jarr = body == null ? null : body.optJSONArray("playlists");
        for (int i = 0; jarr != null && i < jarr.length(); i++) {
            PlaylistInfo info = new PlaylistInfo();
            info.fromJsonV2(jarr.optJSONObject(i), size);
            list.add(info);
        }
        return list;
    }
}
