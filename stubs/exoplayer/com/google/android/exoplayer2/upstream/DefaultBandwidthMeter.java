// Stand-in for ExoPlayer 2's DefaultBandwidthMeter: the stand-in selects no tracks by bandwidth,
// so nothing is measured; it is only handed to the factories that take one.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
