/*
 * Fills the six view fields of a ListAlbumHolder from its row layout and nulls them all on unbind.
 * Each lookup is type-checked and throws on a missing or mistyped id.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class ListAlbumHolder_ViewBinding implements Unbinder {
  private ListAlbumHolder target;

  public ListAlbumHolder_ViewBinding(ListAlbumHolder target, View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.ibContextMenu = Utils.findRequiredViewAsType(source, R.id.ibContextMenu, "field 'ibContextMenu'", ImageButton.class);
    target.imgOfflineIndicator = Utils.findRequiredViewAsType(source, R.id.imgOfflineIndicator, "field 'imgOfflineIndicator'", ImageView.class);
    target.txtAlbum = Utils.findRequiredViewAsType(source, R.id.txtAlbum, "field 'txtAlbum'", TextView.class);
    target.txtArtist = Utils.findRequiredViewAsType(source, R.id.txtArtist, "field 'txtArtist'", TextView.class);
    target.ivPlayVideo = Utils.findRequiredViewAsType(source, R.id.ivPlayVideo, "field 'ivPlayVideo'", ImageView.class);
  }

  @Override public void unbind() {
    ListAlbumHolder target = this.target;
    // Unbind works once: target is cleared before the fields, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
    target.ibContextMenu = null;
    target.imgOfflineIndicator = null;
    target.txtAlbum = null;
    target.txtArtist = null;
    target.ivPlayVideo = null;
  }
}
