/*
 * Shows a list of PlaylistInfo items in ListPlaylistHolder rows. update computes a DiffUtil diff
 * between the held list and the new one, adopts the new list, and dispatches only the changed
 * rows. clear empties the list and redraws everything.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.adapters.holders.BaseViewHolder;
import no.rensavo.lib.adapters.holders.ListPlaylistHolder;
import no.rensavo.lib.model.PlaylistInfo;

public class GroupsOfPlaylistsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private AppCompatActivity appCompatActivity;
    private List<PlaylistInfo> playlists = new ArrayList<>();

    public GroupsOfPlaylistsAdapter(AppCompatActivity appCompatActivity){
        this.appCompatActivity = appCompatActivity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return ListPlaylistHolder.getHolder(appCompatActivity, parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((ListPlaylistHolder)holder).bind(playlists.get(position));
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    /**
     * Empties the held list in place; after update this is the same list object the caller passed
     * in.
     */
    public void clear() {
        playlists.clear();
        notifyDataSetChanged();
    }

    public void update(List<PlaylistInfo> playlistInfos){
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return playlists.size();
            }

            @Override
            public int getNewListSize() {
                return playlistInfos.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {

                PlaylistInfo old= playlists.get(oldItemPosition);
                PlaylistInfo newItem= playlistInfos.get(newItemPosition);

                // Items match by case-insensitive id; a null on either side never matches.
                return old!=null && newItem!=null && old.id.equalsIgnoreCase(newItem.id);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                PlaylistInfo old= playlists.get(oldItemPosition);
                PlaylistInfo newItem= playlistInfos.get(newItemPosition);
                // Contents compare with PlaylistInfo.equals, so a matching item whose content
                // differs gets a change notification instead of a move or insert.
                return old!=null && old.equals(newItem);
            }
        });

        // The list is swapped before dispatching so that getItemCount already reports the new size
        // when the notifications arrive. The new list is kept by reference.
        playlists = playlistInfos;
        result.dispatchUpdatesTo(this);
    }
}
