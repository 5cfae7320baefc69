package no.rensavo.lib.utils;

/**
 * The app's Google Analytics events. The analytics service is outside the app: each event is
 * recorded in the log.
 */
public class GAHelper {

    /** Whether analytics are reported (also screen tracking in BaseActivity). */
    public static boolean ENABLED = true;

    private GAHelper() {
    }

    public static void sendPlayer(String action, String trackId) {
        send("Player", action, trackId);
    }

    public static void sendSettings(String action, Boolean value) {
        send("Settings", action, String.valueOf(value));
    }

    public static void sendDownload(String action, boolean value, String id) {
        send("Download", action, value + " " + id);
    }

    private static void send(String category, String action, String label) {
        if (ENABLED) {
            Logger.i("GAHelper", category + ": " + action + " (" + label + ")");
        }
    }
}
