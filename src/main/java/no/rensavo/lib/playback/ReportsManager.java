package no.rensavo.lib.playback;

import android.os.SystemClock;

import no.rensavo.lib.model.TrackInfo;
import no.rensavo.lib.utils.RuntimeLogger;

/**
 * Listening reports: how long each track was actually heard. A report starts when a track is
 * ready, counts only while it plays and is written to the runtime log when it stops.
 */
public class ReportsManager {
    private static ReportsManager instance;

    private TrackInfo trackInfo;
    private boolean isOffline;
    private long listenedMs;
    /**
     * elapsedRealtime of the last resume, -1 while not counting.
     */
    private long resumedAt = -1;

    public static ReportsManager get() {
        if (instance == null) {
            instance = new ReportsManager();
        }
        return instance;
    }

    /**
     * PlayerService calls this each time the track gets ready, so the same track keeps its report.
     */
    public void startReport(TrackInfo trackInfo, boolean isOffline, boolean isAuthenticated, boolean isVisitor) {
        if (this.trackInfo != trackInfo) {
            this.trackInfo = trackInfo;
            this.isOffline = isOffline;
            listenedMs = 0;
            resumedAt = -1;
        }
        resumeReport();
    }

    public void pauseReport() {
        if (resumedAt >= 0) {
            listenedMs += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
    }

    public void resumeReport() {
        if (trackInfo != null && resumedAt < 0) {
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    /**
     * @param send  write the report
     * @param close forget the report, so a later start begins a new one
     */
    public void stopReport(boolean send, boolean close, boolean isAuthenticated, boolean isVisitor) {
        pauseReport();
        if (trackInfo == null) return;
        if (send) {
            RuntimeLogger.add("Listening report: track " + trackInfo.getId() + ", " + (listenedMs / 1000) + " s"
                    + (isOffline ? ", offline" : "") + (isVisitor ? ", visitor" : ""), false);
        }
        if (close) {
            trackInfo = null;
        }
    }
}
