// Stand-in for ExoPlayer 2's DefaultExtractorsFactory: the default media format readers (RIFF WAV
// and MP4 in this stand-in).
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    /** The stand-in reads no MP3, so the flags change nothing. */
    public DefaultExtractorsFactory setMp3ExtractorFlags(int flags) {
        return this;
    }
}
