// Stand-in for ExoPlayer 2's TrackSelector: the type the app builds players with.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
