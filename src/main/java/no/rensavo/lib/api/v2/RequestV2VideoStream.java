package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.model.Stream;

import org.json.JSONObject;

/**
 * The video stream of a video single's track, of the given stream type (e.g. "h264/*"). Needs a
 * user with a subscription: 403 otherwise.
 */
public class RequestV2VideoStream extends DataFlowV2Request<Stream> {

    public static final String TYPE = "RequestV2VideoStream";

    private String trackId;
    private String streamType;

    public RequestV2VideoStream(String trackId, String streamType) {
        super(TYPE);
        this.trackId = trackId;
        this.streamType = streamType;
    }

    @Override
    Stream fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        restAPI.api().getTrackStream(trackId, streamType, false).enqueue(this);
    }

    @Override
    Stream parseData(JSONObject json) {
        Stream stream = new Stream();
        stream.fromJsonV2(unwrap(json, "stream"));
        return stream;
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        return false;
    }

    @Override
    protected SelfParcel<Stream> getSelfParcel() {
        return in -> in.readParcelable(Stream.class.getClassLoader());
    }
}
