/*
 * Holds the track list for a play-queue view and reports how many rows to show for the mode fixed
 * at construction. It reads the current play position from PlaybackController. setData replaces
 * the tracks and refreshes the whole view, while a null list leaves everything unchanged.
 */
package no.rensavo.lib.model.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;

public class PlayQueueAdapterModel {
    public static final int MODE_ALL = 0;
    public static final int MODE_QUEUE = 1;
    public static final int MODE_HISTORY = 2;
    private List<Track> tracks = Collections.synchronizedList(new ArrayList<>());
    private RecyclerView rvQueue;
    private int currentMode = MODE_ALL;


    public PlayQueueAdapterModel(RecyclerView recyclerView, int mode) {
        this.rvQueue = recyclerView;
        currentMode = mode;
    }


    public PlayQueueAdapterModel setData(List<Track> albumTracks)
    {
        if(albumTracks == null)
            return this;

        tracks.clear();
        tracks.addAll(albumTracks);
        rvQueue.getAdapter().notifyDataSetChanged();
        return this;
    }

    /**
     * History counts the tracks up to and including the current one. Queue counts those after it,
     * and any count above 5 becomes 6. Example: 20 tracks at position 4 leave 15, shown as 6; at
     * position 16 they leave 3.
     */
    public int getCount()
    {
        int i = 0;
        switch (currentMode) {
            case MODE_HISTORY:
                i += PlaybackController.get().getPositionInOrder() + 1;
                break;
            case MODE_ALL:
                i += tracks.size();
                break;
            case MODE_QUEUE:
                i += tracks.size() - (PlaybackController.get().getPositionInOrder() + 1);
                if (i > 5)
                    i = 6;
                break;
        }
        return i;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public int getCurrentMode() {
        return currentMode;
    }
}
