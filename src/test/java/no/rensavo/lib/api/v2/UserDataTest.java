/*
 * For a signed-in user, checks that favourites made through ChangesManager reach the server and
 * come back in the user-data batch, and that creating a user sets the profile name on the server
 * and in BeatDB. run forces the "network" request type and waits for the first result given to the
 * listener.
 */
package no.rensavo.lib.api.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.api.ChangesManager;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.v2.result.V2Result;
import no.rensavo.lib.data.BeatDB;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.User;
import no.rensavo.lib.model.UserData;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.setUp();
        Session.signIn("8801700000001", "secret1");
    }

    /**
     * Unlike a plain exec, this sets the request type to "network" first, so the answer comes from
     * the server request.
     */
    @SuppressWarnings("unchecked")
    private static <T> V2Result<T> run(DataFlowV2Request<T> request) {
        Object[] got = {null};
        request.setRequestType("network");
        request.exec((result, source) -> got[0] = result);
        StandIn.waitFor(() -> got[0] != null);
        return (V2Result<T>) got[0];
    }

    /** Favourites made in the app reach the server; the user's favourites batch lists them. */
    @Test
    public void favouritesOfTheUser() {
        ChangesManager.get().favouriteRelease("1002", true);
        ChangesManager.get().favouriteTrack("2001", true);
        ChangesManager.get().favouriteArtist("3003", true);
        // The three favourites are sent separately, so the test polls the server's artist and
        // release lists before reading the track list.
        StandIn.waitFor(() -> server.favourites("8801700000001", "artists").size() == 1);
        StandIn.waitFor(() -> server.favourites("8801700000001", "releases").contains("1002"));
        assertEquals(List.of("2001"), server.favourites("8801700000001", "tracks"));

        // The batch is requested for the signed-in user's id.
        V2Result<UserData> result = run(new BatchRequestUserData(LoginManager.get().getLoggedUser().id));

        List<String> releases = new ArrayList<>();
        for (AlbumInfo album : result.data.releases) {
            releases.add(album.id);
        }
        assertEquals(List.of("1002"), releases);
        assertEquals("2001", result.data.tracks.get(0).id);
        assertEquals("3003", result.data.artists.get(0).id);
        // No playlist was made in this test, so the batch lists none.
        assertTrue(result.data.playlists.isEmpty());
    }

    @Test
    public void createUserSetsTheProfileName() {
        V2Result<User> result = run(new RequestV2CreateUser("annie"));

        assertNull(result.errorRetrofit);
        assertEquals("annie", result.data.username);
        // The name must be stored on the server as well as returned in the result.
        assertEquals("annie", server.user("8801700000001").username());
        // The profile reaches BeatDB asynchronously, so the test polls past both a null and an
        // empty list before reading the first entry.
        StandIn.waitFor(() -> BeatDB.get().getUsersProfiles() != null && !BeatDB.get().getUsersProfiles().isEmpty());
        assertEquals("annie", BeatDB.get().getUsersProfiles().get(0).username);
    }
}
