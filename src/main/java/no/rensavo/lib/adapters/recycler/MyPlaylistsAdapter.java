/*
 * Shows the user's playlists as a flat list, with one ListPlaylistHolder per entry read from
 * MyPlaylistsAdapterModel. Updates go through notifyDataChanged, which diffs the old model against
 * the new one so only rows that changed are notified.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import no.rensavo.lib.adapters.diff.MyPlaylistsDiffUtilCallback;
import no.rensavo.lib.adapters.holders.ListPlaylistHolder;
import no.rensavo.lib.model.recycler.MyPlaylistsAdapterModel;

public class MyPlaylistsAdapter extends RecyclerView.Adapter<ListPlaylistHolder> {

    private AppCompatActivity appCompatActivity;
    private MyPlaylistsAdapterModel model;

    public MyPlaylistsAdapter(MyPlaylistsAdapterModel array, AppCompatActivity activity) {
        model = array;
        appCompatActivity = activity;
    }

    /**
     * The diff has to run while model still holds the old data, and model has to be swapped before
     * dispatchUpdatesTo, because the dispatched notifications make RecyclerView read counts and
     * bind rows from the new list. calculateDiff runs on the calling thread.
     */
    public void notifyDataChanged(MyPlaylistsAdapterModel newItems) {
        MyPlaylistsDiffUtilCallback callback = new MyPlaylistsDiffUtilCallback(model, newItems);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);

        model = newItems;
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public ListPlaylistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ListPlaylistHolder.getHolder(appCompatActivity, parent);
    }

    @Override
    public void onBindViewHolder(ListPlaylistHolder holder, int position) {
        holder.bind(model.getPlaylist(position));
    }

    @Override
    public int getItemCount() {
        return model.getItemCount();
    }
}
