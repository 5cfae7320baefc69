/*
 * Shows one playlist as a grid item: the title, a rounded cover taken from the first URL in a
 * comma-separated list, and a context-menu button. getHolder inflates the layout from getLayoutRes
 * and wraps it, and bind is then called for each item. Both the row click and the menu click are
 * passed to AbstractPlaylistHolder's static handlers. A playlist whose id is "-1" gets no cover
 * and no menu button.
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
import no.rensavo.lib.utils.RoundCornersTransform;

public class MyPlaylistHolder extends BaseViewHolder {

    @BindView(R.id.imgCover)
    ImageView imgCover;

    @BindView(R.id.txtAlbum)
    TextView txtAlbum;

    @BindView(R.id.ibContextMenu)
    ImageButton ibContextMenu;

    public static MyPlaylistHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
        return new MyPlaylistHolder(view, appCompatActivity);
    }

    public MyPlaylistHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    /**
     * Listeners are set again on every bind, so a recycled view always acts on the item it shows
     * now. A click is dropped when doubleClick() returns true.
     */
    public void bind(final PlaylistInfo item) {
        itemView.setOnClickListener(v -> {
            if (doubleClick())
                return;
            AbstractPlaylistHolder.onPlaylistClick(item, appCompatActivity);
        });

        ibContextMenu.setOnClickListener(v -> {
            if (doubleClick())
                return;
            AbstractPlaylistHolder.onContextPlaylistClick(item, ibContextMenu, appCompatActivity);
        });

        txtAlbum.setText(item.title);

        // The first entry of the list is used, so "a.jpg,b.jpg" gives "a.jpg". A null list leaves
        // "", and so does an empty string, because "".split(",") yields one empty element.
        String coverUrl = "";
        if (item.uniqueAlbumCoverUrls != null) {
            String[] coverUrlsArray = item.uniqueAlbumCoverUrls.split(",");
            int count = coverUrlsArray.length;
            if (count > 0) {
                coverUrl = coverUrlsArray[0];
            }
        }

        // Both branches set the menu's visibility, because a recycled view may still hold the
        // state of a "-1" item or of a normal one.
        if ("-1".equalsIgnoreCase(item.id)) {
            ibContextMenu.setVisibility(View.GONE);
            imgCover.setImageResource(0);
        } else {
            if ("".equals(coverUrl)) {
                imgCover.setImageResource(R.drawable.ic_ph_playlist);
            } else {
                // The dimension is in pixels and the cast truncates it. The same int is passed for
                // both size arguments.
                float maxCornerRadius = itemView.getContext().getResources().getDimension(R.dimen.cover_l);
                GlideUtils.loadRounded(itemView.getContext(), coverUrl, (int) maxCornerRadius, (int)  maxCornerRadius, R.drawable.ic_ph_playlist, imgCover, R.color.main_background, RoundCornersTransform.ALL);
            }
            ibContextMenu.setVisibility(View.VISIBLE);
        }
    }

    public static int getLayoutRes() {
        return R.layout.listitem_data_grid;
    }
}
