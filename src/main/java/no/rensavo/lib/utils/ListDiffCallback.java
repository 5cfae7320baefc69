package no.rensavo.lib.utils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * DiffUtil callback between an old and a new list of items that can compare themselves.
 */
public class ListDiffCallback<T extends ListDiffCallback.DiffComparable<T>> extends DiffUtil.Callback {

    /**
     * An item of a list shown through ListDiffCallback.
     */
    public interface DiffComparable<T> {
        /** True when other is the same item (same id), maybe with changed content. */
        boolean isSameItem(T other);

        /** True when other shows the same as this item. */
        boolean isSameContent(T other);
    }

    private final List<T> oldList;
    private final List<T> newList;

    public ListDiffCallback(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).isSameItem(newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).isSameContent(newList.get(newItemPosition));
    }
}
