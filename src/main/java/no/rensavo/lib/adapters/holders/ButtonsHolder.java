/*
 * Sets the visibility of the fav, download and more buttons in a list header row, and subclasses
 * report through getType whether the row is for a playlist, album or artist. Callers switch
 * between the four state methods, and each one sets the visibility of all three of those buttons,
 * so the last call alone decides them. Only some states rewrite the favourite label.
 */
package no.rensavo.lib.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

import butterknife.BindView;

import com.blvibe.R;

abstract public class ButtonsHolder extends BaseViewHolder implements LifecycleObserver {

  @BindView(R.id.llPlay)      View play;
  @BindView(R.id.llFavorite)  View fav;
  @BindView(R.id.llDownload)  View download;
  @BindView(R.id.llMore)      View more;
  @BindView(R.id.tvPlay)      TextView tvPlay;
  @BindView(R.id.ivFavourite) ImageView ivFavourite;
  @BindView(R.id.tvFavourite) TextView tvFavourite;

  public abstract Type getType();

  public enum Type {PLAYLIST, ALBUM, ARTIST}

  public ButtonsHolder(View itemView, AppCompatActivity activity) {
    super(itemView, activity);
  }


  protected void setUnfavoritedState() {
    tvFavourite.setText(appCompatActivity.getResources().getString(R.string.unfavorite));
    fav.setVisibility(View.VISIBLE);
    download.setVisibility(View.GONE);
    more.setVisibility(View.GONE);
  }


  /**
   * An artist gets a fav button labelled favorite and nothing else. Other types hide fav and show
   * download and more, and leave tvFavourite's text as it was.
   */
  protected void setFavoritedState() {
    if(getType() == Type.ARTIST) {
      fav.setVisibility(View.VISIBLE);
      tvFavourite.setText(appCompatActivity.getResources().getString(R.string.favorite));
      download.setVisibility(View.GONE);
      more.setVisibility(View.GONE);
    } else {
      fav.setVisibility(View.GONE);
      download.setVisibility(View.VISIBLE);
      more.setVisibility(View.VISIBLE);
    }
  }


  protected void setDownloadedState() {
    fav.setVisibility(View.GONE);
    download.setVisibility(View.GONE);
    more.setVisibility(View.VISIBLE);
  }


  protected void setInitialState() {
    tvFavourite.setText(appCompatActivity.getResources().getString(R.string.favorite));
    fav.setVisibility(View.VISIBLE);
    download.setVisibility(View.GONE);
    more.setVisibility(View.VISIBLE);
  }


  public static int getLayoutRes() {
    return R.layout.item_list_buttons;
  }
}
