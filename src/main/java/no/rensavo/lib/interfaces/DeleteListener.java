package no.rensavo.lib.interfaces;

/**
 * Told which row of a list the user deleted.
 */
public interface DeleteListener {
    void onDeletePosition(int position);
}
