package no.rensavo.lib.playback;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.rensavo.lib.BeatApp;

/**
 * Stand-in for the rewards (coins) service, which the app's backend does not offer: the balance
 * stays 0. loadRewardBalance announces the balance as the local broadcast no.rensavo.UPDATE_COINS.
 */
public class RewardsManager {
    private static RewardsManager instance;

    private int coins = 0;

    public static RewardsManager get() {
        if (instance == null) {
            instance = new RewardsManager();
        }
        return instance;
    }

    /**
     * @return the coin balance as shown, "0" for visitors
     */
    public String getCoins(boolean isVisitor) {
        return String.valueOf(isVisitor ? 0 : coins);
    }

    public void loadRewardBalance(boolean isVisitor) {
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.UPDATE_COINS"));
    }
}
