package no.rensavo.lib.utils;

/**
 * The app's Amplitude events. The Amplitude service is outside the app: each event is recorded in
 * the log.
 */
public class AmplitudeEventHelper {

    private static AmplitudeEventHelper instance;

    private AmplitudeEventHelper() {
    }

    public static AmplitudeEventHelper get() {
        if (instance == null) {
            instance = new AmplitudeEventHelper();
        }
        return instance;
    }

    /** Playback of the given album, artist or playlist started from source. */
    public void logPlay(String entityId, String source) {
        Logger.i("Amplitude", "play " + entityId + " from " + source);
    }
}
