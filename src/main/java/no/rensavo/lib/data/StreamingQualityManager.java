/*
 * Keeps the chosen streaming quality as an audio-format string in UserPrefs and maps it back to
 * one of three StreamingQuality choices, which are built fresh on each call. getCurrentAudioFormat
 * reads the stored string, or the normal-quality default if none is stored, and matches it against
 * that list. setAudioFormat stores the chosen format first and then sends a local broadcast, so
 * listeners can re-read the new value.
 */
package no.rensavo.lib.data;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.apps.android.R;
import no.rensavo.lib.BeatApp;
import no.rensavo.lib.model.StreamingQuality;

/**
 * The streaming quality the user chose (kept in UserPrefs) among the three the app offers.
 * A change is announced with "no.rensavo.AUDIO_FORMAT".
 */
public class StreamingQualityManager {

    private static final String KEY_AUDIO_FORMAT = "prefKeyAudioFormat";
    private static final String DEFAULT_AUDIO_FORMAT = "mp3-160";

    private static StreamingQualityManager instance;

    public static StreamingQualityManager get() {
        if (instance == null) {
            instance = new StreamingQualityManager();
        }
        return instance;
    }

    public List<StreamingQuality> getDefaultStreamingQualityList() {
        Context context = BeatApp.getAppContext();
        List<StreamingQuality> list = new ArrayList<>();
        list.add(new StreamingQuality(context.getString(R.string.quality_high), "320 kbps", "mp3-320"));
        // Order matters: getCurrentAudioFormat falls back to index 1, so the normal entry, whose
        // format equals the default, must stay second.
        list.add(new StreamingQuality(context.getString(R.string.quality_normal), "160 kbps", DEFAULT_AUDIO_FORMAT));
        list.add(new StreamingQuality(context.getString(R.string.quality_low), "96 kbps", "mp3-96"));
        return list;
    }

    public StreamingQuality getCurrentAudioFormat() {
        String format = UserPrefs.getString(KEY_AUDIO_FORMAT, DEFAULT_AUDIO_FORMAT);
        List<StreamingQuality> list = getDefaultStreamingQualityList();
        for (StreamingQuality quality : list) {
            if (quality.getAudioFormat().equals(format)) {
                return quality;
            }
        }
        // Reached when the stored string matches none of the three formats, e.g. a stored
        // "mp3-128"; index 1 is the 160 kbps entry built from DEFAULT_AUDIO_FORMAT.
        return list.get(1);
    }

    public void setAudioFormat(StreamingQuality quality) {
        // The preference is written before the broadcast, and apply() updates the in-memory
        // preferences at once, so a receiver calling getCurrentAudioFormat sees the new choice.
        UserPrefs.putString(KEY_AUDIO_FORMAT, quality.getAudioFormat());
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).sendBroadcast(new Intent("no.rensavo.AUDIO_FORMAT"));
    }
}
