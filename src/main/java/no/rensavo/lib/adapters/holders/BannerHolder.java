/*
 * Row holder for a single banner: bind loads the banner's cover into ivBanner with a banner
 * placeholder and makes the whole row open that banner through BannerClickUtil.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.model.Banner;
import no.rensavo.lib.utils.BannerClickUtil;
import no.rensavo.lib.utils.GlideUtils;

public class BannerHolder extends BaseViewHolder {

    @BindView(R.id.ivBanner)
    ImageView ivBanner;

    public static BannerHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View v = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
        return new BannerHolder(v, appCompatActivity);
    }

    public BannerHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    public void bind(Banner banner) {
        GlideUtils.load(appCompatActivity, banner.coverUrl, R.drawable.ic_ph_banner, ivBanner);
        // The listener captures the banner of this bind and each rebind replaces it, so a reused
        // row opens the banner it is currently showing.
        itemView.setOnClickListener(view -> {
            BannerClickUtil.clickOnBanner(appCompatActivity , banner);
        });
    }

    public static int getLayoutRes() {
        return R.layout.listitem_banner;
    }
}
