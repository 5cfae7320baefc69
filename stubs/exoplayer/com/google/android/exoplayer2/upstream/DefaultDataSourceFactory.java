// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: makes data sources that read http(s) URIs
// over HTTP with the given user agent, and other URIs (file://, plain paths) from files.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    /** Nothing is measured, so the listener gets no transfer events. */
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        this(context, userAgent);
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource(userAgent);
    }
}
