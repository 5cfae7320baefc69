/*
 * Butter Knife binding that fills VideoBannerHolder's cover view and nulls it on unbind.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class VideoBannerHolder_ViewBinding implements Unbinder {
    private VideoBannerHolder target;

    public VideoBannerHolder_ViewBinding(VideoBannerHolder target, View source) {
        this.target = target;

        target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
    }

    @Override
    public void unbind() {
        VideoBannerHolder target = this.target;
        // Clearing target first makes any later unbind call hit the check above.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;
    }
}
