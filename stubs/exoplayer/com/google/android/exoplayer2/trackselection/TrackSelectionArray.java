// Stand-in for ExoPlayer 2's TrackSelectionArray: only passed to
// Player.EventListener.onTracksChanged; the stand-in selects no tracks.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
