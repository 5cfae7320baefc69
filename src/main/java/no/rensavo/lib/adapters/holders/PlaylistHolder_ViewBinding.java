/*
 * Finds the five views of a PlaylistHolder by id in the inflated row and assigns them to its
 * fields. Each lookup fails if the view is missing or has a different type. unbind nulls all five
 * fields and throws if it is called a second time.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class PlaylistHolder_ViewBinding implements Unbinder {
  private PlaylistHolder target;

  public PlaylistHolder_ViewBinding(PlaylistHolder target, View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    // The field is named txtPlaylist, but the view it takes from the layout has the id txtAlbum.
    target.txtPlaylist = Utils.findRequiredViewAsType(source, R.id.txtAlbum, "field 'txtPlaylist'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", RelativeLayout.class);
    target.ibContextMenu = Utils.findRequiredViewAsType(source, R.id.ibContextMenu, "field 'ibContextMenu'", ImageButton.class);
    target.icAdd = Utils.findRequiredViewAsType(source, R.id.ic_add, "field 'icAdd'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlaylistHolder target = this.target;
    // Nulling target first is what makes any later unbind throw here and not clear the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
    target.txtPlaylist = null;
    target.llTitle = null;
    target.ibContextMenu = null;
    target.icAdd = null;
  }
}
