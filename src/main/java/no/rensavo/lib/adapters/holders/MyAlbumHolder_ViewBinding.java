/*
 * Looks up MyAlbumHolder's cover, album title, artist text, context button and video badge in the
 * cell, and nulls them on unbind. The first four are cast to their declared widget types. The
 * badge is taken as a plain View, so any view class works for that id.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

public class MyAlbumHolder_ViewBinding implements Unbinder {
  private MyAlbumHolder target;

  public MyAlbumHolder_ViewBinding(MyAlbumHolder target, View source) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    target.txtAlbum = Utils.findRequiredViewAsType(source, R.id.txtAlbum, "field 'txtAlbum'", TextView.class);
    target.txtArtist = Utils.findRequiredViewAsType(source, R.id.txtArtist, "field 'txtArtist'", TextView.class);
    target.ibContextMenu = Utils.findRequiredViewAsType(source, R.id.ibContextMenu, "field 'ibContextMenu'", ImageButton.class);
    target.playVideo = Utils.findRequiredView(source, R.id.ic_video_play, "field 'playVideo'");
  }

  @Override
  public void unbind() {
    MyAlbumHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    this.target = null;

    target.imgCover = null;
    target.txtAlbum = null;
    target.txtArtist = null;
    target.ibContextMenu = null;
    target.playVideo = null;
  }
}
