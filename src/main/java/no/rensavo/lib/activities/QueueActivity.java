/*
 * Shows the current playback queue as a list the user can reorder by dragging and shorten by
 * swiping or a row delete action, with the album title and a blurred cover of the playing track as
 * its header. renewData asks DataProvider for the queue's tracks by their IDs, and the result
 * comes back as a local broadcast that dataReceiver turns into list data, the header and the empty
 * view. Every move or delete edits two lists in step, the adapter model's tracks and
 * PlaybackController's queue IDs, and keeps the controller's playing index pointing at the same
 * track. The receiver is registered only between onResume and onPause, and each onResume reloads
 * the queue.
 */
package no.rensavo.lib.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Collections;

import jp.wasabeef.blurry.internal.BlurFactor;
import jp.wasabeef.blurry.internal.BlurTask;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.adapters.recycler.PlayQueueAdapter;
import no.rensavo.lib.data.DataProvider;
import no.rensavo.lib.interfaces.OnDragDeleteListener;
import no.rensavo.lib.model.ListData;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.model.recycler.PlayQueueAdapterModel;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.GlideApp;
import no.rensavo.lib.utils.GlideUtils;

public class QueueActivity extends BaseActivity {

    /**
     * Holds the track list shown by the adapter; it must stay index-aligned with
     * PlaybackController's queue IDs, which onMove and onDeleteTrack edit together.
     */
    private PlayQueueAdapterModel mPlayQueueAdapterModel;
    private PlayQueueAdapter aPlayQueueAdapter;

