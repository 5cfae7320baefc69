/*
 * Holds the data behind an album screen's RecyclerView: an AlbumType with the album's tracks and
 * reviews, plus extended info with the artist bio, similar albums and other releases. Setters
 * replace data and notify the adapter; setAlbumExtendInfo first removes the shown album from the
 * related lists. The count getters tell the adapter how many rows each section needs.
 */
package no.rensavo.lib.model.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import no.rensavo.lib.model.AlbumExtendInfo;
import no.rensavo.lib.model.AlbumInfo;
import no.rensavo.lib.model.AlbumType;
import no.rensavo.lib.model.ArtistBio;
import no.rensavo.lib.model.Review;
import no.rensavo.lib.model.Track;

public class ArtistAlbumAdapterModel {
    private RecyclerView rvBooks;
    private AlbumType albumType;
    private AlbumExtendInfo albumExtendInfo;

    /**
     * The album starts wrapped in a new AlbumType, and the extended info stays empty until
     * setAlbumExtendInfo is called.
     */
    public ArtistAlbumAdapterModel(RecyclerView rvBooks, AlbumInfo albumInfo) {
        this.rvBooks = rvBooks;
        albumType = new AlbumType();
        albumType.setAlbumInfo(albumInfo);
        albumExtendInfo = new AlbumExtendInfo();
    }

    public void notifyTracks() {
        rvBooks.getAdapter().notifyDataSetChanged();
    }

    public ArtistAlbumAdapterModel setAlbumType(AlbumType albumType) {
        this.albumType = albumType;
        rvBooks.getAdapter().notifyDataSetChanged();
        return this;
    }

    public ArtistAlbumAdapterModel setAlbumExtendInfo(AlbumExtendInfo albumExtendInfo) {
        this.albumExtendInfo = albumExtendInfo;
        deleteCopies();
        rvBooks.getAdapter().notifyDataSetChanged();
        return this;
    }

    public int getReviewCount() {
        return albumType.getAlbumInfo().reviews.size();
    }

    public Review getReviewByPosition(int i) {
        return albumType.getAlbumInfo().reviews.get(i);
    }
    public int getTrackCount() {
        return albumType.size();
    }

    /**
     * Adds one row to the reviews when any exist, so 3 reviews give 4 and 0 reviews give 0.
     */
    public int getAllViewReviewCount(){
        return getReviewCount() > 0 ? getReviewCount()+1 : 0;
    }

    public List<Track> getTracks() {
        return albumType.getTracks();
    }

    public Track getTrackByPosition(int i) {
        return albumType.getTracks().get(i);
    }

    public AlbumType getAlbumType() {
        return albumType;
    }

    public int getBioCount(){
        return 0;
    }



    /**
     * Returns null unless the bio exists with a non-empty summary, so a blank bio is treated as
     * absent.
     */
    public ArtistBio getBio(){
        if(albumExtendInfo != null && albumExtendInfo.getArtistBio() != null && albumExtendInfo.getArtistBio().summary != null && !albumExtendInfo.getArtistBio().summary.equals(""))
            return albumExtendInfo.getArtistBio();
        else
            return null;
    }

    public void notifyHeader(){
        // Refreshes only the item at adapter position 0.
        rvBooks.getAdapter().notifyItemChanged(0);
    }

    public List<AlbumInfo> getSimilarAlbums(){
        if(albumExtendInfo == null)
            return null;
        return albumExtendInfo.getSimilarAlbums();
    }
    public List<AlbumInfo> getOtherAlbums(){
        if(albumExtendInfo == null)
            return null;
        return albumExtendInfo.getOtherReleases();
    }

    /**
     * Yields 1 or 0, a single row for the whole list when it is non-empty, not the number of
     * albums; getOtherCount works the same way.
     */
    public int getSimilarCount(){
        return albumExtendInfo != null && albumExtendInfo.getSimilarAlbums() != null && albumExtendInfo.getSimilarAlbums().size() > 0 ? 1 : 0;
    }

    public int getOtherCount(){
        return albumExtendInfo != null && albumExtendInfo.getOtherReleases() != null && albumExtendInfo.getOtherReleases().size() > 0 ? 1 : 0;
    }

    /**
     * This method is used to remove the same album id from other and similar album lists
     */
    private void deleteCopies(){
        // When other releases are null, the method returns before the similar albums are checked.
        if(albumExtendInfo == null || albumExtendInfo.getOtherReleases() == null)
            return;
        // Removes at most the first entry whose id matches the shown album; the break also avoids
        // skipping an element after the removal shifts the list.
        for (int i = 0; i < albumExtendInfo.getOtherReleases().size(); i++) {
            if (albumExtendInfo.getOtherReleases().get(i).id.equals(albumType.getId())) {
                albumExtendInfo.getOtherReleases().remove(i);
                break;
            }
        }

        if(albumExtendInfo.getSimilarAlbums() == null)
            return;
        for (int i = 0; i < albumExtendInfo.getSimilarAlbums().size(); i++) {
            if (albumExtendInfo.getSimilarAlbums().get(i).id.equals(albumType.getId())) {
                albumExtendInfo.getSimilarAlbums().remove(i);
                break;
            }
        }
    }


}
