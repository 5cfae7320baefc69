/*
 * Binds one playlist group to a list row: the row shows the group name in a light font and a cover
 * image, with a placeholder when no image is present. A tap opens the playlist screen directly
 * when the group holds exactly one short playlist entry, and otherwise the group screen with the
 * group's id and name. getHolder inflates the row layout and wraps it, and bind is then called for
 * each item and returns the same row view.
 */
package no.rensavo.lib.adapters.holders;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.activities.GroupsOfPlaylistsActivity;
import no.rensavo.lib.activities.PlaylistActivity;
import no.rensavo.lib.model.GroupsOfPlaylists;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.TypefaceUtils;
import no.rensavo.lib.utils.ValidationUtils;

public class ListGroupOfPlaylistsHolder extends BaseViewHolder {

    /**
     * Layout resource that getHolder inflates for each row.
     */
    public static int getLayoutRes() {
        return R.layout.listitem_group_of_playlists;
    }

    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.imgCover)
    ImageView imgCover;

    /**
     * Inflating with attachToRoot false means the parent only supplies layout params; the row is
     * not added to it here.
     */
    public static ListGroupOfPlaylistsHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View view = LayoutInflater.from(appCompatActivity).inflate(ListGroupOfPlaylistsHolder.getLayoutRes(), parent, false);
        return new ListGroupOfPlaylistsHolder(view, appCompatActivity);
    }

    public ListGroupOfPlaylistsHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    public View bind(GroupsOfPlaylists data) {
        itemView.setOnClickListener(view -> {
            // Repeated taps are dropped whenever doubleClick reports true, before any screen is
            // started.
            if (doubleClick()) return;
            // A null list or any size other than one falls through to the group screen; e.g. a
            // group with one playlist skips it and passes that playlist's id as "PlaylistId".
            if(data.playlistsShort!=null && data.playlistsShort.size() ==1)
            {
                Intent intent = new Intent(appCompatActivity, PlaylistActivity.class);
                intent.putExtra("PlaylistId", data.playlistsShort.get(0).id);
                appCompatActivity.startActivity(intent);
                return;
            }
            Intent intent = new Intent(appCompatActivity, GroupsOfPlaylistsActivity.class);
            intent.putExtra("GroupId", data.id);
            intent.putExtra("GroupName", data.name);
            appCompatActivity.startActivity(intent);
        });

        txtName.setText(data.name);
        TypefaceUtils.applyTypeFont(txtName, TypefaceUtils.FontType.RobotoLight);

        if (ValidationUtils.present(data.image)) {
            // The cover_l dimension is truncated to whole pixels and used as both width and
            // height, with the placeholder shown while loading.
            float size = itemView.getContext().getResources().getDimension(R.dimen.cover_l);
            GlideUtils.load(itemView.getContext(), data.image, (int)size, (int)size, R.drawable.ic_ph_playlist, imgCover);
        }
        else {
            imgCover.setImageResource(R.drawable.ic_ph_playlist);
        }

        return itemView;
    }
}
