/*
 * Looks up the five views of an album page in the inflated layout and stores them in the
 * fragment's fields, then nulls them on unbind so the fragment stops referring to those views.
 * Each lookup throws if its id is missing or the view has a different class. unbind may run only
 * once per binding; the check at its start throws on a second call.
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

public class NewBaseAlbumsFragment_ViewBinding implements Unbinder {
    private NewBaseAlbumsFragment target;

    /**
     * Lookups run in field order, and the first missing view throws before the later fields are
     * set.
     */
    public NewBaseAlbumsFragment_ViewBinding(NewBaseAlbumsFragment target, View source) {
        this.target = target;

        target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
        target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rvAlbums, "field 'rvAlbums'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rlEmpty, "field 'rlEmpty'", RelativeLayout.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        NewBaseAlbumsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so any repeat call fails at the check above.
        this.target = null;

        // Every field set in the constructor is nulled here, so a field added there must also be
        // cleared here.
        target.txtMessage = null;
        target.rvAlbums = null;
        target.swipeRefreshLayout = null;
        target.rlEmpty = null;
        target.tvEmpty = null;
    }
}
