/*
 * Assigns the cover image view found by id on the root view to the holder and throws if the layout
 * lacks it. unbind nulls the field so the holder no longer refers to the view. A second unbind
 * throws IllegalStateException.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class SpecialPlaylistHolder_ViewBinding implements Unbinder {
    private SpecialPlaylistHolder target;

    @UiThread
    public SpecialPlaylistHolder_ViewBinding(SpecialPlaylistHolder target, View source) {
        this.target = target;

        target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SpecialPlaylistHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgCover = null;
    }
}
