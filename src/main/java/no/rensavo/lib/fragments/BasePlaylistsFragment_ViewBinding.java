/*
 * Fills the four view fields of a BasePlaylistsFragment from a view hierarchy and clears them
 * again on unbind. Each id is looked up as a required view of the given type, so a missing or
 * mistyped view fails as soon as the binding is created.
 */
package no.rensavo.lib.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class BasePlaylistsFragment_ViewBinding implements Unbinder {
  private BasePlaylistsFragment target;

  @UiThread
  public BasePlaylistsFragment_ViewBinding(BasePlaylistsFragment target, View source) {
    this.target = target;

    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
    target.rvPlaylists = Utils.findRequiredViewAsType(source, R.id.rvFavourite, "field 'rvPlaylists'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rlEmpty, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePlaylistsFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMessage = null;
    target.rvPlaylists = null;
    target.swipeRefreshLayout = null;
    target.rlEmpty = null;
  }
}
