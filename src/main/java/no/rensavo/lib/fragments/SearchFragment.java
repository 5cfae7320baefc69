/*
 * Runs a text search and shows grouped results in a RecyclerView. The keyboard's search action,
 * hardware Enter and pull-to-refresh all call requestData, which logs a search event, asks
 * DataProvider for results, then on the UI thread clears the old results and shows the spinner.
 * Results come back as a DATA_ARRIVED local broadcast with DataType "search_new", handled only
 * between onResume and onPause, and become adapter data, an empty-state view or a no-sync warning.
 * mSearchAdapterModel is created once in onCreate and outlives view recreation, while the adapter
 * and views are rebuilt in each onCreateView.
 */
package no.rensavo.lib.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.activities.BaseActivity;
import no.rensavo.lib.activities.SearchResultsSubActivity;
import no.rensavo.lib.adapters.recycler.SearchAdapter;
import no.rensavo.lib.api.NetworkManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.interfaces.PagerListener;
import no.rensavo.lib.model.SearchData;
import no.rensavo.lib.model.recycler.SearchAdapterModel;
import no.rensavo.lib.utils.FBEventManager;

public class SearchFragment extends BaseFragment implements PagerListener {

  @BindView(R.id.refresh) SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.etSearch) EditText etSearch;
  @BindView(R.id.search_cancel) ImageView searchCancel;
  @BindView(R.id.rvSearch) RecyclerView rvSearch;
  @BindView(R.id.rlEmpty) RelativeLayout rlEmpty;
  @BindView(R.id.txtMessage) TextView txtMessage;

  /**
   * Created once in onCreate and shared with the adapter, which reads its rows from it.
   */
  SearchAdapterModel mSearchAdapterModel;
  SearchAdapter aSearchAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mSearchAdapterModel = new SearchAdapterModel();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_search_recycle, container, false);
    ButterKnife.bind(this, v);
    bindViews();

    return v;
  }

  private void bindViews() {

    // Returning true consumes the event; Enter counts only on ACTION_DOWN so the key release does
    // not start a second search.
    etSearch.setOnEditorActionListener((view, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_SEARCH ||
          (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        requestData();
        return true;
      }
      return false;
    });

    etSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The cancel icon shows only while the field has text, e.g. it hides again when the last
        // character is deleted.
        searchCancel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
      }
    });

    // Clearing the text hides the icon through the watcher but does not start a new search.
    searchCancel.setOnClickListener(view -> etSearch.setText(""));

    // The model gets the RecyclerView before the adapter that reads from it is created.
    mSearchAdapterModel.setRvContent(rvSearch);
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(getActivity());

    rvSearch.setLayoutManager(layoutManager);
    aSearchAdapter = new SearchAdapter((AppCompatActivity) getActivity(), mSearchAdapterModel);
    rvSearch.setAdapter(aSearchAdapter);

    swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
    swipeRefreshLayout.setOnRefreshListener(SearchFragment.this::requestData);

    // Touching the list hides the keyboard; returning false lets the list still scroll and handle
    // taps.
    rvSearch.setOnTouchListener((listView, event) -> {
      hideSoftKeyboard(listView);
      return false;
    });
  }

  BroadcastReceiver dataReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {

      // Without a view there is nothing to update, so the broadcast is ignored.
      if ((getView()) == null)
        return;

      String dataType = intent.getStringExtra("DataType");

      if (dataType.equals("search_new")) {

        progressInvisible();
        if (getActivity() == null)
          return;

        // The host must be a BaseActivity, or the cast throws; any activity-level refresh is ended
        // here.
        if (((BaseActivity) getActivity()).isRefreshing()) {
          ((BaseActivity) getActivity()).endRefresh();
        }

        V2Result result = intent.getParcelableExtra("V2ApiResult");

        // With no data and no sync, the warning is shown; with sync available, the spinner is
        // turned back on and the empty view shown.
        if (result.data == null) {
          if (!NetworkManager.get().canSync()) {
            ((TextView) getView().findViewById(R.id.txtMessage)).setText(R.string.warning_no_sync_available);
            getView().findViewById(R.id.txtMessage).setVisibility(View.VISIBLE);
          } else {
            swipeRefreshLayout.setRefreshing(true);
            rlEmpty.setVisibility(View.VISIBLE);
          }
        } else {

          //update the recycler adapter with result.data
          txtMessage.setVisibility(View.GONE);

          // The model takes the new SearchData, and getCount below reflects it.
          mSearchAdapterModel.setData((SearchData) result.data);

          // A successful reply with zero items still shows the empty-state view.
          if (mSearchAdapterModel.getCount() == 0) {
            rlEmpty.setVisibility(View.VISIBLE);
          } else {

            rlEmpty.setVisibility(View.GONE);
          }

          // The listener is replaced on every result. View ids VIEW_ALBUM, VIEW_TRACKS and
          // VIEW_ARTISTS open albums, tracks and artists, and other ids do nothing. The query is
          // read from the field at click time, so it may differ from the one that was submitted.
          aSearchAdapter.setOnItemClickListener(viewId -> {

            switch (viewId) {
              case SearchAdapter.VIEW_ALBUM:
                SearchResultsSubActivity.startActivityWith(getActivity(), "no.rensavo.lib.activities.SearchResultsActivity.albums", etSearch.getText().toString(), null);
                break;
              case SearchAdapter.VIEW_TRACKS:
                SearchResultsSubActivity.startActivityWith(getActivity(), "no.rensavo.lib.activities.SearchResultsActivity.tracks", etSearch.getText().toString(), null);
                break;
              case SearchAdapter.VIEW_ARTISTS:
                SearchResultsSubActivity.startActivityWith(getActivity(), "no.rensavo.lib.activities.SearchResultsActivity.artists", etSearch.getText().toString(), null);
                break;

            }
          });

          // A full refresh is used because setData can change every row.
          aSearchAdapter.notifyDataSetChanged();
        }
      }
    }
  };

  @Override
  public void onResume() {
    super.onResume();

    final IntentFilter intentFilter = new IntentFilter("no.rensavo.DATA_ARRIVED");
    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, intentFilter);
  }

  @Override
  public void onPause() {
    super.onPause();
    LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
  }

  @Override
  public void requestData() {

    // A detached fragment sends no request and leaves the current results as they are.
    if (getActivity() == null) {
      return;
    }
    FBEventManager.get().search();
    // The request is sent first; its result arrives later through dataReceiver.
    DataProvider.get().requestSearch(etSearch.getText().toString());

    // The worker only posts UI work back; if the fragment detaches before it runs, the old results
    // are not cleared.
    Thread t = new Thread() {
      @Override
      public void run() {
        synchronized (this) {
          final Activity activity = getActivity();
          if (activity == null)
            return;
          // Views may only be touched on the main thread, so clearing and the spinner are posted
          // there.
          activity.runOnUiThread(() -> {
            // clear the old results and show progress while the search runs
            mSearchAdapterModel.clear();

            progressVisible();

            rvSearch.setVisibility(View.VISIBLE);
          });
        }
      }
    };
    t.start();
  }

  @Override
  public void onPageSelected() {
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  //------------------------------------------------------------------------------------------
//  Progress
//------------------------------------------------------------------------------------------
  public void progressVisible() {
    // Null checks cover calls made while the views are not bound, e.g. before onCreateView.
    if (swipeRefreshLayout != null)
      swipeRefreshLayout.setRefreshing(true);
  }

  public void progressInvisible() {
    if (swipeRefreshLayout != null)
      swipeRefreshLayout.setRefreshing(false);
  }
}
