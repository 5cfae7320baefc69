// Stand-in for ExoPlayer 2's ExtractorsFactory: the media format readers a media source may use;
// the stand-in's player reads RIFF WAV and MP4 itself (see MediaLoader).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
