// Stand-in for ExoPlayer 2's ExoPlaybackException: what Player.EventListener.onPlayerError gets;
// its cause is the IOException the media could not be read with.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {

    private ExoPlaybackException(IOException cause) {
        super(cause);
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(cause);
    }
}
