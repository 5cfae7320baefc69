package no.rensavo.lib.utils;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.rensavo.lib.BeatApp;

/**
 * Shows a toast from code without an activity: the activity in front (a ToastActivity) shows it.
 */
public class ToastHelper {

    private ToastHelper() {
    }

    public static void showToast(String message) {
        Intent intent = new Intent("ToastHelper.SHOW_TOAST");
        intent.putExtra("ToastHelper.MESSAGE", message);
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(intent);
    }
}
