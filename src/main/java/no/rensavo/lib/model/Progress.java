package no.rensavo.lib.model;

/**
 * Where the listener stopped in a track.
 */
public class Progress {

    public String trackId;
    /** Seconds from the start of the track. */
    public long stop_position;

    public Progress(String trackId, long stop_position) {
        this.trackId = trackId;
        this.stop_position = stop_position;
    }
}
