// Stand-in for ExoPlayer 2's DefaultTrackSelector: the stand-in's media has a single track, which
// is always the one played.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
