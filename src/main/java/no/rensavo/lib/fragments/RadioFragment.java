/*
 * Shows a list of radio banners for banner group "6", fetched through DataProvider and delivered
 * back as a local broadcast. onCreateView binds the views, sets up the adapter, a decoration that
 * overlaps rows, and pull-to-refresh. onResume registers the receiver and then requests data, and
 * onPause unregisters it, so replies are only handled while the fragment is resumed. The receiver
 * stops the spinner, then either shows a no-sync warning on failure or hands the new banner list
 * to the adapter.
 */
package no.rensavo.lib.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.adapters.recycler.RadioListAdapter;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.model.GroupsOfBanners;
import no.rensavo.lib.utils.RuntimeLogger;

public class RadioFragment extends Fragment {
  @BindView(R.id.txtMessage) TextView message;
  @BindView(R.id.rvRadioBanners) RecyclerView rvRadioBanners;
  /**
   * Rebuilt on each onCreateView and fed by dataReceiver through notifyData.
   */
  private RadioListAdapter radioListAdapter;

  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
  /**
   * Latest banners of group "6", replaced wholesale on each successful reply.
   */
  private List<Banner> banners;

  //------------------------------------------------------------------------------------------
  //  Fragment Overrides
  //------------------------------------------------------------------------------------------
  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_radio, container, false);
    ButterKnife.bind(this, v);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    // The cast requires an AppCompatActivity host; any other host throws ClassCastException here.
    radioListAdapter = new RadioListAdapter((AppCompatActivity) getActivity());
    rvRadioBanners.setAdapter(radioListAdapter);
    rvRadioBanners.setLayoutManager(layoutManager);

    // The dimension is negated so each row is pulled up over the one before it; for example a
    // radio_offset of 12px gives a top offset of -12px.
    int verticalSpacing = -((int) getResources().getDimension(R.dimen.radio_offset));
    rvRadioBanners.addItemDecoration(new ItemDecorator(verticalSpacing));

    // Pull-to-refresh reuses requestData, which sets the spinner itself.
    swipeRefreshLayout.setOnRefreshListener(RadioFragment.this::requestData);
    swipeRefreshLayout.setColorSchemeResources(R.color.main_color);

    return v;
  }

  private void requestData() {
    // The spinner stays on until dataReceiver gets the next broadcast on the data action.
    swipeRefreshLayout.setRefreshing(true);
    // The group id passed here must match the "6" checked in dataReceiver, or replies are ignored.
    DataProvider.get().requestGroupOfBanners("6", "db_and_network");
  }

  @Override
  public void onResume() {
    super.onResume();
    final IntentFilter intentFilter = new IntentFilter("no.rensavo.DATA_ARRIVED");
    // Registered before requestData so the reply broadcast already has a listener.
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataReceiver, intentFilter);
    requestData();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Replies arriving while paused are lost; onResume requests again, so nothing is missed for
    // long.
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dataReceiver);
  }

  //------------------------------------------------------------------------------------------
  //  Data Receiver
  //------------------------------------------------------------------------------------------
  private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The spinner is stopped for any broadcast on this action, even ones of other data types.
      swipeRefreshLayout.setRefreshing(false);

      String dataType = intent.getStringExtra("DataType");
      if (dataType.equals("RequestV2GroupOfBanners")) {
        // A detached fragment has no resources or context, so the reply is logged and dropped.
        if (getActivity() == null) {
          RuntimeLogger.add("Unexpected: PlaylistFragment.dataReceiver, getActivity()==null", true);
          return;
        }

        V2Result result = intent.getParcelableExtra("V2ApiResult");
        // A transport error or a missing payload both count as failure, and the adapter keeps its
        // previous list.
        if (result.errorRetrofit != null || result.data == null) {
          if (result.errorRetrofit != null) {
            RuntimeLogger.add(result.errorRetrofit, true);
          }
          if (result.webRequestNotExecuted) {
            RuntimeLogger.add("result.webRequestNotExecuted", true);
          }

          // The warning is shown only when syncing is impossible; other failures leave the message
          // view as it was.
          if (!NetworkManager.get().canSync()) {
            message.setText(R.string.warning_no_sync_available);
            message.setVisibility(View.VISIBLE);
          }

          return;
        }

        // Other banner groups can arrive with the same DataType, so only group "6" is applied,
        // compared case-insensitively.
        if ("6".equalsIgnoreCase(((GroupsOfBanners) result.data).id)) {
          message.setVisibility(View.GONE);
          banners = ((GroupsOfBanners) result.data).banners;
          radioListAdapter.notifyData(banners);
        }
      }
    }
  };

  //------------------------------------------------------------------------------------------
  //  Item Decorator - offsets every item except the first one
  //------------------------------------------------------------------------------------------
  public class ItemDecorator extends RecyclerView.ItemDecoration {
    /**
     * Top offset in pixels for every row but the first; negative values overlap rows.
     */
    private final int mSpace;

    public ItemDecorator(int space) {
      this.mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Position 0 gets no offset so the list does not start above its top edge; positions 1, 2
      // and on each get mSpace.
      if (parent.getChildAdapterPosition(view) == 0) {
        return;
      }

      outRect.top = mSpace;
    }
  }
}
