/*
 * Binds the four view fields of BaseAlbumsFragment from the inflated layout when ButterKnife.bind
 * runs, and nulls them on unbind. Each lookup throws if its id is missing or the view has another
 * type. Unbinding twice throws IllegalStateException.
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

public class BaseAlbumsFragment_ViewBinding implements Unbinder {
  private BaseAlbumsFragment target;

  public BaseAlbumsFragment_ViewBinding(BaseAlbumsFragment target, View source) {
    this.target = target;

    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
    // The rvAlbums field is bound from the view with id rvFavourite.
    target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rvFavourite, "field 'rvAlbums'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rlEmpty, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BaseAlbumsFragment target = this.target;
    // The target is cleared before the fields are nulled, so a repeated call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMessage = null;
    target.rvAlbums = null;
    target.swipeRefreshLayout = null;
    target.rlEmpty = null;
  }
}
