/*
 * Builds the home screen list, where each row is a whole section rather than a single item: a
 * banner row, an optional free-music row, optional featured playlists, one row per album group,
 * then the special playlists, genres and most-popular sections. getItemViewType works out which
 * section a position holds from the model's current data, onCreateViewHolder creates the matching
 * section holder, and onBindViewHolder fills it from HomeAdapterModelVibe. Every section except
 * the banner and free-music rows gets a click listener that opens SeeAllActivity in the matching
 * mode. The row order in getItemViewType and the index arithmetic in onBindViewHolder must stay in
 * step with each other and with the model's item count.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;

import no.rensavo.lib.activities.SeeAllActivity;
import no.rensavo.lib.adapters.holders.BannerListHolder;
import no.rensavo.lib.adapters.holders.FreeMusicHolder;
import no.rensavo.lib.adapters.holders.SectionHolder;
import no.rensavo.lib.fragments.SeeAllFragment;
import no.rensavo.lib.model.GroupsOfAlbums;
import no.rensavo.lib.model.recycler.HomeAdapterModelVibe;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType; the values only need to be distinct, and each has
     * a case in both onCreateViewHolder and onBindViewHolder, whose default branches throw for
     * anything else.
     */
    public static final int VIEW_BANNER            = 0;
    public static final int VIEW_SECTION           = 1;
    public static final int VIEW_PLAYLISTS         = 3;
    public static final int VIEW_GENRE_BANNERS     = 4;
    public static final int VIEW_MOST_BANNERS      = 5;
    public static final int VIEW_FREE_MUSIC        = 6;
    public static final int VIEW_SPECIAL_PLAYLISTS = 7;


    /**
     * Number of rows ahead of the optional rows, which is only the banner row at position 0.
     */
    private static final int BANNERS_COUNT = 1;
    /**
     * Source of every section's data and of the total row count; it is read again on each layout
     * and bind pass.
     */
    private HomeAdapterModelVibe mHomeAdapterModel;
    /**
     * Used to create holders, to resolve section titles from string resources, and as the activity
     * that SeeAllActivity is launched from.
     */
    private AppCompatActivity    mContext;

    public HomeAdapter(AppCompatActivity context, HomeAdapterModelVibe homeAdapterModel) {
        mContext = context;
        mHomeAdapterModel = homeAdapterModel;
    }

    /**
     * An unknown type raises an exception instead of returning a null holder.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case VIEW_BANNER:
                return BannerListHolder.getHolder(mContext, parent);
            case VIEW_GENRE_BANNERS:
                return SectionHolder.GenreSectionHolder.getHolder(mContext, parent);
            case VIEW_FREE_MUSIC:
                return FreeMusicHolder.getHolder(mContext, parent);
            case VIEW_SECTION:
                return SectionHolder.AlbumSectionHolder.getHolder(mContext, parent);
            case VIEW_MOST_BANNERS:
                return SectionHolder.PopularSectionHolder.getHolder(mContext, parent);
            case VIEW_SPECIAL_PLAYLISTS:
                return SectionHolder.PlaylistMeSectionHolder.getHolder(mContext, parent);
            case VIEW_PLAYLISTS:
                return SectionHolder.SpecialPlaylistSectionHolder.getHolder(mContext, parent);
            default:
                throw new IllegalArgumentException("onCreateViewHolder: ViewType " + viewType + " is not supported");
        }
    }

    /**
     * The type is looked up again from the position, so each cast matches the holder that
     * onCreateViewHolder made for that type.
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case VIEW_BANNER:
                ((BannerListHolder) holder).bindView(mHomeAdapterModel.getBannersTop() );
                break;
            // Like the other section cases, this binds a click listener that opens SeeAllActivity
            // in this section's mode, using the same string as the heading and the title; only
            // album sections pass a group id, and the others pass null.
            case VIEW_SPECIAL_PLAYLISTS:
                ((SectionHolder.PlaylistMeSectionHolder)holder).bindView(mHomeAdapterModel.getSpecialPlaylistsAsInfos(), mContext.getString(R.string.featured_playlistts), view -> {
                    SeeAllActivity.launch(mContext, null, SeeAllFragment.Mode.MODE_PLAYLISTS_FEATURED, mContext.getString(R.string.featured_playlistts));
                });
                break;
            case VIEW_PLAYLISTS:
                ((SectionHolder.SpecialPlaylistSectionHolder)holder).bindView(mHomeAdapterModel.getGroupsOfPlaylists(), mContext.getString(R.string.special_playlists), view -> {
                    SeeAllActivity.launch(mContext, null, SeeAllFragment.Mode.MODE_GROUPS_OF_FEATURED_PLAYLISTS, mContext.getString(R.string.special_playlists));
                });
                break;
            case VIEW_GENRE_BANNERS:
                ((SectionHolder.GenreSectionHolder)holder).bindView(mHomeAdapterModel.getGenresBanners(), mContext.getString(R.string.genres), view -> {
                    SeeAllActivity.launch(mContext, null, SeeAllFragment.Mode.MODE_GENRES, mContext.getString(R.string.genres));
                });
                break;
            case VIEW_MOST_BANNERS:
                ((SectionHolder.PopularSectionHolder)holder).bindView(mHomeAdapterModel.getMostBanners(), mContext.getString(R.string.most_popular), view -> {
                    SeeAllActivity.launch(mContext, null, SeeAllFragment.Mode.MODE_POPULAR_ARTISTS, mContext.getString(R.string.most_popular));
                });
                break;
            // The free-music row is bound from the program alone and gets no see-all listener.
            case VIEW_FREE_MUSIC:
                ((FreeMusicHolder) holder).bind(mHomeAdapterModel.getProgram());
                break;
            case VIEW_SECTION:
                // Maps the adapter position to an album group index. For example, with free music
                // and special playlists shown, position 3 gives 3 - 1 - 1 - 1 = 0.
                int tabPositionForSection = position - BANNERS_COUNT - mHomeAdapterModel.getProgramCount() - (mHomeAdapterModel.getSpecialPlaylists().size() > 0 ? 1 : 0);
                // Clamps the index into the album group list, so a position that the offset
                // arithmetic places outside the list binds the first or last group.
                if (tabPositionForSection < 0){
                    tabPositionForSection = 0;
                }else if (tabPositionForSection >= mHomeAdapterModel.getGroupOfAlbumsCount() ){
                    tabPositionForSection = mHomeAdapterModel.getGroupOfAlbumsCount() - 1;
                }

                // groupsOfAlbums is effectively final here, so the click lambda below can capture
                // it and open this exact group by its id and name.
                GroupsOfAlbums groupsOfAlbums = mHomeAdapterModel.getGroupsOfAlbums().get(tabPositionForSection);

                ((SectionHolder.AlbumSectionHolder)holder).bindView(groupsOfAlbums.albums, groupsOfAlbums.name, view -> {
                    SeeAllActivity.launch(mContext, groupsOfAlbums.id, SeeAllFragment.Mode.MODE_GROUP_OF_ALBUMS, groupsOfAlbums.name);
                });
                break;
            default:
                throw new IllegalArgumentException("onBindViewHolder: ViewType " + getItemViewType(position) + " is not supported");
        }
    }




    /**
     * Delegates to the model; getItemViewType turns every position after the genres row into a
     * most-popular row, so this count decides how many such rows exist.
     */
    @Override public int getItemCount() {
        return mHomeAdapterModel.getItemCount();
    }

    @Override public int getItemViewType(int position) {
        super.getItemViewType(position);

        if (position == 0) {
            return VIEW_BANNER;
        }

        // The free-music row shows only when the program exists and has at least one track; a null
        // program or a null track list counts as hidden.
        boolean IS_FREE_MUSIC_SHOW = mHomeAdapterModel.getProgram()!=null && mHomeAdapterModel.getProgram().tracks!=null && mHomeAdapterModel.getProgram().tracks.size() > 0;

        if (position == 1 && IS_FREE_MUSIC_SHOW){
            return VIEW_FREE_MUSIC;
        }

        boolean HAVE_SPECIAL_PLAYLISTS = mHomeAdapterModel.getSpecialPlaylists().size() > 0;

        if (position == 2 && IS_FREE_MUSIC_SHOW && HAVE_SPECIAL_PLAYLISTS){
            return VIEW_SPECIAL_PLAYLISTS;
        }

        // Free music has already claimed position 1 when it is shown, so this check is reached
        // only when free music is hidden, and special playlists then take position 1.
        if (position == 1 && HAVE_SPECIAL_PLAYLISTS ){
            return VIEW_SPECIAL_PLAYLISTS;
        }

        int SPECIAL_PLAYLIST = 0;
        if ( HAVE_SPECIAL_PLAYLISTS ){
            SPECIAL_PLAYLIST =  1;
        }

        int albumsOfGroupsCount = mHomeAdapterModel.getGroupOfAlbumsCount();

        // banner row, optional free music row, optional special playlists row, then album sections
        int lastIndex = 1 + (IS_FREE_MUSIC_SHOW ? 1 : 0) + SPECIAL_PLAYLIST + albumsOfGroupsCount;

        // Example: with free music shown, special playlists present and 2 album groups, lastIndex
        // is 1 + 1 + 1 + 2 = 5, so positions 3 and 4 are album sections, 5 is special playlists, 6
        // is genres and 7 onward are most popular.
        if (position > 0 && position < lastIndex) {
            return VIEW_SECTION;
        } else if (position == lastIndex ) {
            return VIEW_PLAYLISTS;
        } else if (position == lastIndex + 1 ) {
            return VIEW_GENRE_BANNERS;
        } else{
            return VIEW_MOST_BANNERS;
        }
    }
}
