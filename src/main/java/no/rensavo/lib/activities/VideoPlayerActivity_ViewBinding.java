/*
 * Binds a VideoPlayerActivity's toolbar, menu icon and title fields to views looked up by id, and
 * wires the menu and back views to the activity's onMenu and onBack handlers. The one-argument
 * constructor searches the window's decor view. unbind clears the fields and click listeners, and
 * may be called only once per binding.
 */
package no.rensavo.lib.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.blvibe.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can null the activity's fields; unbind sets it to null, which marks the binding
   * as cleared.
   */
  private VideoPlayerActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View icMenuView;

  private View ivBackView;

  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One view both fills ic_menu and gets the onMenu handler, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.ic_menu, "field 'ic_menu' and method 'onMenu'");
    target.ic_menu = Utils.castView(view, R.id.ic_menu, "field 'ic_menu'", ImageView.class);
    icMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenu();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayerActivity target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ic_menu = null;
    target.tvTitle = null;

    icMenuView.setOnClickListener(null);
    icMenuView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
