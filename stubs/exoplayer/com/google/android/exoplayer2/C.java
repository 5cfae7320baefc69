// Stand-in for ExoPlayer 2's C (constants): the values this stand-in uses for unknown times and
// lengths and for the end of a data source.
package com.google.android.exoplayer2;

public final class C {

    /** A time (duration or position) that is not known, e.g. the duration before preparing. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** A length that is not known, as DataSource.open returns when the source can't tell. */
    public static final long LENGTH_UNSET = -1;
    /** What DataSource.read returns at the end of the data. */
    public static final int RESULT_END_OF_INPUT = -1;

    private C() {
    }
}
