/*
 * Holds two untyped lists side by side and carries them through a Parcel. The getters hand out the
 * stored lists themselves. writeToParcel writes the first list before the second, and the Parcel
 * constructor reads them in that same order, so each list returns to its own field.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Two lists answered together, e.g. the downloaded tracks and the recently played ones. The
 * lists are raw because their element type depends on the request.
 */
@SuppressWarnings("rawtypes")
public class ListData implements Parcelable {

    private ArrayList firstList;
    private ArrayList secondList;

    public ListData(ArrayList firstList, ArrayList secondList) {
        this.firstList = firstList;
        this.secondList = secondList;
    }

    public ArrayList getFirstList() {
        return firstList;
    }

    public ArrayList getSecondList() {
        return secondList;
    }

    protected ListData(Parcel in) {
        // readArrayList uses this class's loader for elements that need a class lookup to be
        // rebuilt, such as Parcelable items held in the list.
        firstList = in.readArrayList(ListData.class.getClassLoader());
        secondList = in.readArrayList(ListData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(firstList);
        dest.writeList(secondList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ListData> CREATOR = new Creator<ListData>() {
        @Override
        public ListData createFromParcel(Parcel in) {
            return new ListData(in);
        }

        @Override
        public ListData[] newArray(int size) {
            return new ListData[size];
        }
    };
}
