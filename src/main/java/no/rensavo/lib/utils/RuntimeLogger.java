package no.rensavo.lib.utils;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.BeatApp;

/**
 * The runtime log: what the app did lately (requests, network changes, playback), shown by the
 * runtime log screens. Each new line is also written to the Logger and announced with the local
 * broadcast no.rensavo.RUNTIME_LOG_UPDATE. The oldest lines go beyond MAX_MESSAGES.
 */
public class RuntimeLogger {

    private static final int MAX_MESSAGES = 500;
    private static final int LAST_COUNT = 5;
    private static final List<RuntimeLogMessage> messages = new ArrayList<>();

    private RuntimeLogger() {
    }

    public static void add(String message, boolean isError) {
        synchronized (messages) {
            messages.add(new RuntimeLogMessage(message, isError));
            if (messages.size() > MAX_MESSAGES) {
                messages.remove(0);
            }
        }
        if (isError) {
            Logger.e("RuntimeLog", message);
        } else {
            Logger.i("RuntimeLog", message);
        }
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.RUNTIME_LOG_UPDATE"));
    }

    /** The newest lines, newest first, at most five. */
    public static List<RuntimeLogMessage> getLastMessages() {
        List<RuntimeLogMessage> last = new ArrayList<>();
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0 && last.size() < LAST_COUNT; i--) {
                last.add(messages.get(i));
            }
        }
        return last;
    }

    /** Every line kept, oldest first. */
    public static List<RuntimeLogMessage> getAllMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }
}
