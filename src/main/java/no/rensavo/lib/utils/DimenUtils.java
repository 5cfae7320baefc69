package no.rensavo.lib.utils;

import no.rensavo.lib.BeatApp;

/**
 * Converts sizes for the screen.
 */
public class DimenUtils {

    private DimenUtils() {
    }

    /** Density-independent pixels to pixels of this screen. */
    public static float dpToPx(float dp) {
        return dp * BeatApp.getAppContext().getResources().getDisplayMetrics().density;
    }
}
