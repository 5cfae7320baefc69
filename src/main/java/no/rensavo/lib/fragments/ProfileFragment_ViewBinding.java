/*
 * Binds the views of an inflated profile layout into a ProfileFragment's fields, wires four click
 * handlers to its methods, and reverses all of it on unbind. The constructor looks up each
 * required view by id and casts it, and Butter Knife's Utils throws if an id is missing or the
 * view has another type. The four clickable containers are also kept in private fields so unbind
 * can detach their listeners after the fragment's own fields are nulled. Each instance can be
 * unbound once; a second call throws.
 */
package no.rensavo.lib.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.blvibe.R;

import no.rensavo.lib.views.RobotoTextView;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also makes it the "already cleared" marker checked on the next
   * call.
   */
  private ProfileFragment target;

  /**
   * Raw references kept only so unbind can remove the click listeners, since the fragment's
   * matching fields are nulled first.
   */
  private View flSubscriptionView;
  private View flDownloadsView;
  private View flFavoritesView;
  private View rlSettingsView;

  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", RobotoTextView.class);
    target.userType = Utils.findRequiredViewAsType(source, R.id.user_type, "field 'userType'", RobotoTextView.class);
    target.tvSubsHeader = Utils.findRequiredViewAsType(source, R.id.tvSubsHeader, "field 'tvSubsHeader'", RobotoTextView.class);
    target.tvSubsSubHeader = Utils.findRequiredViewAsType(source, R.id.tvSubsSubHeader, "field 'tvSubsSubHeader'", RobotoTextView.class);
    // The description names both the field and the handler method, so an error for a missing view
    // points at both uses of this id.
    view = Utils.findRequiredView(source, R.id.flSubscription, "field 'flSubscription' and method 'onSubscriptionClicked'");
    target.flSubscription = Utils.castView(view, R.id.flSubscription, "field 'flSubscription'", FrameLayout.class);
    flSubscriptionView = view;
    // The debouncing listener drops a click that arrives while the previous one is still being
    // released, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscriptionClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.flDownloads, "field 'flDownloads' and method 'onDownloadsClicked'");
    target.flDownloads = Utils.castView(view, R.id.flDownloads, "field 'flDownloads'", FrameLayout.class);
    flDownloadsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.flFavorites, "field 'flFavorites' and method 'onFavoritesClicked'");
    target.flFavorites = Utils.castView(view, R.id.flFavorites, "field 'flFavorites'", FrameLayout.class);
    flFavoritesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavoritesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlSettings, "field 'rlSettings' and method 'onSettingsClicked'");
    target.rlSettings = Utils.castView(view, R.id.rlSettings, "field 'rlSettings'", RelativeLayout.class);
    rlSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
    target.tvRecentsHeader = Utils.findRequiredViewAsType(source, R.id.tvRecentsHeader, "field 'tvRecentsHeader'", RobotoTextView.class);
    target.llRecentTracks = Utils.findRequiredViewAsType(source, R.id.llRecentTracks, "field 'llRecentTracks'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // Calling unbind twice throws, so a binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.userType = null;
    target.tvSubsHeader = null;
    target.tvSubsSubHeader = null;
    target.flSubscription = null;
    target.flDownloads = null;
    target.flFavorites = null;
    target.rlSettings = null;
    target.tvRecentsHeader = null;
    target.llRecentTracks = null;

    // The anonymous listeners capture target, so leaving them on the views would keep the fragment
    // reachable after unbind.
    flSubscriptionView.setOnClickListener(null);
    flSubscriptionView = null;
    flDownloadsView.setOnClickListener(null);
    flDownloadsView = null;
    flFavoritesView.setOnClickListener(null);
    flFavoritesView = null;
    rlSettingsView.setOnClickListener(null);
    rlSettingsView = null;
  }
}
