// Stand-in for ExoPlayer 2's PlaybackPreparer: the interface a screen implements to prepare
// playback again.
package com.google.android.exoplayer2;

public interface PlaybackPreparer {

    void preparePlayback();
}
