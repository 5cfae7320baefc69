/*
 * Splits playlists into the user's own ones (those with writePermission) and followed ones, and
 * serves them as one sequence with the own playlists first. The split is made once in the
 * constructor, and the no-argument constructor leaves both parts empty.
 */
package no.rensavo.lib.model.recycler;

import com.blvibe.R;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.model.PlaylistInfo;

public class MyPlaylistsAdapterModel {
    private List<PlaylistInfo> myPlaylists = new ArrayList<>();
    private List<PlaylistInfo> followed = new ArrayList<>();

    public MyPlaylistsAdapterModel() {
    }

    public MyPlaylistsAdapterModel(List<PlaylistInfo> playlistInfos)
    {
        for (PlaylistInfo info : playlistInfos)
        {
            if (info.writePermission)
                myPlaylists.add(info);
            else
                followed.add(info);
        }
    }

    /**
     * Position 0 gets the own-playlists title only when there are own playlists; every other
     * position gets the followed title.
     */
    public int getTitleId(int position)
    {
        if (position == 0 && myPlaylists.size() > 0)
            return R.string.my_playlists;

        return R.string.followed_playlists;
    }

    public int getItemCount()
    {
        int count = 0;

        if (myPlaylists.size() != 0)
            count+= myPlaylists.size();

        if (followed.size() != 0)
            count+= followed.size();

        return count;
    }

    /**
     * With 2 own and 3 followed playlists, positions 0 and 1 read own playlists, and positions 2
     * to 4 read followed indices 0 to 2.
     */
    public PlaylistInfo getPlaylist(int position)
    {
        if (position < myPlaylists.size())
            return myPlaylists.get(position);
        else
            return followed.get(position - myPlaylists.size());
    }
}
