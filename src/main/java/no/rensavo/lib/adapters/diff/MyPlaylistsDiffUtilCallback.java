/*
 * Compares two snapshots of the playlists adapter model for RecyclerView's DiffUtil, and a null
 * snapshot counts as an empty list. When both positions are multiples of three, items are matched
 * by title id. Otherwise playlists are matched by id, and contents are compared with equals. A
 * missing playlist on either side always counts as a difference.
 */
package no.rensavo.lib.adapters.diff;

import androidx.recyclerview.widget.DiffUtil;

import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.model.recycler.MyPlaylistsAdapterModel;

public class MyPlaylistsDiffUtilCallback extends DiffUtil.Callback {
    private MyPlaylistsAdapterModel oldData;
    private MyPlaylistsAdapterModel newData;

    public MyPlaylistsDiffUtilCallback(MyPlaylistsAdapterModel oldData, MyPlaylistsAdapterModel newData) {
        this.oldData = oldData;
        this.newData = newData;
    }

    @Override
    public int getOldListSize() {
        // A zero size means DiffUtil calls neither item comparison for this side, so the null
        // model is never read below.
        if (oldData == null) {
            return 0;
        }

        return oldData.getItemCount();
    }

    @Override
    public int getNewListSize() {
        if (newData == null) {
            return 0;
        }

        return newData.getItemCount();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // Both positions must be multiples of three to take this branch. Old 3 against new 6
        // compares title ids, but old 3 against new 4 goes to the playlist branch.
        if (oldPosition % 3 == 0 && newPosition % 3 == 0) {
            int oldTitleId = oldData.getTitleId(oldPosition);
            int newTitleId = newData.getTitleId(newPosition);

            return oldTitleId == newTitleId;
        } else {
            PlaylistInfo oldPlaylist = oldData.getPlaylist(oldPosition);
            PlaylistInfo newPlaylist = newData.getPlaylist(newPosition);

            if (oldPlaylist != null && newPlaylist != null) {
                return oldPlaylist.id.equals(newPlaylist.id);
            }

            // A null lookup on either side makes the pair distinct, so DiffUtil treats it as a
            // removal plus an insertion.
            return false;
        }
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        // Contents are judged by playlist equality at every position, including pairs that matched
        // by title id above. A null on either side reports changed contents, so the row is
        // rebound.
        PlaylistInfo oldPlaylist = oldData.getPlaylist(oldPosition);
        PlaylistInfo newPlaylist = newData.getPlaylist(newPosition);

        if (oldPlaylist != null && newPlaylist != null) {
            return oldPlaylist.equals(newPlaylist);
        }

        return false;
    }
}
