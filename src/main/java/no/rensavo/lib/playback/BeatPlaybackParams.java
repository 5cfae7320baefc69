package no.rensavo.lib.playback;

/**
 * How PlaybackController.playTempTrackContainer plays a track container.
 */
public class BeatPlaybackParams {
    public String trackContainerId;
    /**
     * Index of the track to start with.
     */
    public int offset;
    public boolean startPlaying;
    /**
     * Where the track starts, in seconds.
     */
    public long trackPosition;
    public int trackContainerType;
}
