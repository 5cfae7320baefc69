package no.rensavo.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One line of the runtime log, with the time it was added.
 */
public class RuntimeLogMessage {

    public final String message;
    public final boolean isError;
    public final long time;

    public RuntimeLogMessage(String message, boolean isError) {
        this.message = message;
        this.isError = isError;
        this.time = System.currentTimeMillis();
    }

    /** "HH:mm:ss message" */
    public String messageWithTime() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(time)) + " " + message;
    }
}
