package no.rensavo.lib.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import no.rensavo.lib.BeatApp;

/**
 * The user's settings, kept in the default SharedPreferences (where SyncManager keeps
 * "LastDataUpdateTime" too).
 */
public class UserPrefs {

    private static final String KEY_OFFLINE_MODE = "prefKeyOfflineMode";
    private static final String KEY_STREAM_ONLY_WIFI = "prefKeyStreamOnlyWifi";
    private static final String KEY_SYNC_ONLY_WIFI = "prefKeySyncOnlyWifi";
    private static final String KEY_LAUNCH_SCREEN = "prefKeyLaunchScreen";
    private static final String KEY_TAB_STRIP = "prefKeyTabStrip";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BeatApp.getAppContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getPrefCanStreamOnlyWifi() {
        return getBoolean(KEY_STREAM_ONLY_WIFI, false);
    }

    /**
     * Downloads (the offline sync) only over Wi-Fi; the "Sync only on Wi-Fi" setting.
     */
    public static boolean getPrefCanDownloadOnlyWIfi() {
        return getBoolean(KEY_SYNC_ONLY_WIFI, false);
    }

    public static void switchStreamWiFi(boolean onlyWifi) {
        putBoolean(KEY_STREAM_ONLY_WIFI, onlyWifi);
    }

    public static void switchSyncWifi(boolean onlyWifi) {
        putBoolean(KEY_SYNC_ONLY_WIFI, onlyWifi);
    }

    public static void switchOfflineMode(boolean offline) {
        putBoolean(KEY_OFFLINE_MODE, offline);
    }

    /**
     * The home pager's first tab (0 = home). No screen sets it, so it stays 0 unless stored.
     */
    public static int getLaunchScreenIndex() {
        return prefs().getInt(KEY_LAUNCH_SCREEN, 0);
    }

    /**
     * Above 0, the home pager shows icon tabs. No screen sets it, so it stays 0 unless stored.
     */
    public static int getTabStripIndex() {
        return prefs().getInt(KEY_TAB_STRIP, 0);
    }
}
