package no.rensavo.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A track container made on the spot from a list of track ids, e.g. search results to play.
 */
public class TempTrackContainer implements ITrackContainer {

    private static int lastId;

    private final String id = "temp" + (++lastId);
    private final List<TrackInfo> tracksInfo = new ArrayList<>();

    public TempTrackContainer() {
    }

    /** Adds the tracks in the given order, each played in the given context (may be null). */
    public void fillTrackIds(ArrayList<String> trackIds, StreamContext streamContext) {
        for (String trackId : trackIds) {
            tracksInfo.add(new TrackInfo(trackId, streamContext));
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public List<TrackInfo> getTracksInfo() {
        return tracksInfo;
    }
}
