/*
 * Binds a titled section that shows up to three tracks as rows inside a LinearLayout, plus a
 * "more" button when there are more tracks. Rows are reused across binds: bindList first trims
 * extra children, then rebinds existing rows or inflates new ones through addView. The more button
 * either expands the rest of the list in place or hands off to the caller's listener.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.model.Track;

public class VerticalSongListHolder extends BaseViewHolder
{

	/**
	 * Number of rows shown before the more button; also the step used to decide between expanding
	 * in place and opening the full list.
	 */
	private static final int MAX = 3;

	@BindView(R.id.section_title)
	TextView sectionTitle;

	@BindView(R.id.items)
	LinearLayout items;

	@BindView(R.id.more)
	Button more;


	public static VerticalSongListHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
		View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
		return new VerticalSongListHolder(view, appCompatActivity);
	}

	public VerticalSongListHolder(View itemView, AppCompatActivity appCompatActivity) {
		super(itemView, appCompatActivity);
	}


	/**
	 * The list and listener are captured by the more button's click handler, so the list must stay
	 * unchanged while this binding is on screen.
	 */
	public void bindList(final List<Track> tracks, String section_title, final View.OnClickListener listener) {

		sectionTitle.setText(section_title);
		// More appears only when rows are hidden, e.g. 4 tracks with MAX 3.
		more.setVisibility(tracks.size() > MAX ? View.VISIBLE : View.GONE);

		int shown = Math.min(tracks.size(), MAX);
		// Children left from an earlier, longer bind or an in-place expansion are removed, so 2
		// tracks after a 5-row expansion drop rows 2 to 4.
		if (items.getChildCount() > shown)
			items.removeViews(shown, items.getChildCount() - shown);

		// The trim above must come first so an empty list also clears old rows.
		if (tracks.size() == 0) return;

		int i;

		for (i = 0; i < (tracks.size() < MAX ? tracks.size() : MAX); i++)
			addView(tracks, i);

		if (more.getVisibility() == View.VISIBLE) {

			// The label gets the hidden count, e.g. 5 tracks give 2.
			more.setText(String.format(appCompatActivity.getString(R.string.more_songs_holder), tracks.size() - MAX));

			// Long lists open the full list, short ones expand in place
			more.setOnClickListener(view -> {

				// With 7 or more tracks the listener runs; with 4 to 6, e.g. 5, tracks 3 and 4 are
				// added here.
				if (tracks.size() > MAX*2)
					listener.onClick(more);
				else {

					more.setVisibility(View.GONE);

					for (int j=MAX; j < tracks.size(); j++)
						addView(tracks, j);
				}
			});
		}
	}

	/**
	 * Rebinds the row at index i if it exists, else inflates and appends one, which keeps rows in
	 * index order.
	 */
	private void addView(List<Track> tracks, int i) {

		// The cast relies on each existing child's tag holding its ListTrackHolder.
		if (i < items.getChildCount())
			((ListTrackHolder)items.getChildAt(i).getTag()).bind(tracks, i, false, null);
		else {
			ListTrackHolder vh = ListTrackHolder.getHolder(appCompatActivity, items);
			items.addView(vh.bind(tracks, i, false, null));
		}
	}

	public static int getLayoutRes() {
		return R.layout.item_explore_most_listening;
	}
}
