package no.rensavo.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blvibe.R;

import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.activities.LoginActivity;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowDialogAlertReceiverTest {

    /**
     * Idles the main looper first, so a dialog posted by the broadcast receiver is already shown
     * when the latest dialog is taken; the cast fails if that dialog is not an androidx
     * AlertDialog.
     */
    private static AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A visitor on Home gets the no-subscription dialog, and the sign-in dialog, whose Sign in opens Login. */
    @Test
    public void visitorDialogs() {
        StandIn.setUp();
        Session.visitor();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        DataProvider.get().displayNoSubscriptionDialog();
        assertEquals(home.getString(R.string.messageExpiredSubscriptionFabel), message(shown()));

        Intent signIn = new Intent("no.rensavo.SHOW_DIALOG").putExtra("no.rensavo.DIALOG_TYPE", "no.rensavo.DIALOG_VISITOR_SIGN_IN");
        LocalBroadcastManager.getInstance(home).sendBroadcast(signIn);
        AlertDialog dialog = shown();
        assertEquals(home.getString(R.string.visitor_sign_in), message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets any work the click posted run before the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
