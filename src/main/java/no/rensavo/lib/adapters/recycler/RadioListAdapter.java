/*
 * Shows a flat list of radio banners, one RadioListHolder per Banner. Data comes in only through
 * notifyData, which swaps the list and redraws every row.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.adapters.holders.BaseViewHolder;
import no.rensavo.lib.adapters.holders.RadioListHolder;
import no.rensavo.lib.model.Banner;

public class RadioListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Starts empty so the list has no rows before the first notifyData call.
     */
    private List<Banner>     banners          = new ArrayList<>();
    private final AppCompatActivity appCompatActivity;


    public RadioListAdapter(AppCompatActivity activity) {
        this.appCompatActivity = activity;
    }

    public void notifyData(List<Banner> banners) {
        // Keeps a reference to the given list itself, which must be non-null because getItemCount
        // reads its size.
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RadioListHolder.getHolder(appCompatActivity, parent);
    }

    /**
     * The holder is given the whole banner list and its position rather than a single banner.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        ((RadioListHolder)holder).bind(banners, position);
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }
}
