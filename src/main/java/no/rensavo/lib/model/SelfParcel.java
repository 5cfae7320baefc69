package no.rensavo.lib.model;

import android.os.Parcel;

/**
 * Reads a request's result data back from a Parcel; each request says how its data type is read.
 */
public interface SelfParcel<T> {
    T from(Parcel in);
}
