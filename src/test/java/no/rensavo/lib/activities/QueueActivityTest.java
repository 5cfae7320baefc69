/*
 * Walks from Home through the mini player and the full-screen player into QueueActivity while the
 * last of three album tracks plays. After each drag or delete it checks the rows against
 * PlaybackController's queue and playing position. queue reads the controller's track ids; row and
 * titles read the bound row views by adapter position. dragDown builds touch events by hand and
 * uses PlayerScreens.pass to move time on between them.
 */
package no.rensavo.lib.activities;

import static no.rensavo.lib.fragments.PlayerScreens.awaitPlaying;
import static no.rensavo.lib.fragments.PlayerScreens.text;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;

import java.util.Arrays;
import java.util.List;

import no.rensavo.lib.fragments.PlayerScreens;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The queue, opened from the full-screen player while the last track of an album plays.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueActivityTest {

    @Test
    public void showsTheQueueAndRowsAreDraggedAndRemovedButNotTheLast() {
        HomeActivity home = PlayerScreens.home(true);
        // Plays "1001" from index 2, the third and last track, so the highlighted row is index 2.
        PlayerScreens.play("1001", 2);
        // Clicking the player fragment's info panel opens PlayerActivity; startNext builds the
        // activity that was started last.
        home.getSupportFragmentManager().findFragmentByTag("player").getView().findViewById(R.id.panelInfo).performClick();
        PlayerScreens.startNext(PlayerActivity.class).findViewById(R.id.ivQueue).performClick();
        QueueActivity queue = PlayerScreens.startNext(QueueActivity.class);
        RecyclerView rows = queue.findViewById(R.id.rvQueue);
        // Waits until all three rows are laid out, because row() needs a bound holder.
        StandIn.waitFor(() -> rows.getChildCount() == 3);
        assertEquals("River Songs", text(queue.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(Arrays.asList("River Morning", "Boatman", "Evening Tide"), titles(rows));
        int playing = queue.getResources().getColor(R.color.selected_track);
        assertEquals(playing, ((TextView) row(rows, 2).findViewById(R.id.txtTrackName)).getCurrentTextColor());

        // the first row dragged by its handle below the second
        dragDown(rows, 0);
        // After the drag the playing track 2003 keeps index 2, while 2001 and 2002 trade places.
        assertEquals(Arrays.asList("2002", "2001", "2003"), queue());
        assertEquals(2, PlaybackController.get().getPositionInOrder());
        assertEquals(Arrays.asList("Boatman", "River Morning", "Evening Tide"), titles(rows));

        row(rows, 0).findViewById(R.id.ibDelete).performClick();
        assertEquals(Arrays.asList("2001", "2003"), queue());
        // Deleting 2002 from the top moves the playing track 2003 from index 2 to 1.
        assertEquals(1, PlaybackController.get().getPositionInOrder());
        // removing the playing track plays the one in its place
        row(rows, 1).findViewById(R.id.ibDelete).performClick();
        assertEquals(Arrays.asList("2001"), queue());
        awaitPlaying("2001");
        // Waits for the list to lay out its single remaining row before that row is clicked.
        StandIn.waitFor(() -> rows.getChildCount() == 1);

        row(rows, 0).findViewById(R.id.ibDelete).performClick();
        assertEquals(Arrays.asList("2001"), queue());
        assertEquals(queue.getString(R.string.cant_delete), ShadowToast.getTextOfLatestToast());
    }

    private static List<String> queue() {
        return PlaybackController.get().getTrackQueue().getTracksIDs();
    }

    private static View row(RecyclerView rows, int position) {
        // Returns null-holder failures as an exception if the position is not laid out, so callers
        // wait for the rows first.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> titles(RecyclerView rows) {
        // Sized from the adapter's count, so every position must have a bound row.
        String[] titles = new String[rows.getAdapter().getItemCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = text(row(rows, i), R.id.txtTrackName);
        return Arrays.asList(titles);
    }

    /** Holds the row's drag handle and moves it down by one and a half rows. */
    private static void dragDown(RecyclerView rows, int position) {
        View handle = row(rows, position).findViewById(R.id.ivDrag);
        int[] list = new int[2];
        int[] at = new int[2];
        rows.getLocationInWindow(list);
        handle.getLocationInWindow(at);
        // Events are sent to the list, so the handle's centre is taken relative to the list's
        // origin in the window.
        float x = at[0] - list[0] + handle.getWidth() / 2f;
        float y = at[1] - list[1] + handle.getHeight() / 2f;
        // Taking a row height of 100 px as an example, the drag goes 150 px, past the middle of
        // the next row.
        float distance = row(rows, position).getHeight() * 1.5f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of a tenth of the distance each, 20 ms apart in event time, with the clock
        // moved on by the same amount between them.
        for (int step = 1; step <= 10; step++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y + distance * step / 10, 0));
            PlayerScreens.pass(20);
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, x, y + distance, 0));
        // Lets the drop finish before the queue is read.
        PlayerScreens.pass(500);
    }
}
