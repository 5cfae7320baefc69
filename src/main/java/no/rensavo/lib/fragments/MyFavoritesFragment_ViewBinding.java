/*
 * Binds the four views a MyFavoritesFragment needs from an inflated layout into its fields, and
 * clears them again on unbind. The constructor fills the fields; unbind must then run once, and a
 * second call throws.
 */
package no.rensavo.lib.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class MyFavoritesFragment_ViewBinding implements Unbinder {
    private MyFavoritesFragment target;

    public MyFavoritesFragment_ViewBinding(MyFavoritesFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another class, and the quoted
        // text names the field in that error.
        target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
        target.rvSavings = Utils.findRequiredViewAsType(source, R.id.rvSavings, "field 'rvSavings'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rlEmpty, "field 'rlEmpty'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MyFavoritesFragment target = this.target;
        // A null target means unbind already ran, so a repeat call fails here instead of nulling
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtMessage = null;
        target.rvSavings = null;
        target.swipeRefreshLayout = null;
        target.rlEmpty = null;
    }
}
