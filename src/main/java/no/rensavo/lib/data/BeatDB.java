package no.rensavo.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.AlbumType;
import no.rensavo.lib.model.Artist;
import no.rensavo.lib.model.Banner;
import no.rensavo.lib.model.GroupsOfAlbums;
import no.rensavo.lib.model.GroupsOfBanners;
import no.rensavo.lib.model.GroupsOfPlaylists;
import no.rensavo.lib.model.HomeScreen;
import no.rensavo.lib.model.PlaylistInfo;
import no.rensavo.lib.model.PlaylistType;
import no.rensavo.lib.model.PodcastInfo;
import no.rensavo.lib.model.Program;
import no.rensavo.lib.model.Track;
import no.rensavo.lib.model.User;

/**
 * The app's local database: what it caches from the API and shows offline, and what the user set
 * for download. Its schema, version 1:
 *
 * cache (list, id, position, data): model objects as their Parcel bytes (read back by the same
 * app version only; the cache is refilled from the API). A row is either a single object under
 * its kind and id (lists "track", "album", "albumInfo", "playlist", "playlistInfo", "artist",
 * "albumGroup", "bannerGroup", "program"), or an entry of an ordered list: a list of objects (e.g.
 * "albumGroups1", "playlistGroups", "albums2", "users"), or a list of ids whose objects lie under
 * their kind (featured playlists "playlists2", the favourites "favourites:tracks" etc., the
 * user's playlists "userPlaylists", the play queue "playQueue"; the queue's current index is the
 * position of the one row of "playQueuePosition").
 *
 * offline (kind, id, status): what is set for download, the newest last: tracks and episodes
 * (status 1 set for download, 3 downloaded), and albums and playlists with autoload on (status 1).
 */
