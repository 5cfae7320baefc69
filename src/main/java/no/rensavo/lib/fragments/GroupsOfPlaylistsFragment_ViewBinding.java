/*
 * Binds GroupsOfPlaylistsFragment's view fields to views found in the inflated layout, wires the
 * back button to onBack, and clears all of them again in unbind. unbind works only once; a second
 * call throws IllegalStateException because target was already cleared.
 */
package no.rensavo.lib.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.blvibe.R;

public class GroupsOfPlaylistsFragment_ViewBinding implements Unbinder {
  private GroupsOfPlaylistsFragment target;

  private View ivBackView;

  public GroupsOfPlaylistsFragment_ViewBinding(final GroupsOfPlaylistsFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws at bind time if its id is missing from the layout or its view
    // has a different class.
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
    target.rvGroups = Utils.findRequiredViewAsType(source, R.id.rvGroups, "field 'rvGroups'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rlEmpty, "field 'rlEmpty'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBack'");
    // The back view is kept so that unbind can detach its click listener.
    ivBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so rapid taps do
    // not call onBack repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onBack();
      }
    });
  }

  @Override public void unbind() {
    GroupsOfPlaylistsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMessage = null;
    target.rvGroups = null;
    target.swipeRefreshLayout = null;
    target.rlEmpty = null;
    target.tvTitle = null;

    // Removing the listener stops the back view from holding a reference to the fragment after
    // unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
