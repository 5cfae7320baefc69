package no.rensavo.lib.utils

import no.rensavo.lib.api.v2.IResultListener
import no.rensavo.lib.api.v2.RequestV2ArtistTrackTop
import no.rensavo.lib.api.v2.result.V2Result
import no.rensavo.lib.model.SearchResult
import no.rensavo.lib.model.StreamContext
import no.rensavo.lib.model.Track
import no.rensavo.lib.playback.PlaybackController

/**
 * When a single track is played add the top tracks of that artist to the queue
 */
class AutoPlayTopArtistTracksUseCase(private val playbackController: PlaybackController,
                                      private val artistId: String) {

    fun execute() {
        // Fetch top tracks only when exactly one track is queued, e.g. after a single track was
        // started.
        if (true == continueWithAutoPlay()) {
            // Offset 0 with the limit asks for the first 20 top tracks.
            RequestV2ArtistTrackTop(artistId, 0, TOP_TRACKS_AUTO_PLAY_LIMIT).exec(this.tracksListener)
        }
    }

    private fun continueWithAutoPlay(): Boolean {
        return playbackController.queueSize == 1 //we only autoplay when a single track is queued
    }

    private fun listToBeQueued(origList: List<Track?>, currentTrackId: String): List<Track?> {
        // Only the matching id is dropped; null entries stay, since a null id never equals
        // currentTrackId.
        return origList.filter { it?.id !=  currentTrackId }
    }

    //listener invoked when the top-tracks from api is loaded
    private val tracksListener: IResultListener<SearchResult<Track>> = object : IResultListener<SearchResult<Track>> {

        override fun onResult(result: V2Result<SearchResult<Track>>, tag: String?) {

            val tracks: SearchResult<Track>? = result.data

            val trackItems: ArrayList<Track>? = tracks?.items
            // A null result, null items or an empty list queue nothing.
            if (trackItems.isNullOrEmpty()) {
                //no meaningfull tracks to process
                return
            }

            // Checked again because the queue may have changed while the request ran; if more
            // tracks were queued meanwhile, nothing is added.
            if (true == continueWithAutoPlay()) {
                //we need to remove the currently playing track as it is already queued
                val trackListTosEnqueue = listToBeQueued(trackItems, playbackController.currentTrackInfo.id)

                //queue the tracks to the overall list. Next in line
                playbackController.playTrackConfig(trackListTosEnqueue,
                        PlaybackController.HowPlay.ADD_TO_QUEUE,
                        0,
                        -1L,
                        StreamContext(artistId, StreamContext.EntityType.ARTIST))
            }
        }
    }

    companion object {
        //number of top tracks requested for auto play
        const val TOP_TRACKS_AUTO_PLAY_LIMIT = 20
    }
}
