/*
 * Shows a list-style alert dialog inside a DialogFragment, built from either a plain item array or
 * a BaseAdapter, with one click listener handling taps in either. newInstance stores the adapter,
 * the listener and an empty title on the fragment. onCreateDialog chooses between items and
 * adapter and applies the dialog theme id from the app config. onStart then runs updateColors on
 * the shown dialog to tint the title divider and title text with the app's main color.
 */
package no.rensavo.lib.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.blvibe.R;

import no.rensavo.lib.BeatApp;
import no.rensavo.lib.utils.ValidationUtils;

/**
 * A class of alert dialog.
 */
public class AlertDialogContextMenu extends DialogFragment {

    /**
     * When non-null, this array takes precedence over the adapter in onCreateDialog.
     */
    private CharSequence[] items;
    private BaseAdapter adapter;
    /**
     * Receives the tapped row's position as its which argument, whether the rows come from the
     * items array or the adapter.
     */
    private DialogInterface.OnClickListener itemClickListener;
    private String title;


    /**
     * Looks up the platform title divider and title text views by resource name at runtime.
     * getIdentifier gives 0 when a name is absent, so either view may be missing, and each is
     * tinted only when found. Returns the same dialog so calls can be chained.
     */
    public static Dialog updateColors(Dialog da) {
        int color = da.getContext().getResources().getColor(R.color.main_color);
        int titleDividerId = da.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View titleDivider = da.findViewById(titleDividerId);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(color);
        }

        int textViewId = da.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = da.findViewById(textViewId);
        if (tv != null) {
            tv.setTextColor(color);
        }
        return da;
    }


    /**
     * Creates a new instance.
     *
     * @param adapter adapter
     * @param itemClickListener item click listener
     * @return AlertDialogContextMenu
     */
    public static AlertDialogContextMenu newInstance(BaseAdapter adapter, DialogInterface.OnClickListener itemClickListener) {
        final AlertDialogContextMenu instance = new AlertDialogContextMenu();
        instance.itemClickListener = itemClickListener;
        instance.title = "";
        instance.adapter = adapter;
        return instance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The two outer branches differ only in the FEATURE_NO_TITLE request made on the created
        // dialog's window. Within each branch, a non-null items array wins over the adapter.
        if (ValidationUtils.present(title)) {
            if (items != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), BeatApp.solver().config().getDialogThemeId()).
                        setTitle(this.title).
                        setItems(items, itemClickListener).
                        create();
                alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                return alertDialog;
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), BeatApp.solver().config().getDialogThemeId()).
                        setTitle(this.title).
                        setAdapter(adapter, itemClickListener).
                        create();
                alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                return alertDialog;
            }
        } else {
            if (items != null) {
                return new AlertDialog.Builder(getActivity(), BeatApp.solver().config().getDialogThemeId()).
                        setTitle(this.title).
                        setItems(items, itemClickListener).
                        create();
            } else {
                return new AlertDialog.Builder(getActivity(), BeatApp.solver().config().getDialogThemeId()).
                        setTitle(this.title).
                        setAdapter(adapter, itemClickListener).
                        create();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, which shows the dialog, so the title views exist by the time
        // updateColors searches for them.
        updateColors(getDialog());
    }
}