    @BindView(R.id.rvQueue)
    RecyclerView rvQueue;
    @BindView(R.id.rlEmpty)
    RelativeLayout rlEmpty;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rlProgress)
    RelativeLayout rlProgress;
    @BindView(R.id.txtMessage)
    TextView txtMessage;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imgCover)
    ImageView ivCover;
    @BindView(R.id.ivRootBackground)
    ImageView ivRootBackground;

    private TextView tvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the bound views must already be in the content view by
        // then, and before rvQueue is used below.
        ButterKnife.bind(this);
        mPlayQueueAdapterModel = new PlayQueueAdapterModel(rvQueue, PlayQueueAdapterModel.MODE_ALL);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvQueue.setLayoutManager(mLayoutManager);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_color));
        // Pull to refresh reloads the queue; the spinner is cleared when dataReceiver gets the
        // result.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            renewData();
        });
        // Drag handles and delete actions in rows go to the same ItemTouchHelper and delete path
        // that swipes use; mIth is a field initialized at construction, so it already exists here.
        aPlayQueueAdapter = new PlayQueueAdapter(this, mPlayQueueAdapterModel, true, new OnDragDeleteListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                mIth.startDrag(viewHolder);
            }

            @Override
            public void onDelete(RecyclerView.ViewHolder viewHolder) {
                onDeleteTrack(viewHolder);
            }
        });
        ((DefaultItemAnimator)rvQueue.getItemAnimator()).setSupportsChangeAnimations(false);
        rvQueue.setAdapter(aPlayQueueAdapter);

        // Enables the up/down drag and left swipe defined in mIth.
        mIth.attachToRecyclerView(rvQueue);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.action_bar_queue, null);

        ImageButton ibBack = view.findViewById(R.id.ibBack);
        // Both the back button and the right-hand text close the screen.
        ibBack.setOnClickListener(v-> finish());


        tvRight = view.findViewById(R.id.tvRight);
        tvRight.setOnClickListener(v-> finish());

        getSupportActionBar().setCustomView(view);
        // Clearing DISPLAY_SHOW_CUSTOM and then enabling it leaves the custom view as the bar's
        // only content; the Toolbar insets and padding are then zeroed so the inflated bar spans
        // the full width.
        getSupportActionBar().setDisplayOptions(0,
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((Toolbar)view.getParent()).setContentInsetsAbsolute(0,0);
        ((Toolbar)view.getParent()).setPadding(0, 0, 0, 0);
    }

    BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any arriving data stops the refresh spinner, whatever type it carries.
            swipeRefreshLayout.setRefreshing(false);
            if(intent.getStringExtra("DataType").equals("trackQueue")) {
                ListData data = intent.getParcelableExtra("V2ApiResult");
                mPlayQueueAdapterModel.setData(data.getFirstList());

                // The header shows the track at PlaybackController's playing index within the new
                // list, e.g. index 3 shows the fourth track.
                setHeaderData((Track) data.getFirstList().get(PlaybackController.get().getPositionInOrder()));

                // The empty view follows the model's count after setData.
                if (mPlayQueueAdapterModel.getCount() == 0) {
                    rlEmpty.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                }
            } else if("no.rensavo.DATA_ARRIVED".equals(intent.getAction()) && intent.getStringExtra("DataType").equals("GetTrackV2")) {
                // A GetTrackV2 result triggers a fresh queue request.
                renewData();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Registered on the app context's LocalBroadcastManager while resumed; requesting after
        // registering means the reply cannot arrive before the receiver exists.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).registerReceiver(dataReceiver, new IntentFilter("no.rensavo.DATA_ARRIVED"));
        renewData();
    }

    @Override
    public void onPause() {
        // Results delivered while paused are dropped; the next onResume requests the queue again.
        LocalBroadcastManager.getInstance(BeatApp.getAppContext()).unregisterReceiver(dataReceiver);
        super.onPause();

        // Sets the animation for the transition that is leaving this screen.
        overridePendingTransition(R.anim.left_out, R.anim.right_in);
    }

    /**
     * Dragging up or down reorders rows; swiping left deletes one.
     */
    ItemTouchHelper mIth = new ItemTouchHelper(
            new ItemTouchHelper.SimpleCallback(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN, //dragDirs
                    ItemTouchHelper.LEFT ){ //swipeDirs
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    // Keep the currently playing index pointing at the same track
                    if(PlaybackController.get().getPositionInOrder() == fromPosition) {
                        // When the playing row itself moves, its target becomes the new playing
                        // index.
                        PlaybackController.get().setPositionInOrder(toPosition);
                    } else if(PlaybackController.get().getPositionInOrder() < fromPosition && PlaybackController.get().getPositionInOrder() >= toPosition) {
                        // A move from below to at or above the playing row shifts it down one,
                        // e.g. playing 2, move 4 to 1, so rows 1 to 3 move down and 2 becomes 3.
                        PlaybackController.get().setPositionInOrder(PlaybackController.get().getPositionInOrder() + 1);
                    } else if(PlaybackController.get().getPositionInOrder() > fromPosition && PlaybackController.get().getPositionInOrder() <= toPosition) {
                        // A move from above to at or below the playing row shifts it up one, e.g.
                        // playing 3, move 1 to 4, so rows 2 to 4 move up and 3 becomes 2.
                        PlaybackController.get().setPositionInOrder(PlaybackController.get().getPositionInOrder() - 1);
                    }

                    // Adjacent swaps carry the item from fromPosition to toPosition and shift the
                    // rows between by one, e.g. from 1 to 3 is swap(1,2) then swap(2,3); both
                    // lists get the same swaps so they stay aligned.
                    if(fromPosition < toPosition){
                        for(int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(mPlayQueueAdapterModel.getTracks(), i, i + 1);
                            Collections.swap(PlaybackController.get().getTrackQueue().getTracksIDs(), i, i + 1);
                        }
                    } else {
                        for(int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(mPlayQueueAdapterModel.getTracks(), i, i - 1);
                            Collections.swap(PlaybackController.get().getTrackQueue().getTracksIDs(), i, i - 1);
                        }
                    }
                    // Returning true tells ItemTouchHelper the move was applied.
                    aPlayQueueAdapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

                    // Swipes use the same delete path as the row's delete action.
                    onDeleteTrack(viewHolder);

                }
            });

    /**
     * Requests the tracks for the queue's current IDs; the result arrives later through
     * dataReceiver, which also stops the spinner started here.
     */
    private void renewData() {
        DataProvider.get().requestQueuePlaylistTI(PlaybackController.get().getTrackQueue().getTracksIDs());
        swipeRefreshLayout.setRefreshing(true);
    }

    private void onDeleteTrack(RecyclerView.ViewHolder viewHolder) {
        int delIndex = viewHolder.getAdapterPosition();
        // A queue of one track cannot be emptied; the else branch refuses the delete.
        if(PlaybackController.get().getTrackQueue().getTracksIDs().size() > 1) {
            // An adapter position past the ID list means the two lists are out of step, so the
            // queue is reloaded and nothing is removed.
            if(PlaybackController.get().getTrackQueue().getTracksIDs().size() <= delIndex) {
                renewData();
            } else {
                // getAdapterPosition returns NO_POSITION (-1) for a holder that is no longer
                // bound, and this range check skips it.
                if(delIndex >= 0 && delIndex < PlaybackController.get().getTrackQueue().getTracksIDs().size()) {
                    // Both lists lose the same index before the adapter is notified.
                    PlaybackController.get().getTrackQueue().getTracksIDs().remove(delIndex);
                    mPlayQueueAdapterModel.getTracks().remove(delIndex);
                    aPlayQueueAdapter.notifyItemRemoved(delIndex);

                    // After removing the playing track the index is left unchanged, so it now
                    // names the track that followed, and doPlayTrackContainer(true) is called;
                    // tracks after the removed one shift down, e.g. playing 5, delete 2, so the
                    // index becomes 4.
                    if(PlaybackController.get().getPositionInOrder() == delIndex) {
                        PlaybackController.get().doPlayTrackContainer(true);
                    }
                    if(PlaybackController.get().getPositionInOrder() > delIndex) {
                        PlaybackController.get().setPositionInOrder(PlaybackController.get().getPositionInOrder() - 1);
                    }
                }
            }
        } else {
            Toast.makeText(this, R.string.cant_delete, Toast.LENGTH_LONG).show();
            // Rebinding the row undoes a swipe's visual removal; change animations are off, so it
            // snaps back without a crossfade.
            aPlayQueueAdapter.notifyItemChanged(delIndex);
        }
    }

    /**
     * A null track leaves the header unchanged, and without a cover URL only the title changes.
     */
    void setHeaderData(Track track) {
        if(track != null) {
            tvTitle.setText(track.albumTitle);

            if(track.coverUrl != null) {
                // Glide caches the cover on disk and shows a placeholder until it loads; the
                // custom ViewTarget also receives the image to build the background.
                GlideApp.with(this)
                    .load(track.coverUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_ph_track)
                    .into(new ViewTarget<ImageView, Drawable>(ivCover) {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            view.setImageDrawable(resource);
                            try {
                                // Below API 17 the background is a plain color instead of a blur.
                                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    ivRootBackground.setBackgroundResource(R.color.main_background);
                                } else {
                                    // The drawable is turned into a bitmap and blurred
                                    // asynchronously by BlurTask with radius 8 and sampling 20
                                    // over the bitmap's full size; the callback sets the result as
                                    // the root background.
                                    Bitmap bitmap = GlideUtils.drawableToBitmap(resource);
                                    BlurFactor factor = new BlurFactor();
                                    factor.radius = 8;
                                    factor.sampling = 20;
                                    factor.width = bitmap.getWidth();
                                    factor.height = bitmap.getHeight();
                                    BlurTask blurTask = new BlurTask(QueueActivity.this, bitmap, factor, new BlurTask.Callback() {
                                        @Override
                                        public void done(BitmapDrawable drawable) {
                                            ivRootBackground.setBackground(drawable);
                                        }
                                    });
                                    blurTask.execute();
                                }
                            }catch (Exception e) {

                            }
                        }
                    });
            }
        }
    }

    @Override
    int getLayout() {
        // Layout resource for this screen, handed to BaseActivity through getLayout.
        return R.layout.activity_queue;
    }

    @Override
    public boolean mustShowCompactPlayer() {
        return false;
    }

}
