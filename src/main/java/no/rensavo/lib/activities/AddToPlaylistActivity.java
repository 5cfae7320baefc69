package no.rensavo.lib.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blvibe.R;

import no.rensavo.lib.fragments.AddToPlaylistFragment;

/**
 * Picks one of the user's playlists to add a track, an album or a playlist to. What is added is
 * the intent extra "TrackId", "FromAlbumId" or "FromPlaylistId", which the playlist rows read from
 * this activity's intent.
 */
public class AddToPlaylistActivity extends BaseActivity {

    public static Intent getLaunchIntentForTrack(Context context, String trackId) {
        return new Intent(context, AddToPlaylistActivity.class).putExtra("TrackId", trackId);
    }

    public static Intent getLaunchIntentForAlbum(Context context, String albumId) {
        return new Intent(context, AddToPlaylistActivity.class).putExtra("FromAlbumId", albumId);
    }

    public static Intent getLaunchIntentForPlaylist(Context context, String playlistId) {
        return new Intent(context, AddToPlaylistActivity.class).putExtra("FromPlaylistId", playlistId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.add_to_playlist);
        Intent intent = getIntent();
        addContentFragment(AddToPlaylistFragment.newInstance(intent.getStringExtra("TrackId"),
                intent.getStringExtra("FromAlbumId"), intent.getStringExtra("FromPlaylistId")));
    }
}
