/*
 * Shows one playlist as a header row followed by its tracks. Edit mode removes the header, so
 * every row becomes a track row bound with the edit flag and the drag-and-delete listener.
 * getItemViewType, getItemCount and the index shift in onBindViewHolder all depend on editMode and
 * have to change together.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import no.rensavo.lib.adapters.holders.BaseViewHolder;
import no.rensavo.lib.adapters.holders.ListTrackHolder;
import no.rensavo.lib.adapters.holders.PlaylistHeaderHolder;
import no.rensavo.lib.interfaces.OnDragDeleteListener;
import no.rensavo.lib.model.PlaylistType;

public class PlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int        HEADER = 0;
    private static final int        TRACK  = 1;
    private              PlaylistType playlistType;
    private AppCompatActivity      appCompatActivity;
    private              boolean    editMode              = false;
    private OnDragDeleteListener    onDragDeleteListener;

    public PlaylistAdapter(PlaylistType array, AppCompatActivity appCompatActivity, OnDragDeleteListener onDragDeleteListener) {
        this.playlistType = array;
        this.appCompatActivity = appCompatActivity;
        this.onDragDeleteListener = onDragDeleteListener;
    }

    /**
     * Returns early when the mode is unchanged, to skip a full rebind; otherwise the row count and
     * every row's track index shift by one, so the whole list is refreshed.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode == editMode) {
            return;
        }
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean getEditMode() {
        return this.editMode;
    }

    /**
     * Replaces the playlist and rebinds every row; a null playlist leaves the list empty.
     */
    public void notifyData(PlaylistType playlistType) {
        this.playlistType = playlistType;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than HEADER gets a track holder, including through the fallback return
        // below.
        switch (viewType) {

            case HEADER:
                return PlaylistHeaderHolder.getHolder(appCompatActivity, parent);

            case TRACK:
            return   ListTrackHolder.getHolder(appCompatActivity, parent);
        }

        return ListTrackHolder.getHolder(appCompatActivity, parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Number of rows ahead of the first track. Example: outside edit mode position 3 binds
        // track 2, and in edit mode position 3 binds track 3.
        int trackPosition = !editMode ? 1 : 0;

        int modifiedPosition = position - trackPosition;

        // Switches on the type the holder was bound with instead of recomputing it from the
        // position.
        switch (holder.getItemViewType()) {

            case HEADER:
                ((PlaylistHeaderHolder) holder).bindView(playlistType);
                break;

            case TRACK:
                ((ListTrackHolder) holder).bind(playlistType.getTracks(), modifiedPosition, editMode, onDragDeleteListener);
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (!editMode && position == 0) {
            return HEADER;
        }
        return TRACK;
    }

    @Override
    public int getItemCount() {
        // A null playlist shows no rows; otherwise getTracks must be non-null. Example: 10 tracks
        // give 11 rows, or 10 in edit mode.
        if (playlistType == null) {
            return 0;
        }
        return playlistType.getTracks().size() + (!editMode ? 1 : 0);
    }

}
