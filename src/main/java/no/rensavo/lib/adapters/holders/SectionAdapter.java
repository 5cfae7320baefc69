/*
 * Backs one horizontal section list in which every row uses the same holder kind, fixed by the
 * itemType passed to the constructor. onCreateViewHolder ignores viewType and builds holders
 * through a switch on itemType. onBindViewHolder passes the item at each position to the holder's
 * bind. notifyDataChanged swaps in a new list and lets DiffUtil report only the positions that
 * changed.
 */
package no.rensavo.lib.adapters.holders;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import no.rensavo.lib.utils.ListDiffCallback;

public class SectionAdapter<ITEM extends ListDiffCallback.DiffComparable<ITEM>> extends RecyclerView.Adapter<BaseSectionHolder<ITEM>> {
    /**
     * Held by reference, without copying; positions and size are read from it directly.
     */
    private List<ITEM> data;
    private int itemType;
    private AppCompatActivity appCompatActivity;

    public SectionAdapter(List<ITEM> data, int itemType, AppCompatActivity appCompatActivity) {
        this.data = data;
        this.itemType = itemType;
        this.appCompatActivity = appCompatActivity;
    }

    public void notifyDataChanged(List<ITEM> pendingData) {
        // The diff compares the old list with the new one before the field is swapped. The list is
        // replaced before dispatching, so item count and the rebinds those updates trigger read
        // the new items.
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ListDiffCallback(this.data, pendingData));
        this.data = pendingData;
        result.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public BaseSectionHolder<ITEM> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (BaseSectionHolder<ITEM>) getItem(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseSectionHolder<ITEM> holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private BaseSectionHolder getItem(ViewGroup parent) {
        switch (itemType) {
            case SectionHolder.GENRE:
                return GenreHolder.getHolder(appCompatActivity, parent);
            case SectionHolder.ALBUM:
                return AlbumHolder.getHolder(appCompatActivity, parent);
            case SectionHolder.VIDEO:
                return VideoHolder.getHolder(appCompatActivity, parent);
            case SectionHolder.PLAYLIST_SPECIAL:
                return SpecialPlaylistHolder.getHolder(appCompatActivity, parent);
            case SectionHolder.PLAYLIST_ME:
                return PlaylistHolder.getHolder(appCompatActivity, parent);
            case SectionHolder.MOST_POPULAR:
                return MostPopularArtistHolder.getHolder(appCompatActivity, parent);
            // Any value outside the six SectionHolder constants fails at the first holder
            // creation, not at construction.
            default:
                throw new UnsupportedOperationException("Cant create holder for type SectionItemType = " + itemType);
        }
    }
}
