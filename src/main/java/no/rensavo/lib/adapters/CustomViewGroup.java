/*
 * Wraps the view_player_track layout, which holds a circular cover image and a SeekArc, as one
 * RelativeLayout child. As an UpdateListener it shows the received progress on the SeekArc and
 * ignores the size string.
 */
package no.rensavo.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blvibe.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.triggertrap.seekarc.SeekArc;

import no.rensavo.lib.interfaces.UpdateListener;

class CustomViewGroup extends RelativeLayout implements UpdateListener {

    public SeekArc seekArc;
    public CircularImageView ivCover;
    public int position;

    public CustomViewGroup(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own layout params are not applied before
        // it is added as a plain child.
        View view = inflater.inflate(R.layout.view_player_track, null);
        seekArc = view.findViewById(R.id.seekArc);
        ivCover = view.findViewById(R.id.ivCover);

        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(view);
    }

    public ImageView getImageView() {
        return ivCover;
    }

    public SeekArc getSeekArc() {
        return seekArc;
    }

    /**
     * Stores the adapter position; nothing in this class reads it back.
     */
    public void setTrackId(int position) {
        this.position = position;
    }

    @Override
    public void onUpdate(int current, String soFarSize) {
        seekArc.setProgress(current);
    }
}
