/*
 * Lists saved content from a BatchData: an optional playlists section, an optional albums section,
 * and, when tracks exist, a title row followed by one row per track. setData recomputes the row
 * count, the position of the first track row and the ordered types of the leading rows, then
 * redraws everything. getItemViewType reads those types for the leading positions and treats every
 * later position as a track. Until setData is called the list has no rows.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.TreeMap;

import no.rensavo.lib.activities.MyAlbumsActivity;
import no.rensavo.lib.activities.MyPlaylistsActivity;
import no.rensavo.lib.adapters.holders.ListTrackHolder;
import no.rensavo.lib.adapters.holders.SectionHolder;
import no.rensavo.lib.adapters.holders.SimpleTitleHolder;
import no.rensavo.lib.model.BatchData;

public class MySavingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These ids also act as sort keys, because the TreeMap in setData orders rows by them:
     * playlists, then albums, then the title, then tracks.
     */
    private static final int SECTION_PLAYLISTS = 0;
    private static final int SECTION_ALBUMS    = 1;
    private static final int TRACK_TITLE       = 3;
    private static final int TRACK             = 4;

    private final AppCompatActivity appCompatActivity;
    private       BatchData         data  = null;
    private       int               count = 0;
    /**
     * Adapter position of the first track row, which onBindViewHolder subtracts to get a track
     * index.
     */
    private       int               trackOffset = 0;

    /**
     * Row types of the leading rows in display order; its last entry, TRACK, covers the first
     * track row, and positions past its end are also tracks.
     */
    private ArrayList<Integer> types = new ArrayList<>();

    public MySavingsAdapter(AppCompatActivity activity) {
        appCompatActivity = activity;
    }

    /**
     * data has to be assigned first because getCount, getTrackOffset and the have* helpers all
     * read this field.
     */
    public void setData(BatchData data) {
        this.data = data;

        count = getCount();
        trackOffset = getTrackOffset();

        // Holds one entry per row kind, saying whether it shows; walking the sorted keys keeps
        // only the kinds present. Example: playlists and three tracks but no albums give types [0,
        // 3, 4].
        TreeMap<Integer, Boolean> map = new TreeMap<>();
        map.put(SECTION_PLAYLISTS, havePlaylists());
        map.put(SECTION_ALBUMS, haveReleases());
        map.put(TRACK_TITLE, haveTracks());
        map.put(TRACK, haveTracks());

        // Cleared first so that rows from an earlier BatchData do not remain, then fully redrawn
        // below because the count and every row's type may have changed.
        types.clear();

        for (Integer type : map.keySet()){
            if ( map.get( type ) ){
                types.add( type );
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case SECTION_PLAYLISTS:
                return SectionHolder.PlaylistMeSectionHolder.getHolder(appCompatActivity, parent);
            case SECTION_ALBUMS:
                return SectionHolder.AlbumSectionHolder.getHolder(appCompatActivity, parent);
            case TRACK_TITLE:
                return SimpleTitleHolder.getHolder(appCompatActivity, parent);
            case TRACK:
                return ListTrackHolder.getHolder(appCompatActivity, parent);
            default:
                throw new IllegalArgumentException("create view type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch ( getItemViewType(position) ){
            case SECTION_PLAYLISTS:
                ((SectionHolder.PlaylistMeSectionHolder)holder).bindView(data.getPlaylists(), appCompatActivity.getString(R.string.playlists_tab), v -> {
                    MyPlaylistsActivity.launch(appCompatActivity);
                });
                break;
            case SECTION_ALBUMS:
                ((SectionHolder.AlbumSectionHolder)holder).bindView(data.getReleases(), appCompatActivity.getString(R.string.albums_tab), v -> {
                    MyAlbumsActivity.launch(appCompatActivity);
                });
                break;
            case TRACK_TITLE:
                ((SimpleTitleHolder)holder).bind(appCompatActivity.getResources().getString(R.string.mm_tracks));
                break;
            // Continuing the example, trackOffset is 1 + 0 + 1 = 2 and count is 1 + 1 + 3 = 5, so
            // positions 2, 3 and 4 bind tracks 0, 1 and 2.
            case TRACK:
                ((ListTrackHolder)holder).bind(data.getTracks(), position - trackOffset);
                break;
        }

    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * types is empty exactly when count is 0, so the SECTION_PLAYLISTS fallback answers only when
     * there are no rows to show.
     */
    @Override public int getItemViewType(int i) {
        if ( types.size() == 0 ){
            return SECTION_PLAYLISTS;
        }else if (i >= types.size()){
            return TRACK;
        }

        return types.get( i );
    }

    private boolean havePlaylists(){
        return data != null && data.getPlaylists() != null && data.getPlaylists().size() > 0;
    }

    private boolean haveReleases(){
        return data != null && data.getReleases() != null && data.getReleases().size() > 0;
    }

    private boolean haveTracks(){
        return data != null && data.getTracks() != null && data.getTracks().size() > 0;
    }

    /**
     * Counts one row for each non-empty section and, for tracks, one title row plus one row per
     * track; null data gives 0.
     */
    private int getCount() {
        if( data == null ) {
            return 0;
        }

        int c = 0;

        if( data.getPlaylists() != null && data.getPlaylists().size() != 0 ) {
            c += 1;
        }

        if( data.getReleases() != null && data.getReleases().size() != 0 ) {
            c += 1;
        }

        if( data.getTracks() != null && data.getTracks().size() != 0 ) {
            c += 1 + data.getTracks().size();
        }

        return c;
    }

    /**
     * The trailing 1 is the tracks title row that sits ahead of the first track.
     */
    private int getTrackOffset(){
        return (havePlaylists() ? 1 : 0) + (haveReleases() ? 1 : 0) + 1;
    }
}
