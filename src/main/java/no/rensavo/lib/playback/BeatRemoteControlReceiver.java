/*
 * Turns media-button presses into PlaybackController calls: play/pause and the headset hook toggle
 * between pause and resume, and next and previous step through the queue.
 */
package no.rensavo.lib.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Media buttons (headset, Bluetooth) below API 21, where PlayerService registers this receiver
 * with the AudioManager; from API 21 on the media session takes them.
 */
public class BeatRemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only key-down events act, so a press, which sends both down and up, triggers one action;
        // an intent without a key event is ignored.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return;

        PlaybackController playbackController = PlaybackController.get();
        // Key codes other than these four fall through the switch and do nothing.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (playbackController.isPlaying()) {
                    playbackController.pause();
                } else {
                    playbackController.resume();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                playbackController.next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                playbackController.prev();
                break;
        }
    }
}
