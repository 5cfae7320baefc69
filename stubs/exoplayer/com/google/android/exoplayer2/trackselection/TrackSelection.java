// Stand-in for ExoPlayer 2's TrackSelection: only its Factory type, which the app hands to
// DefaultTrackSelector.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
