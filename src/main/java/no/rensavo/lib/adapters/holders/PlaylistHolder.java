/*
 * Shows one playlist as a row in a sectioned list, implementing BaseSectionHolder's bind for
 * PlaylistInfo. Clicks on the row and on the context-menu button go to AbstractPlaylistHolder's
 * static handlers, each time unless doubleClick() returns true. The cover is loaded from the first
 * URL of a comma-separated list. An entry whose id is "-1" shows an add icon in place of a cover
 * and menu.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.utils.GlideUtils;

public class PlaylistHolder extends BaseSectionHolder<PlaylistInfo>{

    @BindView(R.id.imgCover)
    ImageView imgCover;

    @BindView(R.id.txtAlbum)
    TextView txtPlaylist;

    @BindView(R.id.llTitle)
    RelativeLayout llTitle;

    @BindView(R.id.ibContextMenu)
    ImageButton ibContextMenu;

    @BindView(R.id.ic_add)
    ImageView icAdd;

    public static PlaylistHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
        return new PlaylistHolder(view, appCompatActivity);
    }

    public PlaylistHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    @Override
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

        txtPlaylist.setText(item.title);

        // "x.jpg,y.jpg" gives "x.jpg". A null or empty list leaves "", and then the placeholder is
        // shown.
        String coverUrl = "";
        if (item.uniqueAlbumCoverUrls != null) {
            String[] coverUrlsArray = item.uniqueAlbumCoverUrls.split(",");
            int count = coverUrlsArray.length;
            if (count > 0) {
                coverUrl = coverUrlsArray[0];
            }
        }

        // For the "-1" entry the add icon is shown, the menu is hidden and the image is cleared
        // with resource 0.
        if ("-1".equalsIgnoreCase(item.id)) {
            icAdd.setVisibility(View.VISIBLE);
            ibContextMenu.setVisibility(View.GONE);
            imgCover.setImageResource(0);
        } else {
            // Every path through this branch sets both icAdd and the menu, so a recycled row never
            // keeps the add icon or a hidden menu from an earlier item.
            if ("".equals(coverUrl)) {
                imgCover.setImageResource(R.drawable.ic_ph_playlist);
            } else {
                float maxCornerRadius = itemView.getContext().getResources().getDimension(R.dimen.cover_l);
                // Unlike the grid holder, this loads the cover without the rounded variant. The
                // cover_l pixel size is truncated to int and passed twice.
                GlideUtils.load(itemView.getContext(), coverUrl, (int) maxCornerRadius, (int)  maxCornerRadius, R.drawable.ic_ph_playlist, imgCover);
            }
            ibContextMenu.setVisibility(View.VISIBLE);
            icAdd.setVisibility(View.GONE);
        }
    }

    public static int getLayoutRes() {
        return R.layout.listitem_playlist_me;
    }
}
