/*
 * Finds the six header views of a PlaylistHeaderHolder by id and assigns them to its fields. Each
 * lookup fails if the view is missing or has another type. unbind nulls the fields, and it can run
 * only once, because it clears its own reference to the target first.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;

import no.rensavo.lib.views.ScalingImageView;

public class PlaylistHeaderHolder_ViewBinding implements Unbinder {
  private PlaylistHeaderHolder target;

  public PlaylistHeaderHolder_ViewBinding(PlaylistHeaderHolder target, View source) {
    this.target = target;

    // The cover must be a ScalingImageView in the layout, or this lookup fails the whole binding.
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ScalingImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSongsCount = Utils.findRequiredViewAsType(source, R.id.tvSongsCount, "field 'tvSongsCount'", TextView.class);
    target.ivRootBackground = Utils.findRequiredViewAsType(source, R.id.ivRootBackground, "field 'ivRootBackground'", ImageView.class);
    target.btnPlayAll = Utils.findRequiredViewAsType(source, R.id.btnPlayAll, "field 'btnPlayAll'", ImageButton.class);
    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btnFollow, "field 'btnFollow'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PlaylistHeaderHolder target = this.target;
    // A second unbind finds target already null and throws, so the fields are cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCover = null;
    target.tvTitle = null;
    target.tvSongsCount = null;
    target.ivRootBackground = null;
    target.btnPlayAll = null;
    target.btnFollow = null;
  }
}
