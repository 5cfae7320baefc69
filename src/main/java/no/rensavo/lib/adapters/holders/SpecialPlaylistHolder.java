/*
 * Shows a group of playlists as one cover tile in a home section and opens it on tap. A group
 * holding exactly one short playlist opens that playlist's screen directly. Any other group,
 * including one whose list is empty or null, opens the group screen with its id and name. The
 * cover comes from the group image when present, otherwise a placeholder is shown.
 */
package no.rensavo.lib.adapters.holders;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.activities.GroupsOfPlaylistsActivity;
import no.rensavo.lib.activities.PlaylistActivity;
import no.rensavo.lib.model.GroupsOfPlaylists;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.ValidationUtils;

public class SpecialPlaylistHolder extends BaseSectionHolder<GroupsOfPlaylists> {

    @BindView(R.id.imgCover)
    ImageView imgCover;

    public static SpecialPlaylistHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
        return new SpecialPlaylistHolder(view, appCompatActivity);
    }

    public SpecialPlaylistHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    @Override
    public void bind(GroupsOfPlaylists data) {
        // The listener captures this bind's data, and a tap goes through only when doubleClick()
        // reports false.
        itemView.setOnClickListener(v -> {
            if (doubleClick()) {
                return;
            }

            // For example, one short playlist goes straight to PlaylistActivity under the key
            // PlaylistId. Zero or two playlists go to GroupsOfPlaylistsActivity with GroupId and
            // GroupName.
            if (data.playlistsShort != null && data.playlistsShort.size() == 1) {
                final Intent playlistIntent = new Intent(appCompatActivity, PlaylistActivity.class);
                playlistIntent.putExtra("PlaylistId", data.playlistsShort.get(0).id);
                appCompatActivity.startActivity(playlistIntent);
            } else {
                final Intent playlistIntent = new Intent(appCompatActivity, GroupsOfPlaylistsActivity.class);
                playlistIntent.putExtra("GroupId", data.id);
                playlistIntent.putExtra("GroupName", data.name);
                appCompatActivity.startActivity(playlistIntent);
            }
        });

        // Sets the placeholder explicitly when the image fails ValidationUtils.present, so a
        // recycled tile does not keep the previous group's cover.
        if (ValidationUtils.present(data.image))
            GlideUtils.load(itemView.getContext(), data.image, R.drawable.ic_ph_playlist, imgCover);
        else
            imgCover.setImageResource(R.drawable.ic_ph_playlist);
    }

    public static int getLayoutRes() {
        return R.layout.listitem_playlist_genre_homescreen;
    }
}
