/*
 * Assigns the title view found by id on the root view to the holder and fails when the layout
 * lacks it. unbind clears the field again; once cleared, a further unbind throws
 * IllegalStateException instead of clearing twice.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class SimpleTitleHolder_ViewBinding implements Unbinder {
    private SimpleTitleHolder target;

    @UiThread
    public SimpleTitleHolder_ViewBinding(SimpleTitleHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SimpleTitleHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
    }
}
