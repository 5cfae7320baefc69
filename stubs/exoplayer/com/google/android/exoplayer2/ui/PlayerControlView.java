// Stand-in for ExoPlayer 2's PlayerControlView: only its VisibilityListener; the controller itself
// is the play/pause button inside the stand-in PlayerView.
package com.google.android.exoplayer2.ui;

public final class PlayerControlView {

    public interface VisibilityListener {
        /** View.VISIBLE when the controller shows, View.GONE when it hides. */
        void onVisibilityChange(int visibility);
    }

    private PlayerControlView() {
    }
}
