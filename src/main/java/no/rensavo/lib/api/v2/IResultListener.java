package no.rensavo.lib.api.v2;

import no.rensavo.lib.api.v2.result.V2Result;

/**
 * Gets a request's result; source is "db" or "network", the stage that produced it.
 */
public interface IResultListener<T> {
    void onResult(V2Result<T> result, String source);
}
