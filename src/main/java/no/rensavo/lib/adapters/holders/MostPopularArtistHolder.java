/*
 * Binds one artist tile on a home screen from either a Banner or an Artist, setting its name,
 * cover and tap target. The Banner path hands taps to BannerClickUtil and loads the cover with
 * only a placeholder. The Artist path opens ArtistActivity, loads the cover at the cover_l size
 * and returns the view so callers can place it directly. Wide reuses all of this binding and
 * changes only the layout.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.activities.ArtistActivity;
import no.rensavo.lib.model.Artist;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.utils.BannerClickUtil;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.ValidationUtils;

public class MostPopularArtistHolder extends BaseSectionHolder<Banner> {

    public static MostPopularArtistHolder getHolder(AppCompatActivity context, ViewGroup viewGroup) {
        View v = LayoutInflater.from(context).inflate(getLayoutRes(), viewGroup, false);
        return new MostPopularArtistHolder(v, context);
    }

    @BindView(R.id.imgCover) ImageView imgCover;
    @BindView(R.id.txtArtist) TextView txtArtist;

    public MostPopularArtistHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    @Override
    public void bind(final Banner mostPopularItem) {
        // A tap is ignored whenever doubleClick returns true.
        itemView.setOnClickListener(v -> {
            if(doubleClick()) return;
            BannerClickUtil.clickOnBanner(appCompatActivity, mostPopularItem);
        });
        txtArtist.setText(mostPopularItem.title);
        // Without a cover URL that present accepts, the placeholder is set directly, which also
        // replaces an image left over from a recycled tile.
        if (ValidationUtils.present(mostPopularItem.coverUrl)) {
            GlideUtils.load(itemView.getContext(), mostPopularItem.coverUrl,
                    R.drawable.ic_ph_artist, imgCover);
        } else {
            imgCover.setImageResource(R.drawable.ic_ph_artist);
        }
    }

    public  View bind(Artist artist) {
        itemView.setOnClickListener(v -> {
            if(doubleClick()) return;
            appCompatActivity.startActivity(ArtistActivity.getLaunchIntent(appCompatActivity, artist));
        });
        txtArtist.setText(artist.title);
        if (ValidationUtils.present(artist.coverUrl)) {
            // getDimension returns pixels as a float; the value is truncated to int and used for
            // both width and height of the request.
            int placeholderSize = (int) itemView.getContext().getResources().getDimension(R.dimen.cover_l);
            GlideUtils.load(itemView.getContext(), artist.coverUrl, placeholderSize, placeholderSize,
                    R.drawable.ic_ph_artist, imgCover);
        } else {
            imgCover.setImageResource(R.drawable.ic_ph_artist);
        }
        // Returning itemView lets the caller add the tile to a container without going through the
        // holder.
        return itemView;
    }


    public static int getLayoutRes() {
        return R.layout.listitem_popular_artist_homescreen;
    }

    /**
     * The static getLayoutRes is hidden, not overridden: Wide.getHolder resolves Wide's own
     * layout, while the parent getHolder still inflates the normal one.
     */
    public static class Wide extends MostPopularArtistHolder {
        public static Wide getHolder(AppCompatActivity context, ViewGroup viewGroup) {
            View v = LayoutInflater.from(context).inflate(getLayoutRes(), viewGroup, false);
            return new Wide(v, context);
        }

        public Wide(View itemView, AppCompatActivity appCompatActivity) {
            super(itemView, appCompatActivity);
        }

        public static int getLayoutRes() {
            return R.layout.listitem_popular_artist_homescreen_wide;
        }
    }
}
