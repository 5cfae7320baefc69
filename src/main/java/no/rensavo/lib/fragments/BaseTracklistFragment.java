/*
 * Base for track list screens: it holds a synchronized track list, an ArrayAdapter or an
 * EditableTracksAdapter, and the ListView's scroll state across recreation. onSaveInstanceState
 * stores that state, onActivityCreated reads it back, and restoreListState applies it.
 * offlineSyncReceiver redraws the list for offline-sync broadcasts, but this class never registers
 * it.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.rensavo.lib.adapters.EditableTracksAdapter;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.data.OfflineSyncEvent;
import no.rensavo.lib.model.Track;

public class BaseTracklistFragment extends BaseFragment {

    private static final String LIST_STATE = "trackListState";
    /**
     * Each single call on this list is synchronized, and the final field keeps one list for the
     * fragment's lifetime.
     */
    final List<Track> tracks = Collections.synchronizedList(new ArrayList<Track>());
    ArrayAdapter<Track> adapter;
    ListView listView;
    EditableTracksAdapter editableTracksAdapter;
    /**
     * Saved list position, kept across recreation under the LIST_STATE bundle key.
     */
    Parcelable listState;

    @Override
    public void onResume() {
        super.onResume();

        // Redraws whichever adapter exists, so changes made while paused show on return.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (editableTracksAdapter != null) {
            editableTracksAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (listView != null) {
            // Saved only when a list view exists; otherwise the bundle gets no list state.
            listState = listView.onSaveInstanceState();
            outState.putParcelable(LIST_STATE, listState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable(LIST_STATE);
        }
    }

    /**
     * Applies the saved state only when both the list and a state exist; ListView restores it
     * against its current adapter items.
     */
    void restoreListState() {
        if (listView != null && listState != null) {
            listView.onRestoreInstanceState(listState);
        }
    }

    BroadcastReceiver offlineSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OfflineSyncEvent event = intent.getParcelableExtra("OfflineSyncEvent");
            // Types 1 and 4 redraw only for a listed track id or "-1". Type 3 always redraws, type
            // 5 redraws only when NetworkManager reports that syncing is not possible, and other
            // types are ignored.
            if (event.type == 1 || event.type == 4) {
                updateView(event.trackId);

            } else if (event.type == 3) {
                if (listView == null || listView.getAdapter() == null || tracks == null) {
                    return;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (editableTracksAdapter != null) {
                    editableTracksAdapter.notifyDataSetChanged();
                }

            } else if (event.type == 5) {
                if (listView == null || listView.getAdapter() == null || tracks == null) {
                    return;
                }

                if (!NetworkManager.get().canSync()) {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (editableTracksAdapter != null) {
                        editableTracksAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    };

    /**
     * Redraws the whole list when the id is "-1" or matches a listed track, otherwise does
     * nothing. Example: id "7" with tracks "3" and "7" matches the second item, notifies once and
     * stops.
     */
    private void updateView(String trackId) {
        if (listView == null || listView.getAdapter() == null || tracks == null || trackId == null) {
            return;
        }
        if (trackId.equals("-1")) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (editableTracksAdapter != null) {
                editableTracksAdapter.notifyDataSetChanged();
            }
            return;
        }

        for (Track t : tracks) {
            if (t.id.equals(trackId)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (editableTracksAdapter != null) {
                    editableTracksAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }
}
