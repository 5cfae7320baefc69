/*
 * Checks the Video tab of Favourites. A signed-in user who favourited two releases sees just the
 * video one, and a visitor sees the empty state. Both tests start Home through PlayerScreens, then
 * openFavouriteVideos taps Profile, Favourites and Video in turn and returns the resumed
 * fragment's view.
 */
package no.rensavo.lib.fragments;

import static no.rensavo.lib.fragments.PlayerScreens.USER;
import static no.rensavo.lib.fragments.PlayerScreens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;

import no.rensavo.lib.activities.FavoritesActivity;
import no.rensavo.lib.activities.HomeActivity;
import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Favourite videos: Profile, Favourites, the Video tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MyVideosFragmentTest {

    @Test
    public void signedInUserSeesTheVideosAmongTheFavouriteReleases() {
        HomeActivity home = PlayerScreens.home(false);
        // Two releases are favourited through ChangesManager, and the test waits until the server
        // holds both before any screen asks for them.
        ChangesManager.get().favouriteRelease("1002", true);
        ChangesManager.get().favouriteRelease("1007", true);
        StandIn.waitFor(() -> StandIn.server().favourites(USER, "releases").size() == 2);

        View videos = openFavouriteVideos(home);
        // find matches a view's whole text, so the video row must show and no row may read just
        // Monsoon. The list is then expected to hold exactly one row, with the empty state hidden.
        PlayerScreens.awaitText(videos, "Monsoon Road (Video)");
        assertNull(PlayerScreens.find(videos, "Monsoon"));
        assertEquals(1, ((RecyclerView) videos.findViewById(R.id.rvFavourite)).getAdapter().getItemCount());
        assertEquals(View.GONE, videos.findViewById(R.id.rlEmpty).getVisibility());
    }

    @Test
    public void visitorHasAnEmptyList() {
        // A visitor has no favourites, so the empty state shows and the list has no rows.
        View videos = openFavouriteVideos(PlayerScreens.visitorHome());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.rlEmpty).getVisibility());
        assertEquals(0, ((RecyclerView) videos.findViewById(R.id.rvFavourite)).getAdapter().getItemCount());
    }

    private static View openFavouriteVideos(HomeActivity home) {
        click(home.getWindow().getDecorView(), home.getString(R.string.profile));
        // Favourites is opened by a direct click on its view, while Profile and Video are found by
        // their label text.
        home.findViewById(R.id.flFavorites).performClick();
        FavoritesActivity favourites = PlayerScreens.startNext(FavoritesActivity.class);
        click(favourites.getWindow().getDecorView(), favourites.getString(R.string.video));
        // The fragment is looked up again and again until it has resumed, because its view is only
        // complete by then.
        StandIn.waitFor(() -> PlayerScreens.fragment(favourites.getSupportFragmentManager(), MyVideosFragment.class).isResumed());
        return PlayerScreens.fragment(favourites.getSupportFragmentManager(), MyVideosFragment.class).getView();
    }
}
