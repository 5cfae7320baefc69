package no.rensavo.lib;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import no.rensavo.lib.data.DataProvider;

/**
 * The application base of every flavour: the app context and the flavour's settings for code
 * that has no context of its own. The app class of the "vibe" build is com.blvibe.BeatVibeApp.
 */
public class BeatApp extends Application {

    private static Context appContext;
    private static BeatConfig config = new BeatConfig();
    private static BeatSolver solver = new BeatSolver(config);

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // hands SyncManager and NetworkManager their collaborators before any request runs
        DataProvider.get();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static BeatConfig config() {
        return config;
    }

    public static BeatSolver solver() {
        return solver;
    }

    /** The versionName of the installed app, or null when the package manager has none. */
    public static String getVersionName() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
