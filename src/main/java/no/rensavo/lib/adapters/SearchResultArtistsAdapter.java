/*
 * Shows artist search results followed by a footer row that drives paging. Positions below the
 * list size are artist rows with name and cover. The last position is a loading row while more
 * results are expected, and the end-of-results row after noMoreResults. Binding the loading row
 * calls ArtistSearcher.continueSearch once, and the flag blocks further calls until canBeContinued
 * or clearResults clears it. addArtists appends the next page to the same list and redraws.
 */
package no.rensavo.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.manager.ArtistSearcher;
import no.rensavo.lib.model.Artist;
import no.rensavo.lib.utils.GlideUtils;

public class SearchResultArtistsAdapter extends ArrayAdapter<Artist> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_NO_MORE_RESULTS = 2;
    private static final int TYPE_MAX_COUNT = TYPE_NO_MORE_RESULTS + 1;

    /**
     * Set when a continuation is requested, so rebinding the loading row does not ask again for
     * the same page.
     */
    private boolean m_firedSearchEvent = false;
    /**
     * Decides which footer type the last position gets; true selects the loading row.
     */
    private boolean m_moreResults = true;
    final LayoutInflater inflater;
    List<Artist> items;
    private Context ctx;

    public SearchResultArtistsAdapter(Context context, List<Artist> items) {
        super(context, R.layout.listitem_my_artist, items);
        this.ctx = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Adds the footer to the artist count: three artists give four rows, and no artists give
        // one row.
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
        // Each branch reuses convertView only as far as its helper allows. The view type count
        // keeps recycled views within the same type.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                convertView = getArtistView(position, convertView, parent);
                break;
            case TYPE_NO_MORE_RESULTS:
                convertView = noMoreResultsRow(position, convertView, parent);
                break;
            case TYPE_LOADING:
                convertView = getNextResultsRow(position, convertView, parent);
                break;
        }

        return convertView;
    }


    private View getArtistView(final int position, View convertView, ViewGroup parent) {
        final Artist artist = items.get(position);
        ViewHolder holder;
        // A recycled artist row is reused through its cached holder; a view without a tag is
        // replaced by a fresh inflation.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.listitem_my_artist, parent, false);
            holder = new ViewHolder();
            holder.txtName = convertView.findViewById(R.id.txtArtistName);
            holder.imgCover = convertView.findViewById(R.id.imgCover);
            convertView.setTag(holder);
        }

        holder.txtName.setText(artist.title);

        // Called for every row without checking coverUrl, so that case is left to GlideUtils with
        // the artist placeholder.
        GlideUtils.load(
                ctx,
                artist.coverUrl,
                R.drawable.ic_ph_artist,
                holder.imgCover);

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

        TextView alert_message = convertView.findViewById(R.id.txtMessage);
        // The nothing-found text is used only when there are no artists at all. Otherwise the
        // layout's original text, saved in the tag, is restored.
        if (this.items.size() == 0) {
            alert_message.setText(R.string.search_nothing_found);
        } else {
            alert_message.setText((CharSequence) alert_message.getTag());
        }

        return convertView;
    }

    private View getNextResultsRow(int position, View convertView, ViewGroup parent) {
        // Requires a non-empty list and no pending request; both conditions must hold for
        // continueSearch to run.
        if (!m_firedSearchEvent && !items.isEmpty()) {
            ArtistSearcher.get().continueSearch();
            m_firedSearchEvent = true;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.next_results, null);
        }

        return convertView;
    }

    /**
     * Clears the pending flag so that the next time the loading row is bound, another page is
     * requested.
     */
    public void canBeContinued() {
        m_firedSearchEvent = false;
    }

    /**
     * The next redraw shows the end-of-results row in place of the loading row, and no further
     * continuation is requested.
     */
    public void noMoreResults() {
        m_moreResults = false;
    }

    public void addArtists(ArrayList<Artist> newArtists) {
        items.addAll(newArtists);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Artist, loading and end rows each get their own recycle pool.
        return TYPE_MAX_COUNT;
    }

    /**
     * The same list was passed to the superclass and kept as items, so clear() empties items too.
     * Both flags return to their starting state.
     */
    public void clearResults() {
        m_firedSearchEvent = false;
        m_moreResults = true;
        this.clear();
    }

    public List<Artist> getItems() {
        return items;
    }

    class ViewHolder {
        TextView txtName;
        ImageView imgCover;
    }
}
