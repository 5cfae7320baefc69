package no.rensavo.lib.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.Track;

/**
 * The download status of each track, kept in memory for the track rows and the player:
 * 0 none, 1 set for download, 2 downloading, 3 downloaded. fill() loads it from BeatDB; the
 * download code sets it as it goes.
 */
public class TrackStatusInformer {

    private static final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    public static void fill() {
        Map<String, Integer> stored = BeatDB.get().getOfflineStatuses(BeatDB.KIND_TRACK);
        statuses.keySet().retainAll(stored.keySet());
        statuses.putAll(stored);
    }

    public static int getStatus(String trackId) {
        Integer status = statuses.get(trackId);
        return status == null ? 0 : status;
    }

    public static void setStatus(String trackId, int status) {
        if (status == 0) {
            statuses.remove(trackId);
        } else {
            statuses.put(trackId, status);
        }
    }

    /**
     * Back to no status for each of the playlist's tracks.
     */
    public static void resetToDefaultPlaylist(PlaylistType playlist) {
        for (Track track : playlist.getTracks()) {
            statuses.remove(track.id);
        }
    }
}
