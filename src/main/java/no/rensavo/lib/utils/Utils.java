package no.rensavo.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers.
 */
public class Utils {

    private Utils() {
    }

    /**
     * The whole stream as UTF-8 text. A stream that fails, or was already consumed and closed,
     * gives what was read so far (usually "").
     */
    public static String readStream(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | IllegalStateException e) {
            Logger.e("Utils", e);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
