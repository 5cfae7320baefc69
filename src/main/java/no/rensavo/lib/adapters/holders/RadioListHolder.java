/*
 * Shows one radio banner, with its cover and title, from a list, and starts banner radio playback
 * when the item is clicked. bind takes the whole list and a position because the click passes both
 * on to PlaybackController.playBannersRadio.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.model.Banner;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.GlideUtils;

public class RadioListHolder extends BaseViewHolder {

    @BindView(R.id.tvName)
    TextView tvName;

    @BindView(R.id.ivCover)
    ImageView ivCover;

    public static RadioListHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
        return new RadioListHolder(view, appCompatActivity);
    }

    public RadioListHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    public void bind(final List<Banner> itemList, final int position) {
        // The cast fails if the link data is another type. After this the value is only used to
        // ignore clicks when the data is null.
        PlaylistType playlistType = (PlaylistType) itemList.get(position).link.data;
        GlideUtils.load(appCompatActivity, itemList.get(position).coverUrl, R.drawable.ic_ph_radio, ivCover);
        tvName.setText(itemList.get(position).title);
        itemView.setOnClickListener(v -> {
            if (doubleClick())
                return;
            if (playlistType == null)
                return;

            // The whole list and the position are passed on, not just the clicked banner.
            PlaybackController.get().playBannersRadio(itemList, position);
        });
    }

    public static int getLayoutRes() {
        return R.layout.listitem_radio;
    }
}
