package no.rensavo.lib.interfaces;

/**
 * Told the outcome of an action: code 0 success (message then carries the result), another code
 * the failure (an HTTP status, -1 cancelled).
 */
public interface UpdateListener {
    void onUpdate(int code, String message);
}
