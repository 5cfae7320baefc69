package no.rensavo.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;

import no.rensavo.lib.activities.SubscriptionActivity;
import no.rensavo.lib.activities.WebViewActivity;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The subscription screen (reached from the Profile tab, ProfileFragmentTest). The grid: header,
 * title, one card per product on sale (the server's, less "5" and "6": trial, weekly, monthly),
 * footer.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionFragmentTest {

    private static final String USER = "8801700000001";
    private StandInServer server;
    private SubscriptionActivity activity;
    private long lastTap;

    @Before
    public void setUp() {
        server = StandIn.setUp();
    }

    private void open() {
        activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        lastTap = System.currentTimeMillis(); // the adapter is made
        RecyclerView grid = activity.findViewById(R.id.rvSubscription);
        StandIn.waitFor(() -> grid.getAdapter().getItemCount() == 6 && grid.findViewHolderForAdapterPosition(4) != null);
    }

    /** The card at this adapter position (2 is the first product). */
    private View card(int position) {
        return ((RecyclerView) activity.findViewById(R.id.rvSubscription)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a card (the adapter takes one tap per 300 ms, from its making on) and returns the dialog it opens, shown. */
    private AlertDialog tap(int position) {
        StandIn.waitFor(() -> System.currentTimeMillis() - lastTap > 300);
        lastTap = System.currentTimeMillis();
        card(position).performClick();
        return nextDialog(null);
    }

    /** Waits for a new dialog after this one, shown (its buttons are set up then). */
    private AlertDialog nextDialog(Dialog previous) {
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The confirmed subscription is answered unpaid: the app shows the server's message and opens its confirmation page. */
    private void confirmAndExpectTheConfirmationPage(AlertDialog confirm, String productId) {
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "v2/billing/confirm?product_id=" + productId, page.getStringExtra("RedirectUrl"));
        assertEquals("Confirm the payment", ShadowToast.getTextOfLatestToast());
    }

    /** A user sees the products with the trial plan first; the trial and a paid plan are confirmed with their own texts; the payment is confirmed on the server's page. */
    @Test
    public void userSeesTheProductsAndSubscribes() {
        Session.signIn(USER, "secret1");
        open();
        assertEquals(activity.getString(R.string.header_mobile), text(card(1), R.id.tvTitle));
        assertEquals(activity.getString(R.string.free_trial), text(card(2), R.id.tvTitle));
        assertEquals(activity.getString(R.string.trial_plan), text(card(2), R.id.tvPlan));
        assertEquals("Try all music for free.", text(card(2), R.id.tvSubTitle));
        assertEquals("01", text(card(4), R.id.tvTitle));
        assertEquals("month", text(card(4), R.id.tvPlan));
        assertEquals(activity.getString(R.string.click_sub), text(card(4), R.id.tvSub));
        RecyclerView grid = activity.findViewById(R.id.rvSubscription);
        grid.scrollToPosition(5);
        StandIn.waitFor(() -> grid.findViewHolderForAdapterPosition(5) != null);
        assertEquals(activity.getString(R.string.subscription_footer), text(card(5), R.id.tvFooter));
        grid.scrollToPosition(0);
        StandIn.waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);

        AlertDialog trial = tap(2);
        assertEquals(activity.getString(R.string.dialogtext_subs_trial), ((TextView) trial.findViewById(R.id.tvText)).getText().toString());
        trial.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        AlertDialog monthly = tap(4);
        assertEquals(activity.getString(R.string.dialogtext_subs, "49.00"), ((TextView) monthly.findViewById(R.id.tvText)).getText().toString());
        confirmAndExpectTheConfirmationPage(monthly, "1");
        assertTrue(server.subscriptions(USER).isEmpty());
    }

    /** A visitor's tap opens the account dialog: a new number, the SMS code, then the subscription's confirmation. */
    @Test
    public void visitorSubscribesThroughTheAccountDialog() {
        Session.visitor();
        open();
        AlertDialog account = tap(3);
        ((EditText) account.findViewById(R.id.etLogin)).setText("8801700000003");
        account.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AlertDialog code = nextDialog(account);
        StandIn.waitFor(() -> server.lastSmsCode("8801700000003") != null);
        ((EditText) code.findViewById(R.id.etLogin)).setText(server.lastSmsCode("8801700000003"));
        code.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AlertDialog confirm = nextDialog(code);
        assertTrue(LoginManager.get().isAuthenticated());
        assertNotNull(server.user("8801700000003"));
        assertEquals(activity.getString(R.string.dialogtext_subs, "15.00"), ((TextView) confirm.findViewById(R.id.tvText)).getText().toString());
        confirmAndExpectTheConfirmationPage(confirm, "2");
    }

    /** A subscriber's card offers to unsubscribe; confirmed, the server ends the subscription and the card offers it again. */
    @Test
    public void subscriberUnsubscribes() {
        server.setSubscribed(USER, true); // to the first product, the trial
        Session.signIn(USER, "secret1");
        open();
        assertEquals(activity.getString(R.string.click_unsub), text(card(2), R.id.tvSub));

        AlertDialog confirm = tap(2);
        assertEquals(activity.getString(R.string.subscription_message_to_confirm_unsub), ((TextView) confirm.findViewById(R.id.tvText)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> server.subscriptions(USER).isEmpty());
        StandIn.waitFor(() -> card(2) != null && text(card(2), R.id.tvSub).equals(activity.getString(R.string.click_sub)));
    }
}
