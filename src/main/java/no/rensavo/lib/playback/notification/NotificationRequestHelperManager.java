/*
 * Builds and posts the player's single notification. requestNotifyTrack stores the wanted track id
 * and asks DataProvider for that track. The answer arrives as a local no.rensavo.DATA_ARRIVED
 * broadcast, and dataReceiver checks it against the stored id before notify posts the title and
 * artist. requestNotifyEpisode posts at once with empty text, and cancel removes the notification;
 * both clear the stored id. The receiver is registered once, when the singleton is first built.
 */
package no.rensavo.lib.playback.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.ValidationUtils;

/**
 * The player's notification: what plays, with previous, play/pause, next and close buttons. The
 * buttons broadcast no.rensavo.apps.android.PLAYBACK_NOTIFICATION_PREV / _PLAYPAUSE / _NEXT / _EXIT
 * with the extra "flavor" (this build's flavor) and, for play/pause, "actionExtra" 1 = play,
 * 2 = pause; PlayerService acts on them. A track's title is requested as
 * "GetTrackV2PlayerNotification", which also fills the lock screen.
 */
public class NotificationRequestHelperManager {
    /**
     * Every post and the cancel use this id, so a new notify replaces the shown notification
     * instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    private static NotificationRequestHelperManager instance;

    /**
     * Id of the track whose notification is wanted. It is null when none is wanted, and then every
     * track reply is dropped.
     */
    private String trackId;

    public static NotificationRequestHelperManager get() {
        if (instance == null) {
            instance = new NotificationRequestHelperManager();
        }
        return instance;
    }

    private NotificationRequestHelperManager() {
        // Field initializers run before the constructor body, so dataReceiver is already set here
        // even though it is declared further down.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, new IntentFilter("no.rensavo.DATA_ARRIVED"));
    }

    public void requestNotifyTrack(String trackId) {
        // A null or empty id leaves both the stored id and the shown notification as they were.
        if (!ValidationUtils.present(trackId)) return;
        this.trackId = trackId;
        DataProvider.get().requestTrack(trackId, "db", "GetTrackV2PlayerNotification");
    }

    /**
     * Episodes have no request for their details here, so their notification shows the buttons only.
     */
    public void requestNotifyEpisode(String episodeId) {
        // Clearing the id makes any track reply still on its way fail the check in dataReceiver,
        // so that reply cannot overwrite this notification.
        trackId = null;
        notify("", "");
    }

    public void cancel() {
        trackId = null;
        NotificationManagerCompat.from(BeatApp.getAppContext()).cancel(NOTIFICATION_ID);
    }

    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("GetTrackV2PlayerNotification".equals(intent.getStringExtra("DataType"))) {
                V2Result<Track> result = intent.getParcelableExtra("V2ApiResult");
                // Only a reply for the latest requested track is shown. After requests for "a" and
                // then "b", a late reply for "a" fails this check.
                if (result.data != null && result.data.id.equals(trackId)) {
                    NotificationRequestHelperManager.this.notify(result.data.title, result.data.artistTitle);
                }
            }
        }
    };

    private void notify(String title, String text) {
        Context context = BeatApp.getAppContext();
        // From API 26 a notification needs an existing channel. Creating a channel again with the
        // same id keeps the existing one, so this runs on each post.
        if (Build.VERSION.SDK_INT >= 26) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.playback_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // The play/pause button and whether the notification can be swiped away follow the state
        // at this moment. A later change of state shows only after another notify.
        boolean playing = PlaybackController.get().isPlaying();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(playing)
                .addAction(0, context.getString(R.string.playback_notification_prev), action("PREV", 0))
                .addAction(playing ? R.drawable.ic_pause : R.drawable.ic_play,
                        context.getString(playing ? R.string.playback_notification_pause : R.string.play),
                        action("PLAYPAUSE", playing ? 2 : 1))
                .addAction(0, context.getString(R.string.playback_notification_next), action("NEXT", 0))
                .addAction(0, context.getString(R.string.playback_notification_exit), action("EXIT", 0));
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent action(String name, int actionExtra) {
        Context context = BeatApp.getAppContext();
        Intent intent = new Intent("no.rensavo.apps.android.PLAYBACK_NOTIFICATION_" + name)
                .setPackage(context.getPackageName())
                .putExtra("flavor", BeatApp.config().getFlavor())
                .putExtra("actionExtra", actionExtra);
        // The intent's action and a request code taken from the name keep the four buttons apart.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent, so PLAYPAUSE
        // carries the current 1 or 2.
        return PendingIntent.getBroadcast(context, name.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
