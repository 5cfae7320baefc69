/*
 * Finds the section holder's list, title and see-all views by id on the root view, assigns them to
 * the holder, and throws if any of them is missing. unbind nulls all three fields and throws
 * IllegalStateException on a second call. SectionHolder's constructor calls ButterKnife.bind,
 * which is where this lookup runs for that holder.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class SectionHolder_ViewBinding implements Unbinder {
    private SectionHolder target;

    @UiThread
    public SectionHolder_ViewBinding(SectionHolder target, View source) {
        this.target = target;

        target.horizontalList = Utils.findRequiredViewAsType(source, R.id.section_recycler, "field 'horizontalList'", RecyclerView.class);
        target.sectionTitle = Utils.findRequiredViewAsType(source, R.id.section_title, "field 'sectionTitle'", TextView.class);
        target.seeAll = Utils.findRequiredViewAsType(source, R.id.see_all, "field 'seeAll'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SectionHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.horizontalList = null;
        target.sectionTitle = null;
        target.seeAll = null;
    }
}
