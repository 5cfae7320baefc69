package no.rensavo.lib.utils;

/**
 * The image sizes the app asks the server for (sent in the X-...-Sizes headers), and the filling
 * of a size into an image URL the server gave as a template with "{size}".
 */
public class ImageLoadHelper {

    private ImageLoadHelper() {
    }

    public static String albumListCoverSize() {
        return "300x300";
    }

    public static String trackCoverSize() {
        return "300x300";
    }

    public static String playlistListTrackThumbCoverSize() {
        return "100x100";
    }

    /** The url with size in place of "{size}"; a url without it is returned as it is. */
    public static String sized(String url, String size) {
        return url == null || size == null ? url : url.replace("{size}", size);
    }
}
