package no.rensavo.lib.interfaces;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the user starts dragging a row or swipes it away.
 */
public interface OnDragDeleteListener {
    void onStartDrag(RecyclerView.ViewHolder holder);

    void onDelete(RecyclerView.ViewHolder holder);
}
