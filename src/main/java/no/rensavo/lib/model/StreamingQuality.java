package no.rensavo.lib.model;

/**
 * An audio quality the user can choose: its name, its bit rate as shown, and the format the
 * stream is asked for in.
 */
public class StreamingQuality {

    private final String name;
    private final String kbps;
    private final String audioFormat;

    public StreamingQuality(String name, String kbps, String audioFormat) {
        this.name = name;
        this.kbps = kbps;
        this.audioFormat = audioFormat;
    }

    public String getName() {
        return name;
    }

    public String getKbps() {
        return kbps;
    }

    public String getAudioFormat() {
        return audioFormat;
    }
}
