/*
 * Shows album search results followed by one footer row, which either loads more results or says
 * none are left. While more results are expected the footer is a loading row, and building it
 * calls ReleaseSearcher.continueSearch at most once until canBeContinued clears the flag. Calling
 * noMoreResults turns the footer into the end-of-results row. The inherited adapter draws the
 * album rows themselves.
 */
package no.rensavo.lib.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.manager.ReleaseSearcher;
import no.rensavo.lib.model.AlbumInfo;

public class SearchResultAlbumsAdapter extends AlbumsV2Adapter {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_NO_MORE_RESULTS = 2;
    private static final int TYPE_MAX_COUNT = TYPE_NO_MORE_RESULTS + 1;

    /**
     * True from the moment a continuation is requested until canBeContinued or clearResults resets
     * it. This keeps repeated footer binds from sending the same request twice.
     */
    public boolean m_firedSearchEvent = false;
    private boolean m_moreResults = true;

    public SearchResultAlbumsAdapter(Context ctx, List<AlbumInfo> items) {
        super(ctx, R.layout.listitem_search_album_lists, items);
    }

    @Override
    public int getCount() {
        // One more than the album count, because the last position is the footer. An empty result
        // list therefore still shows one row.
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
                // Album rows come straight from the inherited getView; only the two footer types
                // are handled here.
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
        if (convertView == null) {
            // The layout's own text is kept on first inflation; the nothing-found text is shown
            // whenever the list is empty.
            convertView = inflater.inflate(R.layout.no_more_results, null);
            TextView layoutMessage = convertView.findViewById(R.id.txtMessage);
            layoutMessage.setTag(layoutMessage.getText());
        }

        TextView alertMessage = convertView.findViewById(R.id.txtMessage);
        // A recycled end row may hold either message, so the text is set on every bind.
        if (this.items.size() == 0) {
            alertMessage.setText(R.string.search_nothing_found);
        } else {
            alertMessage.setText((CharSequence) alertMessage.getTag());
        }

        return convertView;
    }

    private View getNextResultsRow(int position, View convertView, ViewGroup parent) {
        // No continuation is requested while the list is empty, so an empty list shows the loading
        // row without starting a search.
        if (!m_firedSearchEvent && !items.isEmpty()) {
            ReleaseSearcher.get().continueSearch();
            m_firedSearchEvent = true;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.next_results, null);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Three view types keep footer rows and album rows in separate recycle pools, so a footer
        // view is never handed to an album row or the reverse.
        return TYPE_MAX_COUNT;
    }

    public void addAlbums(ArrayList<AlbumInfo> newAlbums) {
        items.addAll(newAlbums);
        notifyDataSetChanged();
    }

    public void canBeContinued() {
        m_firedSearchEvent = false;
    }

    public boolean getInSearch() {
        return m_firedSearchEvent;
    }

    public void noMoreResults() {
        m_moreResults = false;
    }

    /**
     * Resets both flags so the next footer is a loading row that may fire again, then empties the
     * adapter through ArrayAdapter.clear.
     */
    public void clearResults() {
        m_firedSearchEvent = false;
        m_moreResults = true;
        this.clear();
    }

    @Override
    public List<AlbumInfo> getItems() {
        return items;
    }
}
