/*
 * Holds each track's download percentage in one shared map that any thread can read. Each write
 * sends a local broadcast that carries only the track id, so receivers call getTrackProgress to
 * read the value; an entry stays until removeTrack drops it.
 */
package no.rensavo.lib.api;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.ConcurrentHashMap;

import no.rensavo.lib.BeatApp;

/**
 * The progress (0-100 %) of the track downloads in flight. Each change is announced as
 * "no.rensavo.UPDATE_TRACK_DOWNLOAD_PROGRESS" with extra "TrackId".
 */
public class DownloadProgressManager {

    private static DownloadProgressManager instance;

    private final ConcurrentHashMap<String, Integer> progress = new ConcurrentHashMap<>();

    private DownloadProgressManager() {
    }

    public static synchronized DownloadProgressManager get() {
        if (instance == null) {
            instance = new DownloadProgressManager();
        }
        return instance;
    }

    public int getTrackProgress(String trackId) {
        Integer value = progress.get(trackId);
        // A track with no entry, never started or already removed, reads as 0.
        return value == null ? 0 : value;
    }

    public void setTrackProgress(String trackId, int percent) {
        // The map is written before the broadcast, so a receiver that reads it on that broadcast
        // sees the new percentage.
        progress.put(trackId, percent);
        Intent intent = new Intent("no.rensavo.UPDATE_TRACK_DOWNLOAD_PROGRESS");
        intent.putExtra("TrackId", trackId);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }

    public void removeTrack(String trackId) {
        progress.remove(trackId);
    }
}
