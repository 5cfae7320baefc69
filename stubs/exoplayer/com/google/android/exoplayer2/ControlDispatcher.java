// Stand-in for ExoPlayer 2's ControlDispatcher: what PlayerView's controller calls to change the
// player; each method returns whether it was dispatched.
package com.google.android.exoplayer2;

public interface ControlDispatcher {

    boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);

    boolean dispatchSeekTo(Player player, int windowIndex, long positionMs);

    boolean dispatchSetRepeatMode(Player player, int repeatMode);

    boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled);

    boolean dispatchStop(Player player, boolean reset);
}
