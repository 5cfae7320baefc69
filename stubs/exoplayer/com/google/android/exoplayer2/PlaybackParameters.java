// Stand-in for ExoPlayer 2's PlaybackParameters: the speed the position moves at (pitch is kept
// only, no sound is made).
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
