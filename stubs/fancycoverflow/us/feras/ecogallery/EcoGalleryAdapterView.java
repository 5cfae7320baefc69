// Stand-in for EcoGalleryAdapterView (us.feras.ecogallery): the base of a gallery over an adapter;
// it holds the selected position and tells the OnItemSelectedListener of each new one.
package us.feras.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class EcoGalleryAdapterView<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;

    public interface OnItemSelectedListener {

        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    private OnItemSelectedListener onItemSelectedListener;
    private int selectedPosition = INVALID_POSITION;
    private int reportedPosition = INVALID_POSITION;

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract T getAdapter();

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    /** The listener hears of the new position once it is laid out (checkSelectionChanged). */
    protected void setSelectedPositionInt(int position) {
        selectedPosition = position;
    }

    protected void checkSelectionChanged(View selectedView) {
        if (reportedPosition == selectedPosition) return;
        reportedPosition = selectedPosition;
        if (onItemSelectedListener == null) return;
        if (selectedPosition == INVALID_POSITION) {
            onItemSelectedListener.onNothingSelected(this);
        } else {
            onItemSelectedListener.onItemSelected(this, selectedView, selectedPosition, getAdapter().getItemId(selectedPosition));
        }
    }
}
