// Stand-in for ExoPlayer 2's TrackGroupArray: only passed to Player.EventListener.onTracksChanged;
// the stand-in exposes no tracks.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
