package no.rensavo.lib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blvibe.R;

import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.retrofit.AuthManager;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer server;
    private ActivityController<LoginActivity> screen;
    private LoginActivity login;

    /** The Login screen as a sign-out leaves it: Splash started with the "logout" extra opens it. */
    @Before
    public void setUp() {
        server = StandIn.setUp();
        Intent splash = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("logout", true);
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        screen = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup();
        login = screen.get();
    }

    private static Intent next(Class<? extends Activity> type) {
        return SplashActivityTest.next(type);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog now in front once it has the view (the progress dialog of a request has none). */
    private static AlertDialog awaitDialogWith(int viewId) {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /** Phone and password: the app goes through Sync to Home. */
    @Test
    public void signInGoesThroughSyncToHome() {
        type(R.id.etLogin, "8801700000001");
        type(R.id.etPassword, "secret1");
        click(login.findViewById(R.id.btnLogin));

        Intent sync = next(SyncActivity.class);
        assertTrue(LoginManager.get().isAuthenticated());
        Robolectric.buildActivity(SyncActivity.class, sync).setup();
        next(HomeActivity.class);
    }

    /** Vibe asks for a password and shows no number prefix; Back leaves for Splash, which comes back in as a visitor. */
    @Test
    public void vibeLoginScreenAndBackToVisitor() {
        assertEquals(View.VISIBLE, login.findViewById(R.id.etPassword).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.txtPhonePrefix).getVisibility());

        login.onBackPressed();
        assertTrue(login.isFinishing());
        Robolectric.buildActivity(SplashActivity.class, next(SplashActivity.class)).setup();
        next(SyncActivity.class);
        assertTrue(LoginManager.get().isVisitor());
        assertNotNull(AuthManager.getToken());
    }

    /** The sign-up tab takes a number, the server issues a code, the code dialog takes it: Home, signed in. */
    @Test
    public void signUpWithTheSmsCode() {
        click(login.findViewById(R.id.tvTitleSignIn));
        assertEquals(View.VISIBLE, login.findViewById(R.id.llTab2).getVisibility());
        type(R.id.etSignUp, "8801799999999");
        click(login.findViewById(R.id.btnConfirmSignUp));

        AlertDialog code = awaitDialogWith(R.id.etLogin);
        ((EditText) code.findViewById(R.id.etLogin)).setText(server.lastSmsCode("8801799999999"));
        click(code.getButton(AlertDialog.BUTTON_POSITIVE));

        Intent sync = next(SyncActivity.class);
        assertTrue(LoginManager.get().isAuthenticated());
        Robolectric.buildActivity(SyncActivity.class, sync).setup();
        next(HomeActivity.class);
        assertEquals("8801799999999", LoginManager.get().getLoggedUser().msisdn);
    }

    /** A number of the wrong length is refused, one the server can't read too; a registered one gives the dialog that leads to the sign-in tab. */
    @Test
    public void signUpErrors() {
        click(login.findViewById(R.id.tvTitleSignIn));
        type(R.id.etSignUp, "8801");
        click(login.findViewById(R.id.btnConfirmSignUp));
        assertEquals(login.getString(R.string.invalid_number), ((EditText) login.findViewById(R.id.etSignUp)).getError().toString());

        type(R.id.etSignUp, "8801-700-0009");
        click(login.findViewById(R.id.btnConfirmSignUp));
        StandIn.waitFor(() -> login.getString(R.string.invalid_number_format).equals(String.valueOf(((EditText) login.findViewById(R.id.etSignUp)).getError())));

        type(R.id.etSignUp, "8801700000002");
        click(login.findViewById(R.id.btnConfirmSignUp));
        AlertDialog registered = awaitDialogWith(R.id.tvText);
        assertEquals(login.getString(R.string.dialogtext_already_reg), ((TextView) registered.findViewById(R.id.tvText)).getText().toString());
        click(registered.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(View.VISIBLE, login.findViewById(R.id.llTab1).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.llTab2).getVisibility());
    }

    /** Reset: number, then code and new password; a wrong code brings step 2 back, the right one signs in with the new password. */
    @Test
    public void resetPasswordThenSignIn() {
        click(login.findViewById(R.id.tvResetPassword));
        AlertDialog phone = awaitDialogWith(R.id.etLogin);
        ((EditText) phone.findViewById(R.id.etLogin)).setText("8801700000002");
        click(phone.getButton(AlertDialog.BUTTON_POSITIVE));

        AlertDialog step2 = awaitDialogWith(R.id.etCode);
        screen.pause().resume(); // the user reads the code in the messages app
        ((EditText) step2.findViewById(R.id.etCode)).setText("0000");
        ((EditText) step2.findViewById(R.id.etPassword)).setText("newpass");
        click(step2.getButton(AlertDialog.BUTTON_POSITIVE));
        AlertDialog again = awaitDialogWith(R.id.etCode);

        ((EditText) again.findViewById(R.id.etCode)).setText(server.lastSmsCode("8801700000002"));
        ((EditText) again.findViewById(R.id.etPassword)).setText("newpass");
        assertFalse(LoginManager.get().isAuthenticated());
        assertEquals("secret2", server.user("8801700000002").password());
        click(again.getButton(AlertDialog.BUTTON_POSITIVE));
        next(SyncActivity.class);
        assertTrue(LoginManager.get().isAuthenticated());
        assertEquals("newpass", server.user("8801700000002").password());
    }

    /** An empty number, a wrong password and no network each give the code's message. */
    @Test
    public void signInErrors() {
        click(login.findViewById(R.id.btnLogin));
        assertEquals(login.getString(R.string.messageUsernameMissing), ((EditText) login.findViewById(R.id.etLogin)).getError().toString());

        type(R.id.etLogin, "8801700000001");
        type(R.id.etPassword, "wrong");
        click(login.findViewById(R.id.btnLogin));
        assertEquals(login.getString(R.string.messageUserOrPasswordWrong), awaitMessage());

        StandIn.offline();
        click(login.findViewById(R.id.btnLogin));
        assertEquals(login.getString(R.string.messageNetworkError), awaitMessage());
    }

    private String awaitMessage() {
        Dialog[] shown = {null};
        // the progress dialog (no message) shows until the server answers
        StandIn.waitFor(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(android.R.id.message) != null
                && ((TextView) shown[0].findViewById(android.R.id.message)).length() > 0);
        String message = ((TextView) shown[0].findViewById(android.R.id.message)).getText().toString();
        shown[0].dismiss();
        return message;
    }
}
