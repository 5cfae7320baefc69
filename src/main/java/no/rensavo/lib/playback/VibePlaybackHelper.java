package no.rensavo.lib.playback;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.model.Banner;

/**
 * Keeps the banners of vibe radio and which one plays. Each change of the playing banner is
 * announced as the local broadcast no.rensavo.VIBE_RADIO_ACTIONS.
 */
public class VibePlaybackHelper {
    private static VibePlaybackHelper instance;

    private List<Banner> banners = new ArrayList<>();
    private int position = -1;

    public static VibePlaybackHelper get() {
        if (instance == null) {
            instance = new VibePlaybackHelper();
        }
        return instance;
    }

    /**
     * @return the banner whose playlist plays, null when vibe radio is off
     */
    public Banner getCurrentBanner() {
        return position < 0 ? null : banners.get(position);
    }

    /**
     * @return the banners that play after the current one
     */
    public List<Banner> getUpcomingBanners() {
        return new ArrayList<>(banners.subList(position + 1, banners.size()));
    }

    void setBanners(List<Banner> banners, int position) {
        this.banners = new ArrayList<>(banners);
        this.position = position;
        sendRadioAction();
    }

    /**
     * Moves on to the next banner.
     *
     * @return false when the current one was the last
     */
    boolean nextBanner() {
        if (position + 1 >= banners.size()) return false;
        position++;
        sendRadioAction();
        return true;
    }

    void clear() {
        banners = new ArrayList<>();
        position = -1;
    }

    private void sendRadioAction() {
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.VIBE_RADIO_ACTIONS"));
    }
}
