package no.rensavo.lib.utils;

import android.widget.EditText;

/**
 * Checks that a value is there, and marks a wrong input.
 */
public class ValidationUtils {

    private ValidationUtils() {
    }

    /** A string is present when it is not null and not empty. */
    public static boolean present(String value) {
        return value != null && !value.isEmpty();
    }

    /** Any other value is present when it is not null (a String as above). */
    public static boolean present(Object value) {
        return value instanceof String ? present((String) value) : value != null;
    }

    /** Shows the error on the field and moves the focus there. */
    public static void setEditTextError(EditText editText, String error) {
        editText.setError(error);
        editText.requestFocus();
    }
}
