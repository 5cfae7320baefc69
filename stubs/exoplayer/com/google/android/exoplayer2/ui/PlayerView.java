// Stand-in for ExoPlayer 2's PlayerView: a plain black FrameLayout around a player (no picture is
// rendered). With the controller in use, a tap shows or hides a play/pause button that acts through
// the control dispatcher, and the visibility listener hears each change.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.Player;

/**
 * Unlike ExoPlayer's PlayerView, the controller here never hides by itself after a timeout and
 * never shows itself when playback pauses or ends, and the play/pause icon changes only on a tap,
 * on showing or hiding, and in setPlayer, not when the player's state changes elsewhere.
 */
public class PlayerView extends FrameLayout {

    private final ImageButton playPause;
    private Player player;
    private boolean useController = true;
    private ControlDispatcher controlDispatcher;
    private PlayerControlView.VisibilityListener visibilityListener;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        playPause = new ImageButton(context);
        playPause.setVisibility(GONE);
        playPause.setOnClickListener(v -> {
            boolean playWhenReady = !player.getPlayWhenReady();
            if (controlDispatcher != null) {
                controlDispatcher.dispatchSetPlayWhenReady(player, playWhenReady);
            } else {
                player.setPlayWhenReady(playWhenReady);
            }
            updatePlayPause();
        });
        addView(playPause, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> setControllerVisible(playPause.getVisibility() != VISIBLE));
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) setControllerVisible(false);
    }

    public void setPlayer(Player player) {
        this.player = player;
        if (player == null) setControllerVisible(false);
        updatePlayPause();
    }

    public Player getPlayer() {
        return player;
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher = controlDispatcher;
    }

    private void setControllerVisible(boolean visible) {
        if (visible && (!useController || player == null)) return;
        int visibility = visible ? VISIBLE : GONE;
        if (playPause.getVisibility() == visibility) return;
        playPause.setVisibility(visibility);
        updatePlayPause();
        if (visibilityListener != null) visibilityListener.onVisibilityChange(visibility);
    }

    private void updatePlayPause() {
        playPause.setImageResource(player != null && player.getPlayWhenReady()
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
