package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.model.Stream;

import org.json.JSONObject;

/**
 * The stream (media URL) of a track. Needs a user with a subscription: 403 otherwise, 404 for an
 * unknown track. forDownload asks for the file to keep offline rather than to play.
 */
public class RequestV2Stream extends DataFlowV2Request<Stream> {

    public static final String TYPE = "RequestV2Stream";

    private String trackId;
    private String streamType;
    private boolean forDownload;

    public RequestV2Stream(String trackId, boolean forDownload) {
        this(TYPE, trackId, null, forDownload);
    }

    RequestV2Stream(String type, String trackId, String streamType, boolean forDownload) {
        super(type);
        this.trackId = trackId;
        this.streamType = streamType;
        this.forDownload = forDownload;
    }

    @Override
    Stream fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        restAPI.api().getTrackStream(trackId, streamType, forDownload).enqueue(this);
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
