package no.rensavo.lib.model.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.ArtistTop;
import no.rensavo.lib.model.Track;

/**
 * General model class used to manage UI data
 */
public class ArtistAdapterModel {
    /**
     * Starts as an empty ArtistTop. setArtistTop ignores null, so this field never becomes null
     * through it.
     */
    private ArtistTop artistTop;
    private RecyclerView rvReleases;

    public ArtistAdapterModel(RecyclerView rvReleases) {
        this.rvReleases = rvReleases;
        artistTop = new ArtistTop();
    }

    /**
     * Return amount of different data type elements which are stored
     * @return amount of different data type elements
     */
    public int getCount() {
        // This counts sections, not items: two fixed ones plus one each for non-empty tracks,
        // releases and videos. For example, 3 tracks, 0 releases and 2 videos give 4.
        int returnCount = 2; //two items are always present
        if(getTracksCount() != 0) {
            returnCount += 1;
        }
        if(getReleasesCount() != 0) {
            returnCount += 1;
        }
        if(getVideosCount() != 0) {
            returnCount += 1;
        }
        return returnCount;
    }

    /**
     * Returns cover url of the first album in album list
     * @return cover url of the first album in album list
     */
    public String getFirstReleaseCoverUrl() {
        if(artistTop != null) {
            if(artistTop.getAlbums() != null) {
                if(artistTop.getAlbums().size() > 0) {
                    // Returns null when the albums list is null or empty.
                    return artistTop.getAlbums().get(0).coverUrl;
                }
            }
        }
        return null;
    }

    /**
     * Sets all elements needed
     * @param artistTop model class containing all necessary data for this class
     */
    public void setArtistTop(ArtistTop artistTop) {
        // Null is ignored: the previous data is kept and the adapter is not notified.
        if(artistTop == null) {
            return;
        }
        this.artistTop = artistTop;
        // The RecyclerView must have an adapter before this call.
        rvReleases.getAdapter().notifyDataSetChanged();
    }

    /**
     * returns amount of releases
     * @return amount of releases
     */
    public int getReleasesCount() {
        if(artistTop == null) {
            return 0;
        }

        return artistTop.getAlbumsCount();
    }

    /**
     * returns amount of videos
     * @return amount of videos
     */
    public int getVideosCount() {
        if(artistTop == null) {
            return 0;
        }

        return artistTop.getVideosCount();
    }

    /**
     * Returns list of albums inside model class
     * @return list of albums inside model class
     */
    public List<AlbumInfo> getReleases() {
        if(artistTop == null) {
            return new ArrayList<>();
        }

        return artistTop.getAlbums();
    }

    /**
     * Returns amount of tracks
     * @return amount of tracks
     */
    public int getTracksCount() {
        if(artistTop == null) {
            return 0;
        }
        //track length limited to max 5 elements
        if(artistTop.getTracksCount() > 5) {
            return 5;
        }
        return artistTop.getTracksCount();
    }

    /**
     * Returns list of tracks
     * @return list of tracks
     */
    public List<Track> getTracks() {
        if(artistTop == null) {
            return new ArrayList<>();
        }

        return artistTop.getTracks();
    }


    /**
     * Returns list of video related AlbumInfo elements
     * @return list of video related AlbumInfo elements
     */
    public List<AlbumInfo> getVideos() {

        if(artistTop == null) {
            return new ArrayList<>();
        }

        return artistTop.getVideos();
    }

    /**
     * Returns model class itself
     * @return model class itself
     */
    public ArtistTop getArtistTop() {
        return artistTop;
    }
}
