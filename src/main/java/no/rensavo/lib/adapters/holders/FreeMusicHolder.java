/*
 * Shows a program's tracks as a vertical stack of AlbumHolder rows inside one list item. The pool
 * of rows grows as needed, and unused rows are hidden instead of removed.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Arrays;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.model.Program;

public class FreeMusicHolder extends BaseViewHolder {

  private AlbumHolder[] holders;
  @BindView(R.id.items) LinearLayout llItems;


  public static FreeMusicHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(appCompatActivity);
    View v = inflater.inflate(getLayoutRes(), parent, false);

    return new FreeMusicHolder(v, appCompatActivity);
  }


  public FreeMusicHolder(View itemView, AppCompatActivity activity) {
    super(itemView, activity);
    holders = null;
  }


  /**
   * Child AlbumHolders are created and added to llItems on the first bind, and more are added when a
   * later program has more tracks. Later binds reuse them and rebind each to track index i.
   */
  public void bind(final Program program) {

    // The pool grows only when there are more tracks than rows. For example, 3 rows and 5 tracks
    // copy the array to length 5, keep rows 0 to 2 and create rows 3 and 4.
    if(holders == null || holders.length < program.tracks.size()) {
      int start = holders == null ? 0 : holders.length;
      holders = holders == null ? new AlbumHolder[program.tracks.size()] : Arrays.copyOf(holders, program.tracks.size());

      for(int i=start; i<program.tracks.size(); i++) {
        holders[i] = AlbumHolder.getHolder(appCompatActivity, llItems);
        llItems.addView(holders[i].itemView);
      }
    }

    // Loops over the whole pool, so with 5 rows and 2 tracks, rows 2 to 4 are set GONE and keep
    // their old data.
    for(int i=0; i<holders.length; i++) {
      if(i < program.tracks.size()) {
        holders[i].itemView.setVisibility(View.VISIBLE);
        holders[i].bind(program, i);
      } else {
        holders[i].itemView.setVisibility(View.GONE);
      }
    }
  }


  public static int getLayoutRes() {
    return R.layout.listitem_free_music;
  }
}
