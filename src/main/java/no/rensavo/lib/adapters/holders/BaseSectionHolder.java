/*
 * Base for holders that bind one model of type T, adding an abstract bind(T) to the shared view
 * binding and click throttle.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseSectionHolder<T> extends BaseViewHolder {

  public BaseSectionHolder(View itemView, AppCompatActivity activity) {
    super(itemView, activity);
  }


  public abstract void bind(T model);

}
