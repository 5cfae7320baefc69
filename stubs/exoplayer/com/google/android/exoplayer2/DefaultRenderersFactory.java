// Stand-in for ExoPlayer 2's DefaultRenderersFactory: the stand-in player renders nothing (no
// sound, no picture), so this only carries the context.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
