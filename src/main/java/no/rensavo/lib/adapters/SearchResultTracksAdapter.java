/*
 * Turns the indexed track list into a paged search result list by appending one footer row. Track
 * positions are drawn by the parent adapter. The extra last position is a loading row that calls
 * TrackSearcher.continueSearch once per pending flag, or an end row after noMoreResults. The flag
 * is cleared by canBeContinued or clearResults, and addTracks appends to the shared list and
 * redraws.
 */
package no.rensavo.lib.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.manager.TrackSearcher;
import no.rensavo.lib.model.Track;

public class SearchResultTracksAdapter extends IndexedTracksAdapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_NO_MORE_RESULTS = 2;
    private static final int TYPE_MAX_COUNT = TYPE_NO_MORE_RESULTS + 1;
    private boolean m_firedSearchEvent = false;
    private boolean m_moreResults = true;

    public SearchResultTracksAdapter(FragmentActivity mContext, List<Track> tracks) {
        super(mContext, tracks);
    }

    @Override
    public int getCount() {
        // The count includes the footer, so the last position is items.size().
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == items.size()) {
            if (m_moreResults)
                return TYPE_LOADING;
            return TYPE_NO_MORE_RESULTS;
        }
        return TYPE_ITEM;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                // Track rows come from IndexedTracksAdapter.getView, which reads items at the same
                // position.
                return super.getView(position, convertView, parent);
            case TYPE_NO_MORE_RESULTS:
                convertView = noMoreResultsRow(position, convertView, parent);
                break;
            case TYPE_LOADING:
                convertView = getNextResultsRow(position, convertView, parent);
                break;
        }
        return convertView;
    }

    private View noMoreResultsRow(int position, View convertView, ViewGroup parent) {
        // On first inflation, the layout's own message is saved in the text view's tag so it can
        // be restored after the nothing-found text has been shown.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.no_more_results, null);
            TextView default_message = convertView.findViewById(R.id.txtMessage);
            default_message.setTag(default_message.getText());
        }
        TextView alert_message = convertView.findViewById(R.id.txtMessage);
        if (this.items.size() == 0) {
            alert_message.setText(R.string.search_nothing_found);
        } else {
            alert_message.setText((CharSequence) alert_message.getTag());
        }
        return convertView;
    }

    private View getNextResultsRow(int position, View convertView, ViewGroup parent) {
        // Fires only for a non-empty list with no request already pending.
        if (!m_firedSearchEvent && !items.isEmpty()) {
            TrackSearcher.get().continueSearch();
            m_firedSearchEvent = true;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.next_results, null);
        }
        return convertView;
    }

    public void canBeContinued() {
        m_firedSearchEvent = false;
    }

    public void noMoreResults() {
        m_moreResults = false;
    }

    /**
     * Appends to the list the parent draws from; after the redraw the footer moves to the new end.
     */
    public void addTracks(List<Track> tracks) {
        items.addAll(tracks);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Three types keep footer rows out of the track rows' recycle pool, so the parent's
        // getView never receives a footer view.
        return TYPE_MAX_COUNT;
    }

    /**
     * Resets paging so the next loading row may request again, then empties the list through
     * ArrayAdapter.clear.
     */
    public void clearResults() {
        m_firedSearchEvent = false;
        m_moreResults = true;
        this.clear();
    }

    public List<Track> getTracks() {
        return items;
    }
}
