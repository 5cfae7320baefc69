package no.rensavo.lib.interfaces;

/**
 * A pager page that is told when it becomes the selected one.
 */
public interface PagerListener {
    void onPageSelected();
}
