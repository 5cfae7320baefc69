// Stand-in for ExoPlayer 2's HttpDataSource: a DataSource over HTTP, and the exceptions its
// failures come as (the cause of ExoPlaybackException in onPlayerError).
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource extends DataSource {

    /** Connecting or reading failed; the cause is the network's IOException. */
    class HttpDataSourceException extends IOException {

        public HttpDataSourceException(String message, IOException cause) {
            super(message, cause);
        }
    }

    /** The server answered with a status outside 2xx; the message is "Response code: NNN". */
    final class InvalidResponseCodeException extends HttpDataSourceException {

        public final int responseCode;

        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode, null);
            this.responseCode = responseCode;
        }
    }
}
