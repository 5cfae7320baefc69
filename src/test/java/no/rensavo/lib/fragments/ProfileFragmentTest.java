package no.rensavo.lib.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blvibe.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.activities.FavoritesActivity;
import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.activities.SettingsActivity;
import no.rensavo.lib.activities.SubscriptionActivity;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /** The Profile tab shows the signed-in subscriber, the product and billing date; each row opens its screen; back on the tab, a lapsed subscription shows a free user. */
    @Test
    public void profileTabShowsTheUserAndOpensEachRow() throws Exception {
        StandInServer server = StandIn.setUp();
        server.setSubscribed("8801700000001", true);
        Session.signIn("8801700000001", "secret1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        HomePagerFragment pager = (HomePagerFragment) home.getSupportFragmentManager().findFragmentByTag(BaseActivity.CURRENT_FRAGMENT_TAG);
        ((ViewGroup) pager.tabs.getChildAt(0)).getChildAt(4).performClick();

        TextView header = home.findViewById(R.id.tvSubsHeader);
        StandIn.waitFor(() -> !header.getText().toString().equals(home.getString(R.string.subscription))); // the layout shows "Subscription" until the products arrive
        assertEquals("8801700000001", ((TextView) home.findViewById(R.id.phone)).getText().toString());
        assertEquals(home.getString(R.string.subscribed_user), ((TextView) home.findViewById(R.id.user_type)).getText().toString());
        assertEquals("Free trial", header.getText().toString()); // the first product, which setSubscribed takes
        Date billing = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(server.subscriptions("8801700000001").get(0).optString("next_billing_date"));
        assertEquals(home.getString(R.string.valid_till, new SimpleDateFormat("dd MMM 'at' HH:mm").format(billing)),
                ((TextView) home.findViewById(R.id.tvSubsSubHeader)).getText().toString());

        home.findViewById(R.id.flSubscription).performClick();
        assertEquals(SubscriptionActivity.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.flDownloads).performClick();
        Intent downloads = next();
        assertEquals(FavoritesActivity.class.getName(), downloads.getComponent().getClassName());
        assertEquals("downloads", downloads.getStringExtra("downloads"));
        home.findViewById(R.id.flFavorites).performClick();
        Intent favourites = next();
        assertEquals(FavoritesActivity.class.getName(), favourites.getComponent().getClassName());
        assertEquals("favorites", favourites.getStringExtra("favorites"));
        home.findViewById(R.id.rlSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());

        server.setSubscribed("8801700000001", false);
        controller.pause().resume();
        TextView state = home.findViewById(R.id.user_type);
        StandIn.waitFor(() -> state.getText().toString().equals(home.getString(R.string.free_user)));
    }

    /** The next screen started (ButterKnife takes one click per main-looper turn). */
    private static Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
