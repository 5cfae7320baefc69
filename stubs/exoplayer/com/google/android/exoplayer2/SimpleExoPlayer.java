// Stand-in for ExoPlayer 2's SimpleExoPlayer: reads the prepared media through its data source on
// a background thread (MediaLoader), takes the duration from it and moves the position with the
// clock while playing, on the looper it was built on. It makes no sound and shows no picture.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private interface ListenerCall {
        void call(Player.EventListener listener);
    }

    final Handler handler;
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Runnable> pendingNotifications = new ArrayDeque<>();
    private final Runnable endRunnable = this::reachEnd;

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean loading;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean shuffleModeEnabled;
    private float volume = 1f;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
    private MediaLoader loader;
    private long durationMs = C.TIME_UNSET;
    /** The position at clockBaseMs; while playing it moves on from there at the playback speed. */
    private long positionMs;
    private long clockBaseMs;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Starts reading the media from its start: BUFFERING now, READY or an error later. */
    public void prepare(MediaSource mediaSource) {
        if (loader != null) loader.cancel();
        loader = new MediaLoader(this, mediaSource);
        holdPosition();
        positionMs = 0;
        durationMs = C.TIME_UNSET;
        setState(STATE_BUFFERING, playWhenReady);
        setLoading(true);
        loader.start();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        setState(state, playWhenReady);
    }

    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        holdPosition();
        this.positionMs = durationMs == C.TIME_UNSET ? Math.max(0, positionMs) : Math.max(0, Math.min(positionMs, durationMs));
        notifyListeners(listener -> listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK));
        if (state == STATE_ENDED) {
            setState(STATE_READY, playWhenReady);
        } else {
            scheduleEnd();
        }
        notifyListeners(Player.EventListener::onSeekProcessed);
    }

    public long getCurrentPosition() {
        if (!isPlaying()) return positionMs;
        long position = positionMs + (long) ((SystemClock.elapsedRealtime() - clockBaseMs) * playbackParameters.speed);
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /** C.TIME_UNSET until the media has been opened. */
    public long getDuration() {
        return durationMs;
    }

    public int getBufferedPercentage() {
        return loader == null ? 0 : loader.bufferedPercentage();
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        holdPosition();
        boolean changed = playbackParameters.speed != this.playbackParameters.speed || playbackParameters.pitch != this.playbackParameters.pitch;
        this.playbackParameters = playbackParameters;
        scheduleEnd();
        if (changed) notifyListeners(listener -> listener.onPlaybackParametersChanged(playbackParameters));
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) return;
        this.repeatMode = repeatMode;
        notifyListeners(listener -> listener.onRepeatModeChanged(repeatMode));
    }

    /** There is one window only, so shuffling changes nothing but the flag. */
    @Override
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        if (this.shuffleModeEnabled == shuffleModeEnabled) return;
        this.shuffleModeEnabled = shuffleModeEnabled;
        notifyListeners(listener -> listener.onShuffleModeEnabledChanged(shuffleModeEnabled));
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /** Stops reading the media and goes IDLE; the position stays. */
    public void stop() {
        cancelLoader();
        setLoading(false);
        setState(STATE_IDLE, playWhenReady);
    }

    /** Stops everything without telling the listeners; the player is not used afterwards. */
    @Override
    public void release() {
        cancelLoader();
        holdPosition();
        state = STATE_IDLE;
        handler.removeCallbacks(endRunnable);
        listeners.clear();
    }

    void onPrepared(MediaLoader from, long durationMs) {
        if (from != loader) return;
        this.durationMs = durationMs;
        positionMs = Math.min(positionMs, durationMs);
        notifyListeners(listener -> listener.onTimelineChanged(new Timeline(), null, TIMELINE_CHANGE_REASON_PREPARED));
        notifyListeners(listener -> listener.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray()));
        setState(STATE_READY, playWhenReady);
    }

    void onLoaded(MediaLoader from) {
        if (from == loader) setLoading(false);
    }

    void onLoadError(MediaLoader from, IOException error) {
        if (from != loader) return;
        loader = null;
        ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
        notifyListeners(listener -> listener.onPlayerError(exception));
        setLoading(false);
        setState(STATE_IDLE, playWhenReady);
    }

    private boolean isPlaying() {
        return state == STATE_READY && playWhenReady;
    }

    private void cancelLoader() {
        if (loader != null) loader.cancel();
        loader = null;
    }

    /** Fixes the position at now, before anything changes how it moves. */
    private void holdPosition() {
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state, boolean playWhenReady) {
        holdPosition();
        boolean wasPlaying = isPlaying();
        boolean changed = this.state != state || this.playWhenReady != playWhenReady;
        this.state = state;
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        if (changed) notifyListeners(listener -> listener.onPlayerStateChanged(playWhenReady, state));
        boolean playing = isPlaying();
        if (playing != wasPlaying) notifyListeners(listener -> listener.onIsPlayingChanged(playing));
    }

    private void setLoading(boolean loading) {
        if (this.loading == loading) return;
        this.loading = loading;
        notifyListeners(listener -> listener.onLoadingChanged(loading));
    }

    /** Posts the end of the media for the time the position will reach it; needs holdPosition first. */
    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        if (isPlaying() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endRunnable, (long) Math.ceil((durationMs - positionMs) / playbackParameters.speed));
        }
    }

    private void reachEnd() {
        holdPosition();
        if (repeatMode != REPEAT_MODE_OFF) {
            positionMs = 0;
            notifyListeners(listener -> listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION));
            scheduleEnd();
        } else {
            setState(STATE_ENDED, playWhenReady);
        }
    }

    /**
     * Calls the listeners now, unless a listener call is running: then after it, so that each
     * listener sees the changes in the order they were made.
     */
    private void notifyListeners(ListenerCall call) {
        Player.EventListener[] snapshot = listeners.toArray(new Player.EventListener[0]);
        boolean nested = !pendingNotifications.isEmpty();
        pendingNotifications.addLast(() -> {
            for (Player.EventListener listener : snapshot) call.call(listener);
        });
        if (nested) return;
        try {
            while (!pendingNotifications.isEmpty()) {
                pendingNotifications.peekFirst().run();
                pendingNotifications.removeFirst();
            }
        } finally {
            // A listener that threw leaves the rest undelivered rather than blocking later calls.
            pendingNotifications.clear();
        }
    }
}
