/*
 * Finds the cover, title and menu views of a MyPlaylistHolder by id in the inflated item and
 * assigns them to its fields. The lookup fails if a view is missing or has another type. unbind
 * clears these fields and works only once.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class MyPlaylistHolder_ViewBinding implements Unbinder {
    private MyPlaylistHolder target;

    public MyPlaylistHolder_ViewBinding(MyPlaylistHolder target, View source) {
        this.target = target;

        target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
        target.txtAlbum = Utils.findRequiredViewAsType(source, R.id.txtAlbum, "field 'txtAlbum'", TextView.class);
        target.ibContextMenu = Utils.findRequiredViewAsType(source, R.id.ibContextMenu, "field 'ibContextMenu'", ImageButton.class);
    }

    @Override
    public void unbind() {
        MyPlaylistHolder target = this.target;
        // target is nulled before the fields are cleared, so a second unbind throws here and does
        // nothing else.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgCover = null;
        target.txtAlbum = null;
        target.ibContextMenu = null;
    }
}
