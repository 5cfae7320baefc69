// Stand-in for ExoPlayer 2's Timeline: only passed to Player.EventListener.onTimelineChanged; the
// stand-in's timeline is always one window and carries nothing.
package com.google.android.exoplayer2;

public final class Timeline {
}
