/*
 * Connects ListGroupOfPlaylistsHolder's imgCover and txtName fields to the views with those ids in
 * the row, and clears them again on unbind.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class ListGroupOfPlaylistsHolder_ViewBinding implements Unbinder {
    private ListGroupOfPlaylistsHolder target;

    /**
     * Both lookups are required, so the layout must contain both ids with matching view types or
     * construction throws.
     */
    public ListGroupOfPlaylistsHolder_ViewBinding(ListGroupOfPlaylistsHolder target, View source) {
        this.target = target;

        target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    }

    @Override
    public void unbind() {
        ListGroupOfPlaylistsHolder target = this.target;
        // Each binding can be unbound once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgCover = null;
        target.txtName = null;
    }
}
