package no.rensavo.lib.utils;

import java.util.Locale;

/**
 * Formats times for display.
 */
public class FormatHelper {

    private FormatHelper() {
    }

    /**
     * A length in ms as it lasts at the given playback speed: "m:ss", or "h:mm:ss" from one hour.
     * For example 215000 ms at speed 1 gives "3:35", at speed 2 "1:47".
     */
    public static String formatDuration(long millis, float speed) {
        long seconds = (long) (millis / speed / 1000);
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
