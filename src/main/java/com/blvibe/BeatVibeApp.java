/*
 * Creates the Dagger component after the base application has set up its context, and publishes
 * this instance through the static INSTANCE field.
 */
package com.blvibe;

import no.rensavo.lib.BeatApp;

/**
 * The application of the "vibe" build.
 */
public class BeatVibeApp extends BeatApp {

    public static BeatVibeApp INSTANCE;

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        appComponent = DaggerAppComponent.create();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
