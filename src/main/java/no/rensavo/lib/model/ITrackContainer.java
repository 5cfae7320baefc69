package no.rensavo.lib.model;

import java.util.List;

/**
 * Something playable as a list of tracks (album, playlist, temporary queue).
 */
public interface ITrackContainer {
    String getId();

    List<TrackInfo> getTracksInfo();
}
