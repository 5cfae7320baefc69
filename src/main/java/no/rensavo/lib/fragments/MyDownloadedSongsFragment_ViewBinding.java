/*
 * Wires the four @BindView fields of MyDownloadedSongsFragment to views in the inflated layout and
 * clears them again on unbind.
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

public class MyDownloadedSongsFragment_ViewBinding implements Unbinder
{
    private MyDownloadedSongsFragment target;

    public MyDownloadedSongsFragment_ViewBinding(MyDownloadedSongsFragment target, View source)
    {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is absent from the layout
        // or has another view type.
        target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
        target.rvFavourite = Utils.findRequiredViewAsType(source, R.id.rvFavourite, "field 'rvFavourite'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rlEmpty, "field 'rlEmpty'", RelativeLayout.class);
    }

    @Override
    public void unbind()
    {
        MyDownloadedSongsFragment target = this.target;
        // Nulling target before clearing the fields makes a repeated unbind call throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind, the fragment no longer refers to views of the old layout.
        target.txtMessage = null;
        target.rvFavourite = null;
        target.swipeRefreshLayout = null;
        target.rlEmpty = null;
    }
}
