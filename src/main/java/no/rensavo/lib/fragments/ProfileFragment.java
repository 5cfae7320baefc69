/*
 * Profile screen that shows the logged-in user's number, subscription state and recently played
 * tracks, with tiles that open subscription, downloads, favourites and settings. onResume
 * registers the data receiver, starts setUser at attempt 0 and requests recent tracks; the
 * receiver fills the recent-tracks list when the result arrives, and onPause unregisters it.
 * setUser waits for LoginManager's subscription request and retries while no user is logged in,
 * then fills the user and subscription views, fetching product names from the network for
 * subscribers. Views are released in onDestroyView, so the asynchronous callbacks test a bound
 * view for null before using them.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blvibe.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import no.rensavo.lib.activities.FavoritesActivity;
import no.rensavo.lib.activities.SettingsActivity;
import no.rensavo.lib.activities.SubscriptionActivity;
import no.rensavo.lib.adapters.holders.ListTrackSmallHolder;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.v2.RequestV2Products;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.Product;
import no.rensavo.lib.model.Subscription;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.model.User;
import no.rensavo.lib.utils.RuntimeLogger;
import no.rensavo.lib.views.RobotoTextView;

public class ProfileFragment extends Fragment {

    @BindView(R.id.user_type)
    RobotoTextView userType;
    @BindView(R.id.phone)
    RobotoTextView phone;
    @BindView(R.id.tvSubsHeader)
    RobotoTextView tvSubsHeader;
    @BindView(R.id.tvSubsSubHeader)
    RobotoTextView tvSubsSubHeader;
    @BindView(R.id.tvRecentsHeader)
    RobotoTextView tvRecentsHeader;
    @BindView(R.id.rlSettings)
    RelativeLayout rlSettings;
    @BindView(R.id.flSubscription)
    FrameLayout flSubscription;
	@BindView(R.id.flDownloads)
    FrameLayout flDownloads;
	@BindView(R.id.flFavorites)
    FrameLayout flFavorites;
    @BindView(R.id.llRecentTracks)
    LinearLayout llRecentTracks;

    /**
     * Kept so onDestroyView can unbind; afterwards every bound field is null.
     */
    private Unbinder binder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        binder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Sometimes loggedUser is null, so perform a number of attempts
     * at "setUser(int attempts)" before giving up.
     * @param attempts number of attempts made so far
     */
    private void setUser(final int attempts) {
	    LoginManager.get().requestForListOfSubscriptions(
			    (status, detail) -> {
		// A non-zero status leaves the views as they are.
		if (status != 0) { return; } // Do nothing
		// Attempts 0 to 9 with no user each send a new request with attempts+1; at attempt 10 with
		// still no user it stops, so at most 11 requests are made.
		if (LoginManager.get().getLoggedUser() == null && attempts == 10) { return; }

	    final User user = LoginManager.get().getLoggedUser();
	    if (user == null && attempts < 10) {
		    // No user yet - try again
		    setUser(attempts + 1);
		    return;
	    }
	    if (phone == null) {
		    // Views already unbound
		    return;
	    }

	    phone.setText(LoginManager.get().getLoggedUser().msisdn);
	    final ArrayList<Subscription> subs = LoginManager.getSubs();
	    // Subscriber status depends only on LoginManager listing at least one subscription, and
	    // only the first one is shown.
	    final boolean isSubs = subs.size() > 0;
	    userType.setText(isSubs ? getString(R.string.subscribed_user) : getString(R.string.free_user));
	    flSubscription.setBackgroundResource(isSubs ?  R.drawable.profile_bg_subs_plain : R.drawable.profile_bg_subs_gradient);

	    if (isSubs) {
		    // Product names are fetched from the network each time. The product whose id matches
		    // the first subscription's productId, ignoring case, gives the header, and the
		    // subscription's next billing date, reformatted as day, month and time, fills the
		    // valid_till subheader. A parse failure leaves the subheader as it was, and no
		    // matching product leaves both texts unchanged.
		    RequestV2Products request = new RequestV2Products();
		    request.setRequestType("network");
		    request.exec((result, message) -> {
			    // As above: the list can arrive after onDestroyView has unbound the views.
			    if (tvSubsHeader == null) {
				    return;
			    }
			    if (result.data != null) {
				    Iterator<Product> itr = result.data.iterator();
				    while (itr.hasNext()) {
					    Product pr = itr.next();
					    if (pr.id.equalsIgnoreCase(subs.get(0).productId)) {
						    tvSubsHeader.setText(pr.name);
						    try {
						    Date d = new SimpleDateFormat("yyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(subs.get(0).nextBillingDate);
						    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM 'at' HH:mm", Locale.getDefault());
							    tvSubsSubHeader.setText(String.format(getString(R.string.valid_till), sdf.format(d)));
						    } catch (ParseException e) {
							    e.printStackTrace();
						    }
						    break;
					    }
				    }
			    }
		    });
	    } else {
		    // Without a subscription the card reads as the layout has it.
		    tvSubsHeader.setText(R.string.subscription);
		    tvSubsSubHeader.setText(R.string.click_sub);
	    }

	    });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered per resume and removed in onPause. setUser restarts its attempt count at 0
        // each time. The recent tracks are asked again, as tracks may have played elsewhere.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver,
                new IntentFilter("no.rensavo.DATA_ARRIVED"));
        setUser(0);
        DataProvider.get().requestRecentlyPlayedTracks();

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binder.unbind();
    }


    @OnClick(R.id.flSubscription)
    public void onSubscriptionClicked() {
        startActivity(new Intent(getActivity(), SubscriptionActivity.class));
    }


    @OnClick(R.id.flDownloads)
    public void onDownloadsClicked() {
	    FavoritesActivity.startDownloads(getActivity());
    }


    @OnClick(R.id.flFavorites)
    public void onFavoritesClicked() {
	    FavoritesActivity.startFavorites(getActivity());
    }


    @OnClick(R.id.rlSettings)
    public void onSettingsClicked() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the recent-tracks result is handled; other DataTypes are ignored.
            String dataType = intent.getStringExtra("DataType");
            if (dataType.equals("RequestV2RecentlyPlayedTracks")) {
                if (getActivity() == null) {
                    RuntimeLogger.add("Unexpected: PlaylistFragment.dataReceiver, getActivity()==null", true);
                    return;
                }
                // Both recent-track views show the tracks, and are hidden for a result without any.
                llRecentTracks.setVisibility(View.VISIBLE);
                tvRecentsHeader.setVisibility(View.VISIBLE);
                V2Result result = intent.getParcelableExtra("V2ApiResult");
                if (result.data == null) {
                    llRecentTracks.setVisibility(View.GONE);
                    tvRecentsHeader.setVisibility(View.GONE);
                } else {
                    // The result data is cast to a list of Track.
                    ArrayList<Track> tracks = ((ArrayList<Track>) result.data);
                    if (tracks.size() == 0) {
                        llRecentTracks.setVisibility(View.GONE);
                        tvRecentsHeader.setVisibility(View.GONE);
                    } else {
                        fillData(tracks);
                    }
                }
            }
        }
    };

    /**
     * Reuses existing rows: extras are removed from the end, missing ones are added as blank
     * holders bound to (null, -1), then row i is bound to track i. With 5 rows and 3 tracks rows 4
     * and 3 are removed; with 2 rows and 3 tracks one is added. Each row's tag must be its
     * ListTrackSmallHolder, which the binding loop reads.
     */
    private void fillData(ArrayList<Track> tracks) {
        if (llRecentTracks.getChildCount() > tracks.size()) {
            for (int i = llRecentTracks.getChildCount() - 1; i >= tracks.size(); i--) {
                llRecentTracks.removeViewAt(i);
            }
        } else if (llRecentTracks.getChildCount() < tracks.size()) {
            int missing = tracks.size() - llRecentTracks.getChildCount();
            for (int i = 0; i < missing; i++) {
                ListTrackSmallHolder holder = ListTrackSmallHolder.getHolder((AppCompatActivity) getActivity(), llRecentTracks);
                holder.bind(null, -1);
                llRecentTracks.addView(holder.itemView);
            }
        }
        for (int i = 0; i < tracks.size(); i++) {
            ((ListTrackSmallHolder) llRecentTracks.getChildAt(i).getTag()).bind(tracks, i);
        }
    }


}
