/*
 * Abstract base for a player that PlaybackController drives. Subclasses implement the playback
 * operations, and changeState records each new state, keeps the one before it and sends the new
 * number as a local broadcast so listeners can follow playback. The controller passed in is kept
 * for subclasses, and the controller sets playWhenReadyFromUser directly.
 */
package no.rensavo.lib.playback;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.model.LocalMedia;
import no.rensavo.lib.model.TrackInfo;

/**
 * The player behind PlaybackController. It keeps the playback state and announces every change
 * as the local broadcast no.rensavo.PLAYBACK with the state in the int extra "PlaybackEvent":
 * 0 initial, 1 playing, 2 paused, 3 fetching, 5 error, 6 no stream, 7 network error, 8 stopped,
 * 9 idle.
 */
public abstract class BasePlayerService {
    /**
     * Indexed by state number, so getPreviousStateString turns 5 into "error". Slot 4 is empty
     * because no state 4 is listed, and previousState must stay within 0 to 9 for the lookup to
     * work.
     */
    private static final String[] STATE_NAMES = {"initial", "playing", "paused", "fetching", "",
            "error", "no stream", "network error", "stopped", "idle"};

    protected PlaybackController playbackController;
    protected String lastErrorMessage = "";
    protected boolean playWhenReadyFromUser = false;

    /**
     * Both start at 0, so getPreviousStateString returns "initial" before any change.
     */
    private int state = 0;
    private int previousState = 0;

    public BasePlayerService(PlaybackController playbackController) {
        this.playbackController = playbackController;
    }

    /**
     * The old state is saved before the new one is stored, so after changeState(1) then
     * changeState(2), getPreviousState() returns 1. The broadcast is sent even when the state is
     * unchanged.
     */
    protected void changeState(int state) {
        previousState = this.state;
        this.state = state;
        Intent intent = new Intent("no.rensavo.PLAYBACK");
        intent.putExtra("PlaybackEvent", state);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }

    public int getState() {
        return state;
    }

    public int getPreviousState() {
        return previousState;
    }

    public String getPreviousStateString() {
        return STATE_NAMES[previousState];
    }

    public abstract void playTrack(TrackInfo trackInfo);

    public abstract void playTrack(TrackInfo trackInfo, long startFromSeconds, boolean playWhenReady);

    public abstract void setStartPosition(long startFromSeconds);

    public abstract void playEpisode(String episodeId);

    public abstract void playEpisode(String episodeId, long startFromSeconds);

    public abstract void playStream(String streamUrl);

    public abstract void setPlaybackSpeed(float playbackSpeed);

    public abstract float getPlaybackSpeed();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract void setVolume(float volume);

    public abstract int getBufferPercentage();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract boolean isPlaying();

    public abstract boolean isPausing();

    public abstract boolean isFetching();

    public abstract void seekTo(long milliseconds);

    public abstract void replay();

    public abstract void playUrlTest(String url);

    public abstract void playFromFile(LocalMedia localMedia);

    public abstract void deactivate();

    public abstract void playRawPlayer(int res);

    public abstract void stopRawPlayer();
}
