/*
 * Shows a list of tracks and supports fast scrolling by the first letter of each title. The
 * constructor walks the starting list once and records, for each upper-cased first letter, the
 * index of the first track that begins with it. It then sorts those letters into the section
 * array, and the two SectionIndexer lookups convert between sections and positions using that map
 * and array. getView fills a new or recycled row with the track's data and highlights the track
 * whose id matches the playback controller's current id. Row and menu clicks go to an optional
 * listener set through setOnItemClickListener.
 */
package no.rensavo.lib.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.playback.PlaybackController;
import no.rensavo.lib.utils.GlideUtils;
import no.rensavo.lib.utils.TrackStatusHelper;
import no.rensavo.lib.utils.ValidationUtils;

public class IndexedTracksAdapter extends ArrayAdapter<Track> implements SectionIndexer {
    /**
     * Maps each section letter to the list index of its first track. Only the first occurrence of
     * a letter is stored, so later tracks with the same letter never overwrite it.
     */
    private HashMap<String, Integer> alphaIndexer;
    /**
     * Sorted section letters; the index in this array is the section number the list uses.
     * Example: titles "apple", "Banana", "avocado" give A→0 and B→1, so sections are ["A","B"].
     */
    private String[] sections;
    private Context ctx;
    /**
     * When false, getView hides the indicator image instead of letting TrackStatusHelper set it.
     */
    private boolean showDownloadIndicator = true;

    final LayoutInflater inflater;
    List<Track> items;

    public IndexedTracksAdapter(Context context, List<Track> items) {
        super(context, R.layout.listitem_simple_track, items);
        this.items = items;
        this.ctx = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        alphaIndexer = new HashMap<>();
        int size = items.size();

        for (int i = 0; i < size; i++) {
            Track track = items.get(i);
            // Null or untitled tracks get no section, so a list made only of such items yields an
            // empty section array.
            if (track == null || !ValidationUtils.present(track.title)) {
                continue;
            }
            // Only the first character is upper-cased, so "apple" and "Apple" share section "A".
            String ch = track.title.substring(0, 1).toUpperCase();
            // map to start index
            if (!alphaIndexer.containsKey(ch)) {
                alphaIndexer.put(ch, i);
            }

        }

        ArrayList<String> sectionList = new ArrayList<>(alphaIndexer.keySet());
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
    }

    public interface OnItemClickListener {
        void onTrackClicked(Track track, int position, View view);

        boolean onTrackLongClicked(Track track, View view);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int i) {
        // With no sections, every request scrolls to the top of the list.
        if (sections.length == 0)
            return 0;
        // A section number past the end is clamped to the last section's start index. With
        // sections ["A","B"] and i = 5, this returns the index stored for "B".
        if (i >= sections.length)
            return alphaIndexer.get(sections[sections.length - 1]);
        return alphaIndexer.get(sections[i]);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Positions past the end, untitled items and letters missing from the array all fall back
        // to section 0.
        if (items.size() <= i)
            return 0;
        if (ValidationUtils.present(items.get(i)) && ValidationUtils.present(items.get(i).title)) {
            String ch = items.get(i).title.toUpperCase().substring(0, 1);

            for (int j = 0; j < sections.length; j++) {
                String section = sections[j];
                if (section.equals(ch)) {
                    return j;
                }
            }
        }

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Track track = items.get(position);
        ViewHolder holder;
        // A recycled row is reused only if it carries a holder tag. Otherwise a fresh row is
        // inflated, and its child views are looked up once and cached in the tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.listitem_track, parent, false);
            holder = new ViewHolder();
            holder.txtName = convertView.findViewById(R.id.txtTrackName);
            holder.txtArtist = convertView.findViewById(R.id.txtArtist);
            holder.imgIndicator = convertView.findViewById(R.id.ivDownload);
            holder.imgCover = convertView.findViewById(R.id.imgCover);
            holder.ibContextMenu = convertView.findViewById(R.id.ibContextMenu);
            convertView.setTag(holder);
        }

        holder.txtName.setText(track.title);
        String cid = PlaybackController.get().getCurrentTrackId();
        // An id of "-1" on either side never counts as a match. The else branch resets the
        // colours, because a recycled row may still show the highlight from an earlier track.
        if (!"-1".equals(cid) && !"-1".equals(track.getId()) && track.getId().equals(cid)) {
            holder.txtName.setTextColor(getContext().getResources().getColor(R.color.selected_track));
            holder.txtArtist.setTextColor(ctx.getResources().getColor(R.color.selected_track_secondary));
        } else {
            holder.txtName.setTextColor(getContext().getResources().getColor(R.color.primary_font));
            holder.txtArtist.setTextColor(ctx.getResources().getColor(R.color.secondary_font));
        }
        holder.txtArtist.setText(track.artistTitle);

        // Without a cover URL the stub is set directly, which also replaces any image a recycled
        // row was still showing.
        if (ValidationUtils.present(track.coverUrl)) {
            float imageSize = ctx.getResources().getDimension(R.dimen.cover_m);
            GlideUtils.load(
                    ctx,
                    track.coverUrl,
                    (int) imageSize,
                    (int) imageSize,
                    R.drawable.cover_stub_128,
                    holder.imgCover);
        } else {
            holder.imgCover.setImageResource(R.drawable.cover_stub_128);
        }

        // The row click and the menu button are wired only when the layout has the menu button.
        // The button reports through onTrackLongClicked, and its boolean result is ignored here.
        if (holder.ibContextMenu != null) {
            holder.ibContextMenu.setOnClickListener((view) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTrackLongClicked(track, view);
                }
            });
            // Listeners are set again on each bind so they capture this row's current track and
            // position, not those from the view's earlier use.
            convertView.setOnClickListener((c) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTrackClicked(track, position, c);
                }
            });
        }

        if (showDownloadIndicator) {
            TrackStatusHelper.setStatusIndicator(track, holder.imgIndicator, getContext());
        } else {
            holder.imgIndicator.setVisibility(View.GONE);
        }

        // Tapping the cover opens the artist albums screen for this track, whether or not an item
        // listener is set.
        holder.imgCover.setOnClickListener(v -> {
            Intent intent = ArtistAlbumsActivity.getLaunchIntent(getContext(), track);
            getContext().startActivity(intent);
        });

        return convertView;
    }

    /**
     * Replaces the list read by getCount, getItem and getView, then redraws.
     */
    public void setTracks(ArrayList<Track> newTracks) {
        items = newTracks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Track getItem(int position) {
        return items.get(position);
    }

    public List<Track> getItems() {
        return items;
    }

    class ViewHolder {
        TextView txtName;
        TextView txtArtist;
        ImageView imgIndicator;
        ImageView imgCover;
        ImageButton ibContextMenu;
    }

    public void setShowDownloadIndicator(boolean showDownloadIndicator) {
        this.showDownloadIndicator = showDownloadIndicator;
    }
}
