package no.rensavo.lib.testing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.BeatApp;

/**
 * Test support: records the app's local broadcasts of some actions, as the screens would get them.
 */
public class Broadcasts extends BroadcastReceiver {

    public final List<Intent> received = new ArrayList<>();

    public static Broadcasts listen(String... actions) {
        Broadcasts broadcasts = new Broadcasts();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(broadcasts, filter);
        return broadcasts;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        received.add(intent);
    }

    /** The DATA_ARRIVED broadcasts of this DataType, in order. */
    public List<Intent> ofType(String dataType) {
        List<Intent> list = new ArrayList<>();
        for (Intent intent : received) {
            if (dataType.equals(intent.getStringExtra("DataType"))) {
                list.add(intent);
            }
        }
        return list;
    }

    /** Waits (running the main looper) for the first DATA_ARRIVED of this DataType from source. */
    public Intent await(String dataType, String source) {
        StandIn.waitFor(() -> find(dataType, source) != null);
        return find(dataType, source);
    }

    private Intent find(String dataType, String source) {
        for (Intent intent : ofType(dataType)) {
            if (source.equals(intent.getStringExtra("V2DataSourceType"))) {
                return intent;
            }
        }
        return null;
    }
}
