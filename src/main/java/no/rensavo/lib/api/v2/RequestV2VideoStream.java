package no.rensavo.lib.api.v2;

/**
 * The video stream of a video single's track, of the given stream type (e.g. "h264/*"). Needs a
 * user with a subscription: 403 otherwise.
 */
public class RequestV2VideoStream extends RequestV2Stream {

    public static final String TYPE = "RequestV2VideoStream";

    public RequestV2VideoStream(String trackId, String streamType) {
        super(TYPE, trackId, streamType, false);
    }
}
