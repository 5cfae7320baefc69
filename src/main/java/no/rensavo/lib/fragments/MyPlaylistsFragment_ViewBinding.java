/*
 * Extends the base playlists binding by wiring the create-playlist button to the fragment's
 * onCreateClick; unbind removes that listener before running the base unbind.
 */
package no.rensavo.lib.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.blvibe.R;

public class MyPlaylistsFragment_ViewBinding extends BasePlaylistsFragment_ViewBinding {
    private MyPlaylistsFragment target;

    private View createPlaylistButton;

    public MyPlaylistsFragment_ViewBinding(final MyPlaylistsFragment target, View source) {
        super(target, source);

        this.target = target;

        createPlaylistButton = Utils.findRequiredView(source, R.id.btn_create_playlist, "method 'onCreateClick'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled
        // on the main thread, so a quick double tap opens one dialog.
        createPlaylistButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateClick();
            }
        });
    }

    @Override
    public void unbind() {
        MyPlaylistsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The listener refers to target, so it is removed to stop the button keeping the fragment
        // reachable.
        createPlaylistButton.setOnClickListener(null);
        createPlaylistButton = null;

        // The base unbind runs last and clears the fields it bound.
        super.unbind();
    }
}
