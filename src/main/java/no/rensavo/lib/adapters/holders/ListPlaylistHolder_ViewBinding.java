/*
 * Connects ListPlaylistHolder's five view fields to the views with matching ids in the wide
 * playlist row, and nulls them again on unbind. The constructor has to run before bind reads these
 * fields.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class ListPlaylistHolder_ViewBinding implements Unbinder {
    private ListPlaylistHolder target;

    /**
     * Every lookup is required: a missing id, or a view of another class, throws with the field
     * name in the message, e.g. "field 'icAdd'".
     */
    public ListPlaylistHolder_ViewBinding(ListPlaylistHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
        target.ibContextMenu = Utils.findRequiredViewAsType(source, R.id.ibContextMenu, "field 'ibContextMenu'", ImageButton.class);
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        target.icAdd = Utils.findRequiredViewAsType(source, R.id.ic_add, "field 'icAdd'", ImageView.class);
    }

    @Override
    public void unbind() {
        ListPlaylistHolder target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.count = null;
        target.ibContextMenu = null;
        target.cover = null;
        target.icAdd = null;
    }
}
