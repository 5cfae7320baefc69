package no.rensavo.lib.utils

import no.rensavo.lib.model.AlbumType
import no.rensavo.lib.model.StreamContext
import no.rensavo.lib.playback.PlaybackController

/**
 * Handles start and resume related logic for when a play button is clicked on an album
 */
class StartPlaybackUseCase(private val playbackController: PlaybackController,
                           private val albumType: AlbumType) {

    /**
     * decide if we should start or resume or keep playing
     * returns true if playback was resumed or started.
     */
    fun resolvePlaybackStart(): Boolean {

        // Resume is checked first, so a paused session on this same album continues instead of
        // restarting.
        if (resumeNeeded()) {
            //we need to Resume
            playbackController.resume()
            return true
        }

        // A restart also happens while vibe radio plays. Any other active playback, even of a
        // different album, is left untouched and yields false.
        if (restartNeeded()) {
            //we should start the album from its first track
            playbackController.playTrackConfig(albumType.tracks,
                    PlaybackController.HowPlay.PLAY_NOW,
                    0,
                    -1L,
                    StreamContext(albumType.id, StreamContext.EntityType.ALBUM))
            return true
        }

        //keep playing
        return false
    }

    private fun restartNeeded(): Boolean {
        return !playbackController.isPlaying || playbackController.isVibeRadioPlaying
    }


    /**
     * Album ids are compared ignoring case.
     */
    private fun resumeNeeded(): Boolean {
        //an album is paused. Resume from paused if album is same as where we paused from
        return playbackController.currentTrackInfo?.streamContext != null &&
                playbackController.currentTrackInfo.streamContext.entityType == StreamContext.EntityType.ALBUM &&
                playbackController.isPausing &&
                playbackController.currentTrackInfo.streamContext.entityId.equals(albumType.id, true)
    }
}
