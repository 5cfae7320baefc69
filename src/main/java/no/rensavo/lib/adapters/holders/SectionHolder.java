/*
 * Hosts one titled home-screen section made of a horizontal RecyclerView fed by a SectionAdapter,
 * a title and an optional see-all icon. The constructor binds the views, installs a horizontal
 * layout manager and an empty adapter for the given item type, and starts summing horizontal
 * scroll distance. bindView hands a new list to the adapter, which diffs it against the old one,
 * and then updates the title and the see-all visibility. The nested subclasses differ only in the
 * item type their getHolder factory passes, and each inflates the same section layout.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SectionHolder extends BaseViewHolder {
    /**
     * Limits itemType arguments to the six constants below during lint checks; with SOURCE
     * retention it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({GENRE, ALBUM, VIDEO, PLAYLIST_SPECIAL, PLAYLIST_ME, MOST_POPULAR})
    public @interface SectionItemType {
    }

    public static final int GENRE = 0;
    public static final int ALBUM = 1;
    public static final int VIDEO = 2;
    public static final int PLAYLIST_SPECIAL = 3;
    public static final int PLAYLIST_ME = 4;
    public static final int MOST_POPULAR = 5;

    @BindView(R.id.section_recycler)
    public RecyclerView horizontalList;
    @BindView(R.id.section_title)
    public TextView sectionTitle;
    @BindView(R.id.see_all)
    public ImageView seeAll;

    /**
     * Sum of horizontal scroll deltas since construction, in pixels. For example, scrolls of +120
     * then -40 leave 80.
     */
    private int offsetsBeen = 0;

    /**
     * Raw type, so bindView can pass lists of any element type through to it.
     */
    public SectionAdapter adapter;

    public SectionHolder(View view, @SectionItemType int itemType, AppCompatActivity appCompatActivity) {
        super(view, appCompatActivity);
        // Binds the annotated view fields before the lines below use horizontalList.
        ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false);
        horizontalList.setLayoutManager(layoutManager);
        adapter = new SectionAdapter(new ArrayList<>(), itemType, appCompatActivity);
        horizontalList.setAdapter(adapter);
        horizontalList.scrollBy(offsetsBeen, 0);
        horizontalList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                offsetsBeen += dx;
            }
        });
    }

    public <T> void bindView(List<T> data, final String title) {
        bindView(data, title, null);
    }

    public <T> void bindView(List<T> data, final String title, View.OnClickListener listener) {
        // Diffs against the previous list and then keeps this list as the adapter's backing data
        // without copying it, so callers should not change it afterwards.
        adapter.notifyDataChanged(data);

        // A null title hides the header; an empty string keeps it visible with no text.
        if (title == null)
            sectionTitle.setVisibility(View.GONE);
        else {
            sectionTitle.setVisibility(View.VISIBLE);
            sectionTitle.setText(title);
        }

        // The icon is visible only when a listener is given. With null, the icon is hidden but any
        // earlier listener stays attached.
        seeAll.setVisibility(listener != null ? View.VISIBLE : View.GONE);

        if (listener != null)
            seeAll.setOnClickListener(listener);

        adapter.notifyDataSetChanged();
    }

    public static int getLayoutRes() {
        return R.layout.item_home_section_list;
    }

    /**
     * Each nested holder below only fixes the item type its getHolder passes, here GENRE; its
     * constructor still accepts any item type.
     */
    public static class GenreSectionHolder extends SectionHolder {

        public GenreSectionHolder(View view, @SectionItemType int itemType, AppCompatActivity appCompatActivity) {
            super(view, itemType, appCompatActivity);
        }

        public static GenreSectionHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup group) {
            return new GenreSectionHolder(LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), group, false),
                    SectionHolder.GENRE, appCompatActivity);
        }
    }

    public static class AlbumSectionHolder extends SectionHolder {

        public AlbumSectionHolder(View view, @SectionItemType int itemType, AppCompatActivity appCompatActivity) {
            super(view, itemType, appCompatActivity);
        }

        public static AlbumSectionHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup group) {
            return new AlbumSectionHolder(LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), group, false),
                    SectionHolder.ALBUM, appCompatActivity);
        }
    }

    public static class SpecialPlaylistSectionHolder extends SectionHolder {

        public SpecialPlaylistSectionHolder(View view, @SectionItemType int itemType, AppCompatActivity appCompatActivity) {
            super(view, itemType, appCompatActivity);
        }

        public static SpecialPlaylistSectionHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup group) {
            return new SpecialPlaylistSectionHolder(LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), group, false),
                    SectionHolder.PLAYLIST_SPECIAL, appCompatActivity);
        }
    }

    public static class PlaylistMeSectionHolder extends SectionHolder {

        public PlaylistMeSectionHolder(View view, @SectionItemType int itemType, AppCompatActivity appCompatActivity) {
            super(view, itemType, appCompatActivity);
        }

        public static PlaylistMeSectionHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup group) {
            return new PlaylistMeSectionHolder(LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), group, false),
                    SectionHolder.PLAYLIST_ME, appCompatActivity);
        }
    }

    public static class PopularSectionHolder extends SectionHolder {

        public PopularSectionHolder(View view, @SectionItemType int itemType, AppCompatActivity appCompatActivity) {
            super(view, itemType, appCompatActivity);
        }

        public static PopularSectionHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup group) {
            return new PopularSectionHolder(LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), group, false),
                    SectionHolder.MOST_POPULAR, appCompatActivity);
        }
    }


}