public class BeatDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "beat.db";
    private static final int DB_VERSION = 1;

    static final String KIND_TRACK = "track";
    static final String KIND_EPISODE = "episode";
    private static final String KIND_ALBUM = "album";
    private static final String KIND_PLAYLIST = "playlist";

    private static final String TRACK = "track";
    private static final String ALBUM = "album";
    private static final String ALBUM_INFO = "albumInfo";
    private static final String PLAYLIST = "playlist";
    private static final String PLAYLIST_INFO = "playlistInfo";
    private static final String ARTIST = "artist";
    private static final String ALBUM_GROUP = "albumGroup";
    private static final String BANNER_GROUP = "bannerGroup";
    private static final String PROGRAM = "program";
    private static final String PLAYLIST_GROUPS = "playlistGroups";
    private static final String FEATURED_PLAYLISTS = "playlists2";
    private static final String ARTISTS_HOMESCREEN = "artistsHomescreen";
    private static final String PODCASTS = "podcasts";
    private static final String USERS = "users";
    private static final String USER_PLAYLISTS = "userPlaylists";
    private static final String FAVOURITES = "favourites:";
    private static final String PLAY_QUEUE = "playQueue";
    private static final String PLAY_QUEUE_POSITION = "playQueuePosition";

    private static BeatDB instance;

    public static synchronized BeatDB get() {
        if (instance == null) {
            instance = new BeatDB();
        }
        return instance;
    }

    private BeatDB() {
        super(BeatApp.getAppContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cache (list TEXT NOT NULL, id TEXT, position INTEGER, data BLOB)");
        db.execSQL("CREATE TABLE offline (kind TEXT NOT NULL, id TEXT NOT NULL, status INTEGER,"
                + " PRIMARY KEY (kind, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 only
    }

    // ---- tracks

    /**
     * The stored copy of a track, with its favourite flag as kept here, or null.
     */
    public Track getTrack(String trackId) {
        Track track = getItem(TRACK, trackId, Track.CREATOR);
        if (track != null) {
            track.isFavourite = isFavourite("tracks", trackId);
        }
        return track;
    }

    public void updateTrack(Track track) {
        inTransaction(db -> putItem(TRACK, track.id, track));
    }

    // ---- albums

    public AlbumType getAlbumWithTracks(String albumId) {
        AlbumType album = getItem(ALBUM, albumId, AlbumType.CREATOR);
        if (album != null) {
            markAlbum(album.getAlbumInfo());
        }
        return album;
    }

    /**
     * Stores the album, its info and each of its tracks.
     */
    public void updateAlbumWithTracks(AlbumType album) {
        inTransaction(db -> {
            putItem(ALBUM, album.getId(), album);
            putItem(ALBUM_INFO, album.getId(), album.getAlbumInfo());
            for (Track track : album.getTracks()) {
                putItem(TRACK, track.id, track);
            }
        });
    }

    public void deleteAlbumWithTracks(String albumId) {
        inTransaction(db -> {
            AlbumType album = getItem(ALBUM, albumId, AlbumType.CREATOR);
            if (album != null) {
                for (Track track : album.getTracks()) {
                    db.delete("cache", "list = ? AND id = ?", new String[]{TRACK, track.id});
                }
            }
            db.delete("cache", "list IN (?, ?) AND id = ?", new String[]{ALBUM, ALBUM_INFO, albumId});
        });
    }

    /**
     * The album's info with its favourite and autoload flags as kept here, or null.
     */
    public AlbumInfo getAlbumInfo(String albumId) {
        AlbumInfo info = getItem(ALBUM_INFO, albumId, AlbumInfo.CREATOR);
        if (info != null) {
            markAlbum(info);
        }
        return info;
    }

    /**
     * The album infos of list "albums" + category in their order, at most limit of them. Every
     * caller passes true for the second argument; the stored order is kept.
     */
    public List<AlbumInfo> getAlbumsInfo(int category, boolean sorted, int limit) {
        return getList("albums" + category, AlbumInfo.CREATOR, limit);
    }

    /**
     * Purchases are the billing service's part, and nothing in the app records a purchased book,
     * so none is.
     */
    public boolean isBookPurchased(String albumId) {
        return false;
    }

    private void markAlbum(AlbumInfo info) {
        info.isFavourite = isFavourite("releases", info.id);
        info.isAutoLoad = hasAlbumAutoload(info.id);
    }

    // ---- playlists

    public PlaylistType getPlaylistWithTracks(String playlistId) {
        PlaylistType playlist = getItem(PLAYLIST, playlistId, PlaylistType.CREATOR);
        if (playlist != null) {
            markPlaylist(playlist.getPlaylistInfo());
        }
        return playlist;
    }

    /**
     * Stores the playlist, its info and each of its tracks.
     */
    public void updatePlaylistWithTracks(PlaylistType playlist) {
        inTransaction(db -> putPlaylist(playlist));
    }

    private void putPlaylist(PlaylistType playlist) {
        putItem(PLAYLIST, playlist.getId(), playlist);
        putItem(PLAYLIST_INFO, playlist.getId(), playlist.getPlaylistInfo());
        for (Track track : playlist.getTracks()) {
            putItem(TRACK, track.id, track);
        }
    }

    /**
     * Drops the playlist from every list and its autoload.
     */
    public void deletePlaylist(String playlistId) {
        inTransaction(db -> {
            db.delete("cache", "list IN (?, ?, ?, ?, ?) AND id = ?", new String[]{PLAYLIST, PLAYLIST_INFO,
                    FEATURED_PLAYLISTS, USER_PLAYLISTS, FAVOURITES + "playlists", playlistId});
            db.delete("offline", "kind = ? AND id = ?", new String[]{KIND_PLAYLIST, playlistId});
        });
    }

    /**
     * The ids of the playlists in category's list (2 = featured), in their order.
     */
    public ArrayList<String> getPlaylistsIds(int category) {
        return getIds("playlists" + category);
    }

    public void updateUserPlaylists(List<PlaylistInfo> playlists) {
        inTransaction(db -> {
            db.delete("cache", "list = ?", new String[]{USER_PLAYLISTS});
            for (int i = 0; i < playlists.size(); i++) {
                insert(USER_PLAYLISTS, playlists.get(i).id, i, null);
                putItem(PLAYLIST_INFO, playlists.get(i).id, playlists.get(i));
            }
        });
    }

    public ArrayList<PlaylistInfo> getUserPlaylists() {
        ArrayList<PlaylistInfo> playlists = getListed(USER_PLAYLISTS, PLAYLIST_INFO, PlaylistInfo.CREATOR);
        for (PlaylistInfo info : playlists) {
            markPlaylist(info);
        }
        return playlists;
    }

    private void markPlaylist(PlaylistInfo info) {
        info.isFavourite = isFavourite("playlists", info.id);
        info.isAutoLoad = hasPlaylistAutoload(info.id);
    }

    // ---- groups

    public List<GroupsOfPlaylists> getGroupsOfPlaylists() {
        return getList(PLAYLIST_GROUPS, GroupsOfPlaylists.CREATOR, -1);
    }

    public List<GroupsOfAlbums> getGroupsOfAlbums(int category) {
        return getList("albumGroups" + category, GroupsOfAlbums.CREATOR, -1);
    }

    public GroupsOfAlbums getGroupOfAlbums(String groupId) {
        return getItem(ALBUM_GROUP, groupId, GroupsOfAlbums.CREATOR);
    }

    public void updateGroupOfAlbums(GroupsOfAlbums group) {
        inTransaction(db -> {
            putItem(ALBUM_GROUP, group.id, group);
            updateAlbumsInfo(group.albums);
        });
    }

    /**
     * Stores the infos of the albums a list brought, which an album row's sheet reads by id.
     */
    public void updateAlbumsInfo(List<AlbumInfo> albums) {
        inTransaction(db -> {
            for (AlbumInfo album : albums) {
                putItem(ALBUM_INFO, album.id, album);
            }
        });
    }

    /**
     * The stored group of banners, or an empty group with that id (never null). The home screen's
     * banner lists lie under the ids "-1" (top), "-2" (first), "-3" (second) and "-4" (third).
     */
    public GroupsOfBanners getSingleGroupOfBanners(String groupId) {
        GroupsOfBanners group = getItem(BANNER_GROUP, groupId, GroupsOfBanners.CREATOR);
        if (group == null) {
            group = new GroupsOfBanners();
            group.id = groupId;
        }
        return group;
    }

    public void updateSingleGroupOfBanners(GroupsOfBanners group) {
        inTransaction(db -> putItem(BANNER_GROUP, group.id, group));
    }

    // ---- home screen

    public Program getProgram(String programId) {
        return getItem(PROGRAM, programId, Program.CREATOR);
    }

    public void updateProgram(Program program) {
        inTransaction(db -> putItem(PROGRAM, program.id, program));
    }

    public List<Artist> getArtistsHomescreen() {
        return getList(ARTISTS_HOMESCREEN, Artist.CREATOR, -1);
    }

    public List<PodcastInfo> getPodcastsInfo() {
        return getList(PODCASTS, PodcastInfo.CREATOR, -1);
    }

    /**
     * Writes the home screen over the stored one, in the form BatchRequestHomeScreen.fromDb reads
     * back: album groups in category 1, featured playlists in category 2, featured releases in
     * category 6 for gp and fabel and 2 for the others, banners under "-1".."-4"; the infos of
     * its albums too.
     */
    public void updateHomescreen(HomeScreen home) {
        inTransaction(db -> {
            putList(PLAYLIST_GROUPS, home.getGroupsOfPlaylists());
            putList("albumGroups1", home.getGroupsOfAlbums());
            putList("albums" + (BeatApp.config().checkFlavor("gp", "fabel") ? 6 : 2), home.getFeaturedReleases());
            putList(ARTISTS_HOMESCREEN, home.getArtists());
            putList(PODCASTS, home.getPodcasts());
            putBannerGroup("-1", home.getBannersTop());
            putBannerGroup("-2", home.getBannersFirst());
            putBannerGroup("-3", home.getBannersSecond());
            putBannerGroup("-4", home.getBannersThird());

            db.delete("cache", "list = ?", new String[]{FEATURED_PLAYLISTS});
            List<PlaylistType> featured = home.getFeaturedPlaylist();
            for (int i = 0; i < featured.size(); i++) {
                String id = featured.get(i).getId();
                insert(FEATURED_PLAYLISTS, id, i, null);
                // A list's playlists may come without tracks: they don't replace a stored copy
                // (which a downloaded playlist needs).
                if (!featured.get(i).getTracks().isEmpty() || !exists("cache", "list = ? AND id = ?", PLAYLIST, id)) {
                    putPlaylist(featured.get(i));
                }
            }
            updateAlbumsInfo(home.getFeaturedReleases());
            for (GroupsOfAlbums group : home.getGroupsOfAlbums()) {
                updateAlbumsInfo(group.albums);
            }
        });
    }

    private void putBannerGroup(String groupId, List<Banner> banners) {
        GroupsOfBanners group = new GroupsOfBanners();
        group.id = groupId;
        group.banners = banners;
        putItem(BANNER_GROUP, groupId, group);
    }

    // ---- favourites: kind is "tracks", "releases", "playlists" or "artists"

    /**
     * Replaces the favourites of a kind with these items (Track, AlbumInfo, PlaylistInfo or
     * Artist), storing each item too.
     */
    public void updateFavourites(String kind, List<? extends Parcelable> items) {
        inTransaction(db -> {
            db.delete("cache", "list = ?", new String[]{FAVOURITES + kind});
            for (int i = 0; i < items.size(); i++) {
                String id = idOf(items.get(i));
                insert(FAVOURITES + kind, id, i, null);
                putItem(itemKind(kind), id, items.get(i));
            }
        });
    }

    /**
     * On puts the id first in the kind's favourites; the lists below show it once its item is
     * stored.
     */
    public void setFavourite(String kind, String id, boolean favourite) {
        inTransaction(db -> {
            db.delete("cache", "list = ? AND id = ?", new String[]{FAVOURITES + kind, id});
            if (favourite) {
                Cursor c = db.rawQuery("SELECT MIN(position) FROM cache WHERE list = ?", new String[]{FAVOURITES + kind});
                try {
                    c.moveToFirst();
                    insert(FAVOURITES + kind, id, c.getInt(0) - 1, null);
                } finally {
                    c.close();
                }
            }
        });
    }

    public boolean isFavourite(String kind, String id) {
        return exists("cache", "list = ? AND id = ?", FAVOURITES + kind, id);
    }

    public ArrayList<Track> getFavouriteTracks() {
        ArrayList<Track> tracks = getListed(FAVOURITES + "tracks", TRACK, Track.CREATOR);
        for (Track track : tracks) {
            track.isFavourite = true;
        }
        return tracks;
    }

    public ArrayList<AlbumInfo> getFavouriteAlbums() {
        ArrayList<AlbumInfo> albums = getListed(FAVOURITES + "releases", ALBUM_INFO, AlbumInfo.CREATOR);
        for (AlbumInfo info : albums) {
            markAlbum(info);
        }
        return albums;
    }

    public ArrayList<PlaylistInfo> getFavouritePlaylists() {
        ArrayList<PlaylistInfo> playlists = getListed(FAVOURITES + "playlists", PLAYLIST_INFO, PlaylistInfo.CREATOR);
        for (PlaylistInfo info : playlists) {
            markPlaylist(info);
        }
        return playlists;
    }

    public ArrayList<Artist> getFavouriteArtists() {
        ArrayList<Artist> artists = getListed(FAVOURITES + "artists", ARTIST, Artist.CREATOR);
        for (Artist artist : artists) {
            artist.isFavourite = true;
        }
        return artists;
    }

    private static String itemKind(String favouritesKind) {
        switch (favouritesKind) {
            case "tracks":
                return TRACK;
            case "releases":
                return ALBUM_INFO;
            case "playlists":
                return PLAYLIST_INFO;
            default:
                return ARTIST;
        }
    }

    private static String idOf(Parcelable item) {
        if (item instanceof Track) {
            return ((Track) item).id;
        } else if (item instanceof AlbumInfo) {
            return ((AlbumInfo) item).id;
        } else if (item instanceof PlaylistInfo) {
            return ((PlaylistInfo) item).id;
        }
        return ((Artist) item).id;
    }

    /**
     * Forgets the signed-in user's favourites, playlists, autoloads and download marks.
     */
    public void clearUserData() {
        inTransaction(db -> {
            db.delete("cache", "list LIKE ? OR list = ?", new String[]{FAVOURITES + "%", USER_PLAYLISTS});
            db.delete("offline", null, null);
        });
        TrackStatusInformer.fill();
        EpisodeStatusInformer.fill();
    }

    // ---- users

    /**
     * The stored user profiles, or null when there are none.
     */
    public List<User> getUsersProfiles() {
        List<User> users = getList(USERS, User.CREATOR, -1);
        return users.isEmpty() ? null : users;
    }

    public void updateUsersProfiles(List<User> users) {
        inTransaction(db -> putList(USERS, users));
    }

    // ---- play queue

    public void savePlayQueue(List<String> trackIds, int positionInOrder) {
        inTransaction(db -> {
            db.delete("cache", "list IN (?, ?)", new String[]{PLAY_QUEUE, PLAY_QUEUE_POSITION});
            for (int i = 0; i < trackIds.size(); i++) {
                insert(PLAY_QUEUE, trackIds.get(i), i, null);
            }
            insert(PLAY_QUEUE_POSITION, null, positionInOrder, null);
        });
    }

    public ArrayList<String> getPlayQueueTrackIds() {
        return getIds(PLAY_QUEUE);
    }

    public int getPlayQueuePosition() {
        Cursor c = getReadableDatabase().query("cache", new String[]{"position"}, "list = ?",
                new String[]{PLAY_QUEUE_POSITION}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    // ---- downloads

    /**
     * Sets a track for download, or takes it off when forDownload is false; downloaded tells
     * whether its file is complete (status 3, else 1). TrackStatusInformer shows the same.
     */
    public void setTrackForDownload(String trackId, boolean forDownload, boolean downloaded) {
        int status = forDownload ? (downloaded ? 3 : 1) : 0;
        setOfflineStatus(KIND_TRACK, trackId, status);
        TrackStatusInformer.setStatus(trackId, status);
    }

    /**
     * The ids of the tracks set for download whose file is not complete, oldest first.
     */
    public ArrayList<String> getTracksForDownload() {
        return readIds(getReadableDatabase().query("offline", new String[]{"id"}, "kind = ? AND status = 1",
                new String[]{KIND_TRACK}, null, null, "rowid"));
    }

    /**
     * The downloaded tracks, newest first.
     */
    public ArrayList<Track> getOfflineTracks() {
        ArrayList<Track> tracks = getOffline(KIND_TRACK, TRACK, Track.CREATOR, " AND o.status = 3");
        for (Track track : tracks) {
            track.isFavourite = isFavourite("tracks", track.id);
        }
        return tracks;
    }

    public void setAlbumAutoload(String albumId, boolean autoload) {
        setOfflineStatus(KIND_ALBUM, albumId, autoload ? 1 : 0);
    }

    public boolean hasAlbumAutoload(String albumId) {
        return exists("offline", "kind = ? AND id = ?", KIND_ALBUM, albumId);
    }

    /**
     * The infos of the albums with autoload on, newest first.
     */
    public ArrayList<AlbumInfo> getAutoloadAlbums() {
        ArrayList<AlbumInfo> albums = getOffline(KIND_ALBUM, ALBUM_INFO, AlbumInfo.CREATOR, "");
        for (AlbumInfo info : albums) {
            markAlbum(info);
        }
        return albums;
    }

    public void setPlaylistAutoload(String playlistId, boolean autoload) {
        setOfflineStatus(KIND_PLAYLIST, playlistId, autoload ? 1 : 0);
    }

    public boolean hasPlaylistAutoload(String playlistId) {
        return exists("offline", "kind = ? AND id = ?", KIND_PLAYLIST, playlistId);
    }

    /**
     * The infos of the playlists with autoload on, newest first.
     */
    public ArrayList<PlaylistInfo> getAutoloadPlaylists() {
        ArrayList<PlaylistInfo> playlists = getOffline(KIND_PLAYLIST, PLAYLIST_INFO, PlaylistInfo.CREATOR, "");
        for (PlaylistInfo info : playlists) {
            markPlaylist(info);
        }
        return playlists;
    }

    /**
     * The offline status of every track ("track") or episode ("episode") set for download.
     */
    Map<String, Integer> getOfflineStatuses(String kind) {
        Map<String, Integer> statuses = new HashMap<>();
        Cursor c = getReadableDatabase().query("offline", new String[]{"id", "status"}, "kind = ?",
                new String[]{kind}, null, null, null);
        try {
            while (c.moveToNext()) {
                statuses.put(c.getString(0), c.getInt(1));
            }
        } finally {
            c.close();
        }
        return statuses;
    }

    /**
     * Status 0 removes the row; any other replaces it, which makes it the newest.
     */
    private void setOfflineStatus(String kind, String id, int status) {
        inTransaction(db -> {
            db.delete("offline", "kind = ? AND id = ?", new String[]{kind, id});
            if (status != 0) {
                ContentValues values = new ContentValues();
                values.put("kind", kind);
                values.put("id", id);
                values.put("status", status);
                db.insert("offline", null, values);
            }
        });
    }

    private <T> ArrayList<T> getOffline(String kind, String itemKind, Parcelable.Creator<T> creator, String andWhere) {
        return read(getReadableDatabase().rawQuery("SELECT c.data FROM offline o JOIN cache c ON c.list = ? AND c.id = o.id"
                + " WHERE o.kind = ?" + andWhere + " ORDER BY o.rowid DESC", new String[]{itemKind, kind}), creator);
    }

    // ---- the cache table

    private interface Work {
        void run(SQLiteDatabase db);
    }

    /**
     * Runs the writes as one transaction, one writer at a time.
     */
    private synchronized void inTransaction(Work work) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            work.run(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private boolean exists(String table, String where, String first, String second) {
        Cursor c = getReadableDatabase().query(table, null, where, new String[]{first, second}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private <T> T getItem(String kind, String id, Parcelable.Creator<T> creator) {
        List<T> items = read(getReadableDatabase().query("cache", new String[]{"data"}, "list = ? AND id = ?",
                new String[]{kind, id}, null, null, null), creator);
        return items.isEmpty() ? null : items.get(0);
    }

    private void putItem(String kind, String id, Parcelable item) {
        getWritableDatabase().delete("cache", "list = ? AND id = ?", new String[]{kind, id});
        insert(kind, id, 0, item);
    }

    /**
     * The list's objects in their order; limit -1 for all.
     */
    private <T> List<T> getList(String list, Parcelable.Creator<T> creator, int limit) {
        return read(getReadableDatabase().query("cache", new String[]{"data"}, "list = ?",
                new String[]{list}, null, null, "position", limit < 0 ? null : String.valueOf(limit)), creator);
    }

    private void putList(String list, List<? extends Parcelable> items) {
        getWritableDatabase().delete("cache", "list = ?", new String[]{list});
        for (int i = 0; i < items.size(); i++) {
            insert(list, null, i, items.get(i));
        }
    }

    /**
     * The objects, stored under itemKind, of a list of ids, in its order.
     */
    private <T> ArrayList<T> getListed(String list, String itemKind, Parcelable.Creator<T> creator) {
        return read(getReadableDatabase().rawQuery("SELECT c.data FROM cache l JOIN cache c ON c.list = ? AND c.id = l.id"
                + " WHERE l.list = ? ORDER BY l.position", new String[]{itemKind, list}), creator);
    }

    private ArrayList<String> getIds(String list) {
        return readIds(getReadableDatabase().query("cache", new String[]{"id"}, "list = ?",
                new String[]{list}, null, null, "position"));
    }

    /**
     * Reads and closes a cursor whose first column is ids.
     */
    private static ArrayList<String> readIds(Cursor c) {
        ArrayList<String> ids = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private void insert(String list, String id, int position, Parcelable item) {
        ContentValues values = new ContentValues();
        values.put("list", list);
        values.put("id", id);
        values.put("position", position);
        values.put("data", item == null ? null : marshall(item));
        getWritableDatabase().insert("cache", null, values);
    }

    /**
     * Reads and closes a cursor whose first column is Parcel bytes.
     */
    private static <T> ArrayList<T> read(Cursor c, Parcelable.Creator<T> creator) {
        ArrayList<T> items = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                items.add(unmarshall(c.getBlob(0), creator));
            }
        } finally {
            c.close();
        }
        return items;
    }

    private static byte[] marshall(Parcelable item) {
        Parcel parcel = Parcel.obtain();
        try {
            item.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    private static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
