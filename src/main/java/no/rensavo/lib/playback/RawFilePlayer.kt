/*
 * Plays one raw audio resource through an ExoPlayer that the constructor builds, wires and
 * prepares paused. play() starts it, and stop() fades the volume out over one second before
 * pausing and releasing it. Both stop() and the state listener release the shared player field,
 * the listener doing so when the audio reaches its end.
 */
package no.rensavo.lib.playback

import android.animation.ValueAnimator
import android.content.Context

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.RawResourceDataSource

import no.rensavo.lib.BeatApp
import no.rensavo.lib.utils.Logger

/**
 * Used to play local raw audio files
 *
 * @param appContext
 * @param rawResourceId - id of the raw resource to play, must not be 0
 */
class RawFilePlayer(appContext: Context, rawResourceId: Int) {

    lateinit var player: SimpleExoPlayer

    init {
        // A zero id is rejected before any player is built.
        if (rawResourceId == 0) {
            throw IllegalArgumentException("playRawPlayer. raw resource id is 0. Check this")
        }

        val bandwidthMeter = DefaultBandwidthMeter()
        val renderersFactory = DefaultRenderersFactory(appContext)
        val factory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(factory)
        player = ExoPlayerFactory.newSimpleInstance(BeatApp.getAppContext(), renderersFactory, trackSelector)

        player.addListener(object : Player.EventListener {

            /**
             * Located in package com.google.android.exoplayer2.Player
             */
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                    }
                    Player.STATE_ENDED -> {
                        // The player is released as soon as the audio finishes.
                        player.release()
                        Logger.i(".playback      ", "silent player end")
                    }
                    Player.STATE_IDLE -> {
                    }
                    Player.STATE_READY -> {
                        // READY is also reached right after prepare with playWhenReady still
                        // false, so only an actual start is logged.
                        val play = player.playWhenReady
                        if (play) {
                            Logger.i(".playback      ", "silent player started")
                        }
                    }
                    else -> {
                    }
                }
            }
        })

        val playbackSpeed = 1f
        // Speed and pitch are both 1, which is normal playback.
        player.setPlaybackParameters(PlaybackParameters(playbackSpeed, 1f))
        val uri = RawResourceDataSource.buildRawResourceUri(rawResourceId)
        val dataSpec = DataSpec(uri)
        val rawResourceDataSource = RawResourceDataSource(BeatApp.getAppContext())
        try {
            // Opening and closing here only checks the resource. Failures are printed and
            // swallowed, so construction still goes on to prepare the player.
            rawResourceDataSource.open(dataSpec)
        } catch (e: RawResourceDataSource.RawResourceDataSourceException) {
            e.printStackTrace()
        } finally {
            try {
                rawResourceDataSource.close()
            } catch (e: RawResourceDataSource.RawResourceDataSourceException) {
                e.printStackTrace()
            }
        }

        // The factory hands back this one data source on every call instead of
        // creating a new one.
        val factory2 = DataSource.Factory { rawResourceDataSource }
        val mediaSource: MediaSource = ExtractorMediaSource.Factory(factory2).createMediaSource(uri)
        // Preparing buffers the media while playWhenReady stays false, so nothing is heard until
        // play() is called.
        player.prepare(mediaSource)
        //we call play explicitly
        player.playWhenReady = false
    }

    fun play() {
        this.player.playWhenReady = true
    }

    fun stop() {
        // The fade runs from the current volume to 0, for example 1.0 down to 0 over 1000 ms.
        val valueAnimator = ValueAnimator.ofFloat(this.player.volume, 0f)
        valueAnimator.duration = 1000

        valueAnimator.addUpdateListener {
            val animatedValue = it.animatedValue as Float
            this.player.volume = animatedValue

            // ValueAnimator's final update delivers the exact end value 0f, which is when playback
            // is paused and the player released.
            if (animatedValue == 0f) {
                this.player.playWhenReady = false
                this.player.release()
            }
        }
        valueAnimator.start()
    }
}
