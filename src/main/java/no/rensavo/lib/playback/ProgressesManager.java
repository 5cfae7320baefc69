package no.rensavo.lib.playback;

import java.util.HashMap;

import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.Progress;

/**
 * Listening progress per track (the second a track was left at), so that a track can be played
 * on from there. Kept for the time the app runs.
 */
public class ProgressesManager {
    private static ProgressesManager instance;

    private final HashMap<String, Progress> progresses = new HashMap<>();
    private String trackId;
    private boolean running = false;

    public static ProgressesManager get() {
        if (instance == null) {
            instance = new ProgressesManager();
        }
        return instance;
    }

    public void startProgress(String trackId, boolean isOffline, DataProvider dataProvider) {
        this.trackId = trackId;
        running = true;
    }

    public void pauseProgress() {
        keepCurrentPosition();
        running = false;
    }

    public void resumeProgress() {
        running = trackId != null;
    }

    public void stopProgress() {
        keepCurrentPosition();
        running = false;
        trackId = null;
    }

    public void seekProgress(long seconds) {
        keep(seconds);
    }

    public boolean isRunning() {
        return running;
    }

    public Progress getProgressByTrack(String trackId) {
        return progresses.get(trackId);
    }

    /**
     * Progress lives only while the app runs, so there is no stored progress to connect to.
     */
    public void connectProgress() {
    }

    private void keepCurrentPosition() {
        if (trackId != null) keep(PlaybackController.get().getCurrentPosition() / 1000);
    }

    private void keep(long seconds) {
        if (trackId == null) return;
        progresses.put(trackId, new Progress(trackId, seconds));
    }
}
