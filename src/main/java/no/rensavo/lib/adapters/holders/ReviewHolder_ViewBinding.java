/*
 * Looks up the review holder's views by id on the root view and assigns them to the holder. Dice,
 * score and name are required and throw if missing. description is looked up optionally and stays
 * null when the inflated layout lacks it. unbind nulls all four fields and may run only once,
 * because later calls find no target and throw IllegalStateException.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class ReviewHolder_ViewBinding implements Unbinder {
    private ReviewHolder target;

    @UiThread
    public ReviewHolder_ViewBinding(ReviewHolder source, View target) {
        this.target = source;

        source.diceImage = Utils.findRequiredViewAsType(target, R.id.diceImage, "field 'diceImage'", ImageView.class);
        source.score = Utils.findRequiredViewAsType(target, R.id.score, "field 'score'", TextView.class);
        source.name = Utils.findRequiredViewAsType(target, R.id.name, "field 'name'", TextView.class);
        source.description = Utils.findOptionalViewAsType(target, R.id.description, "field 'description'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReviewHolder source = this.target;
        if (source == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        source.diceImage = null;
        source.score = null;
        source.name = null;
        source.description = null;
    }
}
