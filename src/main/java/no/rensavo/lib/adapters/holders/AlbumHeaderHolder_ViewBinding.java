/*
 * Wires AlbumHeaderHolder's view fields by id and clears them again. The constructor looks up each
 * required view with ButterKnife's Utils, which throws if a view is missing or has the wrong type.
 * unbind nulls every field once and refuses a second call.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

import no.rensavo.lib.views.ScalingImageView;

public class AlbumHeaderHolder_ViewBinding implements Unbinder {
    private AlbumHeaderHolder target;

    /**
     * Every lookup must succeed, so the layout must contain all eight ids.
     */
    public AlbumHeaderHolder_ViewBinding(AlbumHeaderHolder target, View view) {
        this.target = target;

        target.imgCover = Utils.findRequiredViewAsType(view, R.id.imgCover, "field 'imgCover'", ScalingImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvYear = Utils.findRequiredViewAsType(view, R.id.tvYear, "field 'tvYear'", TextView.class);
        target.tvNotes = Utils.findRequiredViewAsType(view, R.id.tvNotes, "field 'tvNotes'", TextView.class);
        target.tvCopyright = Utils.findRequiredViewAsType(view, R.id.tvCopyright, "field 'tvCopyright'", TextView.class);
        target.ivRootBackground = Utils.findRequiredViewAsType(view, R.id.ivRootBackground, "field 'ivRootBackground'", ImageView.class);
        target.btnPlayAll = Utils.findRequiredViewAsType(view, R.id.btnPlayAll, "field 'btnPlayAll'", ImageButton.class);
        target.btnFollow = Utils.findRequiredViewAsType(view, R.id.btnFollow, "field 'btnFollow'", ImageButton.class);
    }

    @Override
    public void unbind() {
        // The target is kept in a local variable so its fields can still be cleared after the
        // binding's own reference is dropped.
        AlbumHeaderHolder target = this.target;
        // Calling unbind a second time throws instead of silently doing nothing.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgCover = null;
        target.tvTitle = null;
        target.tvYear = null;
        target.tvNotes = null;
        target.tvCopyright = null;
        target.ivRootBackground = null;
        target.btnPlayAll = null;
        target.btnFollow = null;
    }
}
