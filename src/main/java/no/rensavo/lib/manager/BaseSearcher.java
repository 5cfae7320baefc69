package no.rensavo.lib.manager;

/**
 * A search whose results go out as "no.rensavo.SEARCH_RESULT" broadcasts.
 */
public abstract class BaseSearcher {

    /** The query as the requests send it. */
    protected String query;

    public abstract void search(String query);

    /** Asks for the next page of the current search. */
    public abstract void continueSearch();

    public void clean() {
        query = null;
    }
}
