package no.rensavo.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import no.rensavo.lib.activities.ArtistActivity;
import no.rensavo.lib.activities.ArtistAlbumsActivity;
import no.rensavo.lib.activities.GroupsOfAlbumsActivity;
import no.rensavo.lib.activities.PlaylistActivity;
import no.rensavo.lib.activities.VideoPlayerActivity;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.Artist;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.model.GroupsOfAlbums;
import no.rensavo.lib.model.PlaylistType;

/**
 * What a tap on a banner opens, after the kind of thing it links to: an artist's page, a release's
 * page (or the video player for a video single), a playlist, a group of releases, or a web page.
 */
public class BannerClickUtil {

    public static void clickOnBanner(Context context, Banner banner) {
        Object data = banner.link.data;
        if (data instanceof Artist) {
            context.startActivity(ArtistActivity.getLaunchIntent(context, (Artist) data));
        } else if (data instanceof AlbumInfo) {
            AlbumInfo album = (AlbumInfo) data;
            if (album.isVideoSingle()) {
                VideoPlayerActivity.startVideoFromAlbumInfo(context, album.id);
            } else {
                context.startActivity(ArtistAlbumsActivity.getLaunchIntent(context, album));
            }
        } else if (data instanceof PlaylistType) {
            context.startActivity(new Intent(context, PlaylistActivity.class)
                    .putExtra("PlaylistId", ((PlaylistType) data).getId()));
        } else if (data instanceof GroupsOfAlbums) {
            GroupsOfAlbumsActivity.startActivity(context, ((GroupsOfAlbums) data).id);
        } else if (ValidationUtils.present(banner.link.url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.link.url)));
        }
    }
}
