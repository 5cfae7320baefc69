/*
 * Connects ListTrackHolder's nine view fields to the views with matching ids in the inflated track
 * row, and nulls them again on unbind. The holder's bind and updateTrackStatus read these fields,
 * so this constructor must run before either is called.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class ListTrackHolder_ViewBinding implements Unbinder {
    private ListTrackHolder target;

    /**
     * Every lookup is required: a missing id, or a view of another class, throws with the field
     * name in the message, e.g. "field 'rpbDownload'".
     */
    public ListTrackHolder_ViewBinding(ListTrackHolder target, View source) {
        this.target = target;

        target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
        target.txtTrackName = Utils.findRequiredViewAsType(source, R.id.txtTrackName, "field 'txtTrackName'", TextView.class);
        target.txtArtist = Utils.findRequiredViewAsType(source, R.id.txtArtist, "field 'txtArtist'", TextView.class);
        target.ibContextMenu = Utils.findRequiredViewAsType(source, R.id.ibContextMenu, "field 'ibContextMenu'", ImageButton.class);
        target.ivDownload = Utils.findRequiredViewAsType(source, R.id.ivDownload, "field 'ivDownload'", ImageView.class);
        target.rpbDownload = Utils.findRequiredViewAsType(source, R.id.rpbDownload, "field 'rpbDownload'", RingProgressBar.class);
        target.llDownload = Utils.findRequiredViewAsType(source, R.id.llDownload, "field 'llDownload'", LinearLayout.class);
        target.ibDelete = Utils.findRequiredViewAsType(source, R.id.ibDelete, "field 'ibDelete'", ImageButton.class);
        target.ivDrag = Utils.findRequiredViewAsType(source, R.id.ivDrag, "field 'ivDrag'", ImageView.class);
    }

    @Override
    public void unbind() {
        ListTrackHolder target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of nulling
        // them again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Afterwards every view field on the holder is null, so bind, updateTrackStatus and the
        // broadcast receiver must not touch this holder again.
        target.imgCover = null;
        target.txtTrackName = null;
        target.txtArtist = null;
        target.ibContextMenu = null;
        target.ivDownload = null;
        target.rpbDownload = null;
        target.llDownload = null;
        target.ibDelete = null;
        target.ivDrag = null;
    }
}
