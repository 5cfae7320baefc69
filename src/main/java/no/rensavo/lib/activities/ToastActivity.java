/*
 * Base for activities that show toasts requested through local broadcasts with the
 * "ToastHelper.SHOW_TOAST" action. It listens only between onResume and onPause, so only the
 * foreground subclass displays them.
 */
package no.rensavo.lib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The activity toasts
 */
public abstract class ToastActivity extends AppCompatActivity {
    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(showToastReceiver, new IntentFilter("ToastHelper.SHOW_TOAST"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(showToastReceiver);
    }

    private BroadcastReceiver showToastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 0 is the default when the extra is absent and means no resource message.
            int messageId = intent.getIntExtra("ToastHelper.MESSAGE_ID", 0);
            String message = intent.getStringExtra("ToastHelper.MESSAGE");

            // A resource id takes precedence: a non-zero MESSAGE_ID is shown and MESSAGE is
            // ignored. With id 0, the text is shown unless it equals the empty string.
            if (messageId != 0) {
                Toast.makeText(ToastActivity.this, messageId, Toast.LENGTH_SHORT).show();
            } else if (!"".equals(message)) {
                Toast.makeText(ToastActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
