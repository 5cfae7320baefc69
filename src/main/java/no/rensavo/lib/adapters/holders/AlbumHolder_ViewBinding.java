/*
 * Connects an AlbumHolder to the views of its row: the constructor looks up six required views by
 * id in the given source view and stores each in the matching holder field, and unbind clears
 * those fields again. The holder is kept in target between the two calls, so a second unbind finds
 * it null and throws.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class AlbumHolder_ViewBinding implements Unbinder {
  private AlbumHolder target;

  public AlbumHolder_ViewBinding(AlbumHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the layout or names a view of another
    // type, and the quoted field name goes into that error.
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.txtArtist = Utils.findRequiredViewAsType(source, R.id.txtArtist, "field 'txtArtist'", TextView.class);
    target.txtAlbum = Utils.findRequiredViewAsType(source, R.id.txtAlbum, "field 'txtAlbum'", TextView.class);
    target.ibContextMenu = Utils.findRequiredViewAsType(source, R.id.ibContextMenu, "field 'ibContextMenu'", ImageButton.class);
    target.ivPlayPause = Utils.findRequiredViewAsType(source, R.id.ivPlayPause, "field 'ivPlayPause'", ImageView.class);
    target.ivPlayVideo = Utils.findRequiredViewAsType(source, R.id.ivPlayVideo, "field 'ivPlayVideo'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlbumHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
    target.txtArtist = null;
    target.txtAlbum = null;
    target.ibContextMenu = null;
    target.ivPlayPause = null;
    target.ivPlayVideo = null;
  }
}
