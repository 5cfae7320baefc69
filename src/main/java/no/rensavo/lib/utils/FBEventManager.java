package no.rensavo.lib.utils;

/**
 * The app's Facebook app events. The Facebook service is outside the app: each event is recorded
 * in the log.
 */
public class FBEventManager {

    private static FBEventManager instance;

    private FBEventManager() {
    }

    public static FBEventManager get() {
        if (instance == null) {
            instance = new FBEventManager();
        }
        return instance;
    }

    public void completeRegistration() {
        log("completeRegistration");
    }

    public void login() {
        log("login");
    }

    public void logout() {
        log("logout");
    }

    public void search() {
        log("search");
    }

    public void subscribeDaily() {
        log("subscribeDaily");
    }

    public void subscribeWeekly() {
        log("subscribeWeekly");
    }

    public void subscribeMonthly() {
        log("subscribeMonthly");
    }

    public void playAudio(String source) {
        log("playAudio " + source);
    }

    public void pauseAudio(String source) {
        log("pauseAudio " + source);
    }

    public void switchToNext(String source) {
        log("switchToNext " + source);
    }

    public void playVideo(String streamId) {
        log("playVideo " + streamId);
    }

    public void showRelease(String id) {
        log("showRelease " + id);
    }

    public void showPlaylist(String id) {
        log("showPlaylist " + id);
    }

    public void showArtist(String id) {
        log("showArtist " + id);
    }

    /** type: "track", "release" or "playlist". */
    public void download(String type, String id) {
        log("download " + type + " " + id);
    }

    /** type: "track", "release" or "playlist". */
    public void downloadRemove(String type, String id) {
        log("downloadRemove " + type + " " + id);
    }

    /** type: "track", "release" or "playlist". */
    public void favorite(String type, String id) {
        log("favorite " + type + " " + id);
    }

    /** type: "track", "release" or "playlist". */
    public void favoriteRemove(String type, String id) {
        log("favoriteRemove " + type + " " + id);
    }

    /** type: "track", "release" or "playlist". */
    public void share(String type, String id) {
        log("share " + type + " " + id);
    }

    private void log(String event) {
        Logger.i("FBEvent", event);
    }
}
