package no.rensavo.lib.activities;

import static no.rensavo.lib.testing.Screens.awaitRows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.testing.Session;
import no.rensavo.lib.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ArtistAlbumsActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandIn.setUp();
        server.setSubscribed("8801700000001", true);
        Session.signIn("8801700000001", "secret1");
    }

    @Test
    public void page() {
        AlbumInfo info = new AlbumInfo();
        info.id = "1001"; info.artistId = "3001"; info.title = "River Songs";
        Intent intent = ArtistAlbumsActivity.getLaunchIntent(BeatApp.getAppContext(), info);
        ArtistAlbumsActivity album = Robolectric.buildActivity(ArtistAlbumsActivity.class, intent).setup().get();
        RecyclerView rows = album.findViewById(R.id.rvAlbums);
        StandIn.waitFor(() -> rows.getAdapter().getItemCount() >= 6);
        try { StandIn.waitFor(() -> false, 2000); } catch (AssertionError e) { }
        System.out.println("COUNT " + rows.getAdapter().getItemCount() + " title=" + album.tvTitleAction.getText());
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            System.out.println("ROW " + i);
            if (rows.findViewHolderForAdapterPosition(i) != null) dump(rows.findViewHolderForAdapterPosition(i).itemView, "  ");
        }
    }

    static void dump(View v, String ind) {
        String s = v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " vis=" + v.getVisibility();
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(ind + s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
