/*
 * Shows a list of Banner objects, one BannerHolder per item, bound by position from the list the
 * adapter currently holds.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.adapters.holders.BannerHolder;
import no.rensavo.lib.model.Banner;

public class BannersAdapter extends RecyclerView.Adapter<BannerHolder> {

    private AppCompatActivity appCompatActivity;
    private List<Banner> banners = new ArrayList<>();

    public BannersAdapter(AppCompatActivity appCompatActivity, List<Banner> banners) {

       this.appCompatActivity = appCompatActivity;
       this.banners = banners;

    }

    /**
     * Keeps the given list by reference and redraws every row, since no per-item change is
     * computed.
     */
    public void update(List<Banner> banners){

        this.banners = banners;

        notifyDataSetChanged();
    }

    @Override
    public BannerHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return BannerHolder.getHolder(appCompatActivity, parent);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        // The position is used directly as the list index.
        holder.bind(banners.get(position));
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }
}
