package no.rensavo.lib.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The download status of each podcast episode, as TrackStatusInformer keeps it for tracks
 * (0 none, 1 set for download, 2 downloading, 3 downloaded).
 */
public class EpisodeStatusInformer {

    private static final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    public static void fill() {
        Map<String, Integer> stored = BeatDB.get().getOfflineStatuses(BeatDB.KIND_EPISODE);
        statuses.keySet().retainAll(stored.keySet());
        statuses.putAll(stored);
    }

    public static int getStatus(String episodeId) {
        Integer status = statuses.get(episodeId);
        return status == null ? 0 : status;
    }
}
