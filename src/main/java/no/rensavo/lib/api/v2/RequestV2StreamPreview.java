/*
 * Fetches a track's preview stream and keeps nothing locally: fromDb returns null and updatesDB
 * returns false. fromWeb queues the call with this object as callback, and parseData fills a new
 * Stream from the answer's "stream" part.
 */
package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.model.Stream;

import org.json.JSONObject;

/**
 * The preview stream (a short excerpt) of a track, open to visitors too.
 */
public class RequestV2StreamPreview extends DataFlowV2Request<Stream> {

    public static final String TYPE = "RequestV2StreamPreview";

    private String trackId;

    /**
     * Only the track id is sent, with no download flag or stream type.
     */
    public RequestV2StreamPreview(String trackId) {
        super(TYPE);
        this.trackId = trackId;
    }

    @Override
    Stream fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        restAPI.api().getTrackPreview(trackId).enqueue(this);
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
