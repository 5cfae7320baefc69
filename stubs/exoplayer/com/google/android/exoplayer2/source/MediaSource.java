// Stand-in for ExoPlayer 2's MediaSource: in this stand-in a media source only carries where the
// media is and the data source factory to read it with; the player does the reading.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public interface MediaSource {

    Uri getUri();

    DataSource.Factory getDataSourceFactory();
}
