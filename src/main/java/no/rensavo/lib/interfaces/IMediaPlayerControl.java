package no.rensavo.lib.interfaces;

/**
 * The controls a player screen offers to its seek bar and buttons.
 */
public interface IMediaPlayerControl {
    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    void seekTo(int position);

    boolean isPlaying();

    int getBufferPercentage();
}
