/*
 * Renders a playlist as a wide list row: a cover from the first album cover URL, the title, and a
 * song count with a plural label. Row taps and context-button taps go to onPlaylistClick and
 * onContextPlaylistClick, both behind the doubleClick guard. A playlist with id "-1" shows the add
 * icon and loads no cover.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.utils.GlideUtils;

public class ListPlaylistHolder extends AbstractPlaylistHolder {
    public static int getLayoutRes() {
        return R.layout.item_playlist_wide;
    }

    public static ListPlaylistHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
        return new ListPlaylistHolder(view, appCompatActivity);
    }


    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.ibContextMenu)
    ImageButton ibContextMenu;
    @BindView(R.id.ic_add)
    ImageView icAdd;

    public ListPlaylistHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    /**
     * Default binding treats the row as clickable, which keeps the context button visible.
     */
    public void bind(PlaylistInfo trackSource) {
        bind(trackSource, true);
    }

    public void bind(PlaylistInfo trackSource, boolean isClickable) {
        // The first comma-separated entry becomes the cover, e.g. "u1,u2" gives "u1"; the cover
        // URL stays empty when the field is null or splits into no entries, as "," does.
        String coverUrl = "";
        if (trackSource.uniqueAlbumCoverUrls != null && trackSource.uniqueAlbumCoverUrls.split(",").length > 0)
            coverUrl = trackSource.uniqueAlbumCoverUrls.split(",")[0];

        // For id "-1" nothing is loaded, so the cover view keeps whatever image it currently
        // holds.
        if ("-1".equalsIgnoreCase(trackSource.id)) {
            icAdd.setVisibility(View.VISIBLE);
            ibContextMenu.setVisibility(View.GONE);
        } else {
            GlideUtils.load(appCompatActivity, coverUrl, R.drawable.ic_ph_playlist, cover);
            ibContextMenu.setVisibility(View.VISIBLE);
            icAdd.setVisibility(View.GONE);
        }

        // This runs after the id branch and sets the context button's final visibility: false
        // hides it even for regular playlists, and true shows it even for id "-1".
        if (isClickable)
            ibContextMenu.setVisibility(View.VISIBLE);
        else
            ibContextMenu.setVisibility(View.GONE);

        title.setText(trackSource.title);
        // E.g. a track_count of 3 gives "3 " followed by the plural form the resources choose for
        // 3.
        String subtitle = String.valueOf(trackSource.track_count) +
                ' ' +
                appCompatActivity.getResources().getQuantityString(R.plurals.songs_plural, trackSource.track_count);

        count.setText(subtitle);

        itemView.setOnClickListener(view -> {
            if (doubleClick()) return;
            // The flag is inverted here, so a row bound as not clickable calls onPlaylistClick
            // with true.
            onPlaylistClick(trackSource, appCompatActivity, !isClickable);
        });

        ibContextMenu.setOnClickListener(view -> {
            if (doubleClick()) return;
            onContextPlaylistClick(trackSource, ibContextMenu, appCompatActivity);
        });
    }
}
