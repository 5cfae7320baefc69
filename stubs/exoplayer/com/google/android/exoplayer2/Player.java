// Stand-in for ExoPlayer 2's Player interface: the state and reason constants, the calls the app
// makes on a Player reference and the EventListener it implements.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /** No media is prepared, or preparing it failed. */
    int STATE_IDLE = 1;
    /** The media is being opened and can't be played from the current position yet. */
    int STATE_BUFFERING = 2;
    /** The media can be played from the current position. */
    int STATE_READY = 3;
    /** The position reached the end of the media. */
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;

    /** The position went back to the start of the media because it repeats. */
    int DISCONTINUITY_REASON_PERIOD_TRANSITION = 0;
    int DISCONTINUITY_REASON_SEEK = 1;

    int TIMELINE_CHANGE_REASON_PREPARED = 0;

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    /** There is one window only, so windowIndex is 0. */
    void seekTo(int windowIndex, long positionMs);

    void setRepeatMode(int repeatMode);

    void setShuffleModeEnabled(boolean shuffleModeEnabled);

    void release();

    /**
     * Called on the player's looper. Calls made while another listener call runs are queued and
     * delivered after it, in order.
     */
    interface EventListener {

        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        /** Followed by onPlayerStateChanged(playWhenReady, STATE_IDLE). */
        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }
}
