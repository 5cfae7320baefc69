/*
 * Common base for list item holders: it binds annotated views on construction, keeps the owning
 * activity, and offers a throttle that rejects clicks that come too close together or while the
 * activity is finishing.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

  /**
   * Starts at construction time, so a click within 300 ms of creating the holder is also rejected.
   */
  private long mLastClickTime = System.currentTimeMillis();
  private static final long CLICK_TIME_INTERVAL = 300; // preventing rapid click
  protected AppCompatActivity appCompatActivity;

  public BaseViewHolder(View itemView, AppCompatActivity activity) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    this.appCompatActivity = activity;
  }


  /**
   * Returns true when the click should be ignored, and only an accepted click moves mLastClickTime
   * forward: with clicks at 200 and 350 ms after the last accepted one, 200 is dropped and 350 is
   * accepted.
   */
  protected boolean doubleClick() {
    if (appCompatActivity.isFinishing()) {
      return true;
    }
    long now = System.currentTimeMillis();
    if (now - mLastClickTime < CLICK_TIME_INTERVAL){
      return true;
    }
    mLastClickTime = now;
    return false;
  }
}
