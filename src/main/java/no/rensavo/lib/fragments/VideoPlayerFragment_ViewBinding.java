/*
 * Assigns the fragment's six view fields by id from the inflated view, and clears them on unbind.
 * Each lookup throws if its id is missing or has the wrong type, naming the field in the message.
 */
package no.rensavo.lib.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.blvibe.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class VideoPlayerFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as used.
     */
    private VideoPlayerFragment target;

    public VideoPlayerFragment_ViewBinding(VideoPlayerFragment target, View source) {
        this.target = target;

        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.video_exoplayer_view, "field 'mPlayerView'", PlayerView.class);
        target.ibFullscreen = Utils.findRequiredViewAsType(source, R.id.ibFullscreen, "field 'ibFullscreen'", ImageButton.class);
        target.topBar = Utils.findRequiredView(source, R.id.topBar, "field 'topBar'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'root'", FrameLayout.class);
        target.mediaFrame = Utils.findRequiredViewAsType(source, R.id.media_frame, "field 'mediaFrame'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        VideoPlayerFragment target = this.target;
        // A second unbind throws here, so each binding may be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPlayerView = null;
        target.ibFullscreen = null;
        target.topBar = null;
        target.title = null;
        target.root = null;
        target.mediaFrame = null;
    }
}
