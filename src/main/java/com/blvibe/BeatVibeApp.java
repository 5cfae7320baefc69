package com.blvibe;

import no.rensavo.lib.BeatApp;

/**
 * The application of the "vibe" build.
 */
public class BeatVibeApp extends BeatApp {

    public static BeatVibeApp INSTANCE;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
    }
}
