/*
 * Shows the play queue as track rows, each bound through ListTrackHolder against the model's whole
 * track list. Each row's position is turned into an index into that list, and the holder also
 * receives the edit flag and the drag-and-delete listener given to the constructor.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import no.rensavo.lib.adapters.holders.ListTrackHolder;
import no.rensavo.lib.interfaces.OnDragDeleteListener;
import no.rensavo.lib.model.recycler.PlayQueueAdapterModel;
import no.rensavo.lib.playback.PlaybackController;

public class PlayQueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private boolean                  editMode                   = false;
    private AppCompatActivity        appCompatActivity;
    private PlayQueueAdapterModel    mPlayQueueAdapterModel;
    private OnDragDeleteListener     onDragDeleteListener;

    /**
     * With this constructor edit mode stays off and holders receive a null drag-and-delete
     * listener.
     */
    public PlayQueueAdapter(AppCompatActivity appCompatActivity, PlayQueueAdapterModel array) {
        this.appCompatActivity = appCompatActivity;
        mPlayQueueAdapterModel = array;
        this.onDragDeleteListener = null;
    }

    public PlayQueueAdapter(AppCompatActivity appCompatActivity, PlayQueueAdapterModel array, boolean editMode, OnDragDeleteListener onDragDeleteListener) {
        this.appCompatActivity = appCompatActivity;
        mPlayQueueAdapterModel = array;
        this.onDragDeleteListener = onDragDeleteListener;
        this.editMode = editMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ListTrackHolder.getHolder(appCompatActivity, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int modifiedPosition = position;
        // in mode 1 the list starts after the currently playing track
        if (mPlayQueueAdapterModel.getCurrentMode() == 1){
            // Example: if PlaybackController reports position 4 in the play order, row 0 binds
            // track 5 and row 2 binds track 7; in other modes row n binds track n.
            modifiedPosition = modifiedPosition + PlaybackController.get().getPositionInOrder() + 1;
        }

        ((ListTrackHolder)holder).bind(mPlayQueueAdapterModel.getTracks(), modifiedPosition, editMode, onDragDeleteListener);

    }

    @Override
    public int getItemCount() {
        // In mode 1, row n reads track n plus the current order position plus 1, so the model's
        // count must fit within the tracks after the current one for every row to find a track.
        return mPlayQueueAdapterModel.getCount();
    }
}
