package no.rensavo.lib.playback;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;

import no.rensavo.lib.data.StorageManager;

/**
 * Data sources for a downloaded track or episode. OfflineManager stores the media as it was
 * served, at the StorageManager path PlayerService hands the player, so they are read as plain
 * files.
 */
public class OfflineDataSourceFactory implements DataSource.Factory {

    public OfflineDataSourceFactory(String playableId, boolean isTrack, StorageManager storageManager) {
    }

    @Override
    public DataSource createDataSource() {
        return new FileDataSource();
    }
}
