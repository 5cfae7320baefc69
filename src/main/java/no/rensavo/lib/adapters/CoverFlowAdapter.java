/*
 * Supplies track cover views for a FancyCoverFlow carousel. Each item is a square CustomViewGroup
 * whose SeekArc is visible only at the playback controller's current position. Each bound view is
 * registered in observers under its position, and progressUpdate pushes a percentage to the view
 * at the current position. SeekArc events from any item are forwarded to the listener given at
 * construction.
 */
package no.rensavo.lib.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.blvibe.R;
import com.triggertrap.seekarc.SeekArc;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.rensavo.lib.interfaces.UpdateListener;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.GlideUtils;

public class CoverFlowAdapter extends FancyCoverFlowAdapter {
    /**
     * Keyed by adapter position. Each bind replaces the entry for its position, and construction
     * and setData empty the map.
     */
    private final Map<Integer, UpdateListener> observers = Collections.synchronizedMap(new HashMap<Integer, UpdateListener>());
    private Context mContext;
    private SeekArc.OnSeekArcChangeListener listener;
    private List<Track> mData;
    private int deviceWeight;

    public CoverFlowAdapter(Context context, List<Track> data, SeekArc.OnSeekArcChangeListener listener) {
        mData = data;
        observers.clear();

        mContext = context;
        this.listener = listener;
        // Item side in pixels: a 1080-pixel-wide screen gives 1080 / 1.2 = 900.
        deviceWeight = (int) (mContext.getResources().getDisplayMetrics().widthPixels / 1.2);
    }

    /**
     * The percent is progress / max * 100, truncated, so 45000 of 180000 gives 25. Nothing happens
     * when no view is registered at the current position.
     */
    public void progressUpdate(long max, long progress) {
       if (observers.containsKey(PlaybackController.get().getPositionInOrder())) {
            int percent = (int) ((float) progress / max * 100);
            observers.get(PlaybackController.get().getPositionInOrder()).onUpdate(percent, "");
        }
    }

    public void setData(List<Track> data) {
        observers.clear();
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Track getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they shift whenever the list changes.
        return i;
    }

    @Override
    public View getCoverFlowItem(final int position, View childView, ViewGroup viewGroup) {
        CustomViewGroup imageView = childView != null ? (CustomViewGroup) childView : new CustomViewGroup(viewGroup.getContext());

        if (childView == null) {
            // Only new views are measured and given the fixed square size; recycled views keep the
            // size they got then.
            imageView.measure(0, 0);
            imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(deviceWeight, deviceWeight));

            Log.d("ADA", "getCoverFlowItem() called with: position = [" + position + "], childView = [" + childView + "], viewGroup = [" + viewGroup + "]");
        }

        GlideUtils.load(mContext, getItem(position).coverUrl, deviceWeight, deviceWeight, R.drawable.ic_ph_track, imageView.getImageView());
        imageView.setTrackId(position);
        observers.put(position, imageView);

        // Visibility is set in both branches because a recycled view may have shown the current
        // item before.
        if (position == PlaybackController.get().getPositionInOrder()) {
            imageView.getSeekArc().setVisibility(View.VISIBLE);
        } else {
            imageView.getSeekArc().setVisibility(View.INVISIBLE);
        }

        imageView.getSeekArc().setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int i, boolean b) {
                listener.onProgressChanged(seekArc, i, b);
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
                listener.onStartTrackingTouch(seekArc);
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                listener.onStopTrackingTouch(seekArc);
            }
        });

        return imageView;
    }
}
