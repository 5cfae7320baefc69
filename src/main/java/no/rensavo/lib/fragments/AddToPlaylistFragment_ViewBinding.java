/*
 * Binds the three view fields of AddToPlaylistFragment from the inflated layout when
 * ButterKnife.bind runs, and nulls them again on unbind.
 */
package no.rensavo.lib.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class AddToPlaylistFragment_ViewBinding implements Unbinder {
  private AddToPlaylistFragment target;

  public AddToPlaylistFragment_ViewBinding(AddToPlaylistFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, naming the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txtMessage, "field 'txtMessage'", TextView.class);
    target.btnCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.btn_create_playlist, "field 'btnCreatePlaylist'", Button.class);
  }

  @Override
  public void unbind() {
    AddToPlaylistFragment target = this.target;
    // A second unbind throws instead of silently doing nothing, because the target reference is
    // cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.txtMessage = null;
    target.btnCreatePlaylist = null;
  }
}
