/*
 * Drives a full-screen radio player list: row 0 is a player header with cover, title, progress and
 * a play/pause button, row 1 a fixed "up next" title, and each later row one banner. The owning
 * screen pushes state in through notifyBanners, notifyProgress and notifyHeader. The last two
 * store values in fields and rebind only row 0, whose Header reads them in bind, while playback
 * goes through the PlaybackController and VibePlaybackHelper singletons.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blvibe.R;
import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.adapters.holders.BaseViewHolder;
import no.rensavo.lib.adapters.holders.RadioListHolder;
import no.rensavo.lib.adapters.holders.SimpleTitleHolder;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.playback.VibePlaybackHelper;
import no.rensavo.lib.utils.GlideUtils;

public class FullscreenRadioPlayerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final AppCompatActivity appCompatActivity;
    private List<Banner> banners = new ArrayList<>();

    /**
     * Header state, written by the notify methods and read by Header.bind on the next rebind of
     * row 0.
     */
    private String current = "";
    private String all = "";
    private long progress;
    private long duration;
    private String title;

    public FullscreenRadioPlayerAdapter(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    public void notifyBanners(List<Banner> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    public void notifyProgress(String current, String all, long progress, long duration) {
        this.current = current;
        this.all = all;
        this.progress = progress;
        this.duration = duration;
        notifyItemChanged(0);
    }

    public void notifyHeader(String title) {
        this.title = title;
        notifyItemChanged(0);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new Header(LayoutInflater.from(appCompatActivity).inflate(R.layout.list_item_radio_player_header, parent, false), appCompatActivity);
            case 1:
                return SimpleTitleHolder.getHolder(appCompatActivity, parent);
        }
        // Every view type from 2 up gets a RadioListHolder.
        return RadioListHolder.getHolder(appCompatActivity, parent);

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (position) {
            case 0:
                ((Header) holder).bind();
                break;
            case 1:
                ((SimpleTitleHolder) holder).bind(appCompatActivity.getString(R.string.up_next_radios));
                break;
            default:
                ((RadioListHolder) holder).bind(banners, position - 2);
        }
    }

    @Override
    public int getItemCount() {
        return banners.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The position itself is the view type, so both switches can treat 0 and 1 as the fixed
        // rows, and each banner row gets its own type.
        return position;
    }

    public class Header extends BaseViewHolder {
        @BindView(R.id.title)
        public TextView txtTitle;
        @BindView(R.id.subTitle)
        public TextView sub_title;
        @BindView(R.id.cover)
        public ImageView imgCover;
        @BindView(R.id.ibBack)
        public ImageView back;
        @BindView(R.id.seekArc)
        public SeekArc seekArc;
        @BindView(R.id.chkPlayPause)
        public ImageView btnPlayPause;

        /**
         * True when the button should resume playback. It is set at the end of bind from the
         * controller state, so a click acts on the state seen at the last bind.
         */
        private boolean isPlay=true;


        public Header(View itemView, AppCompatActivity appCompatActivity) {
            super(itemView, appCompatActivity);
        }

        public void bind() {

            GlideUtils.loadCircle(appCompatActivity, VibePlaybackHelper.get().getCurrentBanner().coverUrl,R.drawable.ic_ph_radio,imgCover);
            txtTitle.setText(title);
            sub_title.setText(current + " / " + all);
            back.setOnClickListener(view -> {
                appCompatActivity.finish();
            });

            // Consumes every touch, so the arc only displays progress and cannot be dragged.
            seekArc.setOnTouchListener((v, event) -> true);
            // Skipped when progress is -1 or duration is not positive, which also avoids dividing
            // by zero; progress 30000 of 120000 gives 25.
            if (progress != -1 && duration > 0)
                seekArc.setProgress((int) (progress * 100 / duration));

            btnPlayPause.setOnClickListener(view -> {
                // A click for which doubleClick() returns true is ignored.
                if (doubleClick()) return;
                if (isPlay)
                    PlaybackController.get().resume();
                else
                    PlaybackController.get().pause();
            });
            // A pending URL fetch counts as playing, so the button shows pause and the next click
            // pauses.
            if (PlaybackController.get().isPlaying() || PlaybackController.get().isFetchingUrl()) {
                btnPlayPause.setImageResource(R.drawable.ic_pause_white);
                isPlay = false;
            } else {
                btnPlayPause.setImageResource(R.drawable.ic_video_play);
                isPlay = true;
            }
        }
    }
}
