/*
 * Row holder that shows an artist's biography summary in an EllipsizingTextView, inflated through
 * getHolder from the item_artist_bio layout. bind writes the summary and hands the view to the
 * expand animation with a three-line limit.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.model.Artist;
import no.rensavo.lib.views.EllipsizingTextView;

public class ArtistBioHolder extends BaseViewHolder {

  @BindView(R.id.description)
  EllipsizingTextView description;
   /**
    * Line limit handed to EllipsizingTextView.addTextViewExpandAnimation on every bind.
    */
   private int MAX_LINES = 3;

  public ArtistBioHolder(View itemView, AppCompatActivity appCompatActivity) {
    super(itemView, appCompatActivity);
  }

  public static ArtistBioHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
    View v = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
    return new ArtistBioHolder(v, appCompatActivity);
  }

  public void bind(Artist artist) {
    // Only a non-null, non-empty summary is written; otherwise the view keeps whatever text it
    // held before, which on a reused row is the previous artist's.
    if (artist != null && artist.bio != null && artist.bio.summary != null && !"".equalsIgnoreCase(artist.bio.summary)) {
      description.setText(artist.bio.summary);
       EllipsizingTextView.addTextViewExpandAnimation(description, MAX_LINES);
     }
  }

  public static int getLayoutRes() {
    return R.layout.item_artist_bio;
  }


}
