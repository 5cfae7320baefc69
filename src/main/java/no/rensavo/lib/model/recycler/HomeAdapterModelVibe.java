/*
 * Holds the sections of a home list: top banners, album groups, playlist groups, two titled banner
 * sets, special playlists and a program. getItemCount turns these into a row count. Each non-empty
 * section is one row, except album groups, which give one row per group. No setter refreshes the
 * view, so callers fill the sections and then call notifyAdapter, which needs the RecyclerView to
 * have an adapter.
 */
package no.rensavo.lib.model.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.rensavo.lib.model.Banner;
import no.rensavo.lib.model.GroupsOfAlbums;
import no.rensavo.lib.model.GroupsOfPlaylists;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.Program;

public class HomeAdapterModelVibe
{
    private List<GroupsOfAlbums> groupsOfAlbums = Collections.synchronizedList(new ArrayList<>());
    private List<GroupsOfPlaylists> groupsOfPlaylists = Collections.synchronizedList(new ArrayList<>());
    private List<Banner> bannersTop = Collections.synchronizedList(new ArrayList<>());
    private List<Banner> genresBanners = Collections.synchronizedList(new ArrayList<>());
    private String bannersFirstTitle;
    private List<Banner> mostBanners = Collections.synchronizedList(new ArrayList<>());
    private String bannersSecondTitle;
    private List<PlaylistType> specialPlaylists = Collections.synchronizedList(new ArrayList<>());
    private Program program;
    private RecyclerView rvHome;

    public HomeAdapterModelVibe(RecyclerView recyclerView)
    {
        rvHome = recyclerView;
    }

    /**
     * Example: 5 top banners, 3 album groups, 2 playlist groups, no genre banners, 4 most banners,
     * a program with tracks and no special playlists give 1 + 3 + 1 + 0 + 1 + 1 + 0 = 7. Album
     * groups are counted whether or not their albums list is empty.
     */
    public int getItemCount()
    {
        int count = 0;

        if (bannersTop.size() > 0)
            count++;
        if (groupsOfAlbums.size() > 0)
            count+= groupsOfAlbums.size();
        if (groupsOfPlaylists.size() > 0)
            count++;
        if (genresBanners.size() > 0)
            count++;
        if (mostBanners.size() > 0)
            count++;
        if (program != null && program.tracks != null && program.tracks.size() > 0)
            count++;
        if (specialPlaylists.size() > 0)
            count++;
        return count;
    }


    public int getPlaylistsCount()
    {
        return groupsOfPlaylists.size();
    }

    public int getGroupOfAlbumsCount()
    {
        return groupsOfAlbums.size();
    }

    public int getGenreCount()
    {
        return genresBanners.size();
    }

    public List<Banner> getBannersTop() {
        return bannersTop;
    }

    public List<Banner> getGenresBanners() {
        return genresBanners;
    }

    public List<Banner> getMostBanners() {
        return mostBanners;
    }

    public List<GroupsOfAlbums> getGroupsOfAlbums() {
        return groupsOfAlbums;
    }

    public List<GroupsOfPlaylists> getGroupsOfPlaylists() {
        return groupsOfPlaylists;
    }

    public List<PlaylistType> getSpecialPlaylists() {
        return specialPlaylists;
    }

    /**
     * Builds a new list on every call, one PlaylistInfo per type in the same order, so changes to
     * it do not reach specialPlaylists.
     */
    public List<PlaylistInfo> getSpecialPlaylistsAsInfos() {
        ArrayList<PlaylistInfo> playlistInfos = new ArrayList<>(specialPlaylists.size());

        for (PlaylistType type : specialPlaylists)
            playlistInfos.add(type.getPlaylistInfo());

        return playlistInfos;
    }

    /**
     * Positions count only album groups that have albums; empty groups are skipped because the &&
     * stops before validPos is bumped. With album counts [2, 0, 5, 3], position 0 gives group 0,
     * position 1 gives group 2 and position 2 gives group 3. Group 0 can only answer position 0,
     * so with counts [0, 4] position 1 gives group 1 and position 0 gives null. Positions past the
     * last non-empty group also give null.
     */
    public GroupsOfAlbums getGroupOfAlbumByValidPosition(int position)
    {
        if (groupsOfAlbums.size() == 0)
            return null;

        if (groupsOfAlbums.get(0).albums.size() > 0 && position == 0)
            return groupsOfAlbums.get(0);

        for (int i = 1, validPos = 0; i < groupsOfAlbums.size(); i++)
        {
            if (groupsOfAlbums.get(i).albums.size() > 0 && ++validPos == position)
            {
                return groupsOfAlbums.get(i);
            }
        }
        return null;
    }

    /**
     * Returns 1 only when a program with at least one track is set, the same test getItemCount
     * uses for the program row.
     */
    public int getProgramCount()
    {
        if(getProgram() == null || getProgram().tracks == null || getProgram().tracks.size() <= 0)
            return 0;
        return 1;
    }

    /**
     * Raw index into groupsOfAlbums with empty groups included; it throws
     * IndexOutOfBoundsException outside 0 to size - 1.
     */
    public GroupsOfAlbums getGroupOfAlbumPosition(int position) {
        return groupsOfAlbums.get(position);
    }

    /**
     * Copies the items in, so the caller's list is not kept; a null argument throws from addAll,
     * as in the other copying setters.
     */
    public void setGroupsOfAlbums(List<GroupsOfAlbums> groupsOfAlbums) {
        this.groupsOfAlbums.clear();
        this.groupsOfAlbums.addAll(groupsOfAlbums);
    }

    public void setGroupsOfPlaylists(List<GroupsOfPlaylists> groupsOfPlaylists) {
        this.groupsOfPlaylists.clear();
        this.groupsOfPlaylists.addAll(groupsOfPlaylists);
    }

    /**
     * Unlike the other setters, this wraps the caller's list instead of copying it. Later changes
     * to that list show in bannersTop, and a list taken earlier from getBannersTop stays the old
     * one.
     */
    public void setBannersTop(List<Banner> top) {
        bannersTop = Collections.synchronizedList(top);
    }

    public void setGenreBanners(List<Banner> genresBanners) {
        this.genresBanners.clear();
        this.genresBanners.addAll(genresBanners);
    }

    public void setMostBanners(List<Banner> mostBanners) {
        this.mostBanners.clear();
        this.mostBanners.addAll(mostBanners);
    }

    public void setSpecialPlaylists(List<PlaylistType> specialPlaylists) {
        this.specialPlaylists.clear();
        this.specialPlaylists.addAll(specialPlaylists);
    }

    /**
     * The only place this class refreshes the view; call it after the setters.
     */
    public void notifyAdapter()
    {
        rvHome.getAdapter().notifyDataSetChanged();
    }

    public Program getProgram() {
        return program;
    }
    public void setProgram(Program program)
    {
        this.program = program;
    }

    public String getGenreBannersTitle() {
        return bannersFirstTitle;
    }

    public void setGenresBannerTitle(String bannersFirstTitle) {
        this.bannersFirstTitle = bannersFirstTitle;
    }

    public String getMostBannersTitle() {
        return bannersSecondTitle;
    }

    public void setMostBannersTitle(String bannersSecondTitle) {
        this.bannersSecondTitle = bannersSecondTitle;
    }
}
