/*
 * Fills the holder's cover and play/pause image fields from the root view by id, and the
 * constructor throws if either view is missing from the layout. unbind nulls both fields and works
 * only once, since a second call finds target already null and throws IllegalStateException.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class RadioRoundHolder_ViewBinding implements Unbinder {
    private RadioRoundHolder target;

    @UiThread
    public RadioRoundHolder_ViewBinding(RadioRoundHolder target, View source) {
        this.target = target;

        target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
        target.ivPlayPause = Utils.findRequiredViewAsType(source, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RadioRoundHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;
        target.ivPlayPause = null;
    }
}
