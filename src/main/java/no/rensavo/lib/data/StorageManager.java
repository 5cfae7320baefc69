package no.rensavo.lib.data;

import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import no.rensavo.lib.BeatApp;

/**
 * Where the offline (downloaded) tracks and episodes lie: one file per id in the app's external
 * "offline" folder.
 */
public class StorageManager {

    private static StorageManager instance;

    public static StorageManager get() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    public String getDataDir() {
        return BeatApp.getAppContext().getExternalFilesDir("offline").getAbsolutePath();
    }

    public String getTrackFilename(String trackId) {
        return "track_" + trackId;
    }

    public String getOfflineTrackPath(String trackId) {
        return getDataDir() + "/" + getTrackFilename(trackId);
    }

    public String getOfflineEpisodePath(String episodeId) {
        return getDataDir() + "/episode_" + episodeId;
    }

    public boolean isTrackDownloaded(String trackId) {
        return new File(getOfflineTrackPath(trackId)).exists();
    }

    public boolean isEpisodeDownloaded(String episodeId) {
        return new File(getOfflineEpisodePath(episodeId)).exists();
    }

    /**
     * True when the folder picked in the storage access framework is the root of a removable
     * volume (an SD card): its tree id is "<volume>:" with nothing after the colon, and the
     * volume is not the primary (built-in) storage.
     */
    public static boolean checkIsRootOfSDCard(DocumentFile root) {
        String treeId = DocumentsContract.getTreeDocumentId(root.getUri());
        return treeId.endsWith(":") && !treeId.startsWith("primary");
    }
}
