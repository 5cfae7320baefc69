package no.rensavo.lib;

/**
 * Actions that come with a broadcast or a queue request.
 */
public class BroadcastAction {

    /** Where queued music goes: played now, or after the queue. */
    public enum CustomAction {
        PLAY_NOW, PLAY_LATER
    }
}
