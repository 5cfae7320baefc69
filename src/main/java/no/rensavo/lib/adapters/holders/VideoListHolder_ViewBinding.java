/*
 * Butter Knife binding that sets VideoListHolder's cover and name views from its item view and
 * clears both on unbind.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class VideoListHolder_ViewBinding implements Unbinder {
    private VideoListHolder target;

    /**
     * Both views are looked up by id and cast to their field types.
     */
    public VideoListHolder_ViewBinding(VideoListHolder target, View source) {
        this.target = target;

        target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoListHolder target = this.target;
        // Clearing target makes a second unbind throw instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;
        target.tvName = null;
    }
}
