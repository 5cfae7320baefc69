// Stand-in for ExoPlayer 2's DefaultDataSource: opens http(s) URIs with DefaultHttpDataSource and
// anything else with FileDataSource.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/**
 * Unlike ExoPlayer's DefaultDataSource, content, asset and rawresource URIs also go to
 * FileDataSource in this stub.
 */
final class DefaultDataSource implements DataSource {

    private final String userAgent;
    private DataSource dataSource;

    DefaultDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        dataSource = "http".equals(scheme) || "https".equals(scheme) ? new DefaultHttpDataSource(userAgent) : new FileDataSource();
        return dataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return dataSource.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        return dataSource == null ? null : dataSource.getUri();
    }

    @Override
    public void close() throws IOException {
        if (dataSource != null) dataSource.close();
    }
}
