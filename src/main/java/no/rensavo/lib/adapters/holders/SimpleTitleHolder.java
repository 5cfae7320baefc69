/*
 * Holds a single title line. getHolder inflates the row without attaching it to the parent, as
 * RecyclerView expects, and bind sets the text each time the row is reused.
 */
package no.rensavo.lib.adapters.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

public class SimpleTitleHolder extends BaseViewHolder {

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    public static SimpleTitleHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup parent) {
        View view = LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(), parent, false);
        return new SimpleTitleHolder(view, appCompatActivity);
    }

    public SimpleTitleHolder(View itemView, AppCompatActivity appCompatActivity) {
        super(itemView, appCompatActivity);
    }

    /**
     * Overwrites any earlier title, so a recycled row never keeps stale text.
     */
    public void bind(String title) {
        tvTitle.setText(title);
    }

    public static int getLayoutRes() {
        return R.layout.item_simple_title;
    }
}
