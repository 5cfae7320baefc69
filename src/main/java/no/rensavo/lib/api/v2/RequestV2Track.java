/*
 * Loads one track, trying the local database first and storing what the web returns. fromDb reads
 * the stored copy, with its favourite flag taken from the favourites list. fromWeb queues the call
 * with this object as callback, parseData builds the Track, and updateDb writes result.data back.
 */
package no.rensavo.lib.api.v2;

import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.utils.ImageLoadHelper;

import org.json.JSONObject;

/**
 * One track by id, read from the database first and kept there.
 */
public class RequestV2Track extends DataFlowV2Request<Track> {

    public static final String TYPE = "GetTrackV2";

    /**
     * Taken once, when the request is constructed.
     */
    private String coverSize = ImageLoadHelper.trackCoverSize();
    private String trackId;

    public RequestV2Track(String trackId) {
        super(TYPE);
        this.trackId = trackId;
    }

    @Override
    Track fromDb() {
        return beatDB.getTrack(trackId);
    }

    @Override
    void fromWeb() {
        restAPI.api().getTrack(trackId).enqueue(this);
    }

    @Override
    Track parseData(JSONObject json) {
        Track track = new Track();
        track.fromJsonV2(unwrap(json, "track"), coverSize, true);
        return track;
    }

    @Override
    void updateDb() {
        beatDB.updateTrack(result.data);
    }

    @Override
    protected SelfParcel<Track> getSelfParcel() {
        return in -> in.readParcelable(Track.class.getClassLoader());
    }
}
