/*
 * Shows the last five runtime log messages in five text lines and keeps them current while resumed
 * by listening for log-update broadcasts; tapping the panel opens the full log screen. onResume
 * looks up the text views first, fills them, and only then registers the receiver, so fillLogData
 * never runs on unset views. onPause unregisters the receiver with the same application context.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.RuntimeLogActivity;
import no.rensavo.lib.utils.RuntimeLogMessage;
import no.rensavo.lib.utils.RuntimeLogger;

public class RuntimeLogFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_runtime_log, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Looked up on every resume; getView is non-null here because onCreateView always returns the
    // inflated layout.
    txt1 = getView().findViewById(R.id.txtLn1);
    txt2 = getView().findViewById(R.id.txtLn2);
    txt3 = getView().findViewById(R.id.txtLn3);
    txt4 = getView().findViewById(R.id.txtLn4);
    txt5 = getView().findViewById(R.id.txtLn5);

    getView().findViewById(R.id.pnlMessages).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p1) {
        Intent i = new Intent(getActivity(), RuntimeLogActivity.class);
        startActivity(i);
      }
    });

    fillLogData();
    // Registered with the application context, and onPause must unregister with that same context
    // and receiver.
    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(logUpdateReceiver, new IntentFilter("no.rensavo.RUNTIME_LOG_UPDATE"));
  }

  @Override
  public void onPause() {
    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(logUpdateReceiver);
    super.onPause();
  }

  /**
   * Null until the first onResume, so fillLogData must not run before it.
   */
  TextView txt1, txt2, txt3, txt4, txt5;

  BroadcastReceiver logUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      fillLogData();
    }
  };

  void fillLogData() {
    List<RuntimeLogMessage> msgs = RuntimeLogger.getLastMessages();

    // Message i goes to line i+1 and lines without a message are blanked; with three messages txt1
    // to txt3 are filled and txt4 and txt5 cleared.
    if (msgs.size() > 4) {
      setRuntimeMessage(txt5, msgs.get(4));
    } else {
      setRuntimeMessage(txt5, null);
    }
    if (msgs.size() > 3) {
      setRuntimeMessage(txt4, msgs.get(3));
    } else {
      setRuntimeMessage(txt4, null);
    }
    if (msgs.size() > 2) {
      setRuntimeMessage(txt3, msgs.get(2));
    } else {
      setRuntimeMessage(txt3, null);
    }
    if (msgs.size() > 1) {
      setRuntimeMessage(txt2, msgs.get(1));
    } else {
      setRuntimeMessage(txt2, null);
    }
    if (msgs.size() > 0) {
      setRuntimeMessage(txt1, msgs.get(0));
    } else {
      setRuntimeMessage(txt1, null);
    }
  }

  /**
   * A null message only clears the text; the colour stays as last set and changes only when a
   * message is shown.
   */
  void setRuntimeMessage(TextView t, RuntimeLogMessage msg) {
    if (msg != null) {
      t.setText(msg.message);
      if (msg.isError) {
        t.setTextColor(getResources().getColor(R.color.runtime_log_error_message_font));
      } else {
        t.setTextColor(getResources().getColor(R.color.secondary_font));
      }
    } else {
      t.setText("");
    }
  }
}
