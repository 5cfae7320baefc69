/*
 * Lists the available streaming qualities as radio rows and marks the one whose audio format
 * equals the current format from StreamingQualityManager. Each bind fills name and subtitle from
 * the item and re-reads the current format. A row click is passed to the listener, which is
 * optional and can be chained through setOnItemClickListener.
 */
package no.rensavo.lib.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.blvibe.R;

import java.util.List;

import no.rensavo.lib.data.StreamingQualityManager;
import no.rensavo.lib.model.StreamingQuality;

public class StreamingQualityAdapter extends ArrayAdapter<StreamingQuality> {
    final LayoutInflater inflater;
    List<StreamingQuality> items;
    Context ctx;

    public StreamingQualityAdapter(Context context, List<StreamingQuality> items) {
        super(context, R.layout.listitem_streaming_quality, items);
        this.items = items;
        this.ctx = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public interface OnItemClickListener {
        void onStreamingQualityClicked(StreamingQuality quality, int position, View view);
    }

    private StreamingQualityAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public StreamingQualityAdapter setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
        return this;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StreamingQuality streamingQuality = items.get(position);
        ViewHolder holder;
        // Rows are reused only when they carry a cached holder; otherwise the layout is inflated
        // and its views are cached in the tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.listitem_streaming_quality, parent, false);
            holder = new ViewHolder();
            holder.txtName = convertView.findViewById(R.id.txtName);
            holder.txtSubtitle = convertView.findViewById(R.id.txtSubtitle);
            holder.rbtnSelected = convertView.findViewById(R.id.rbtnSelected);
            convertView.setTag(holder);
        }

        holder.txtName.setText(streamingQuality.getName());
        holder.txtSubtitle.setText(streamingQuality.getKbps());

        // The current format is read on every bind, so after a change and a redraw the check mark
        // moves to the matching row.
        StreamingQuality currentAudioFormat = StreamingQualityManager.get().getCurrentAudioFormat();
        // Both branches set the radio state explicitly, because a recycled row may still be
        // checked from its previous item.
        if (streamingQuality.getAudioFormat().equals(currentAudioFormat.getAudioFormat())) {
            holder.rbtnSelected.setChecked(true);
        } else {
            holder.rbtnSelected.setChecked(false);
        }

            // Set again on each bind so the callback gets this row's quality and position, not
            // those of the view's earlier use.
            convertView.setOnClickListener((c) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onStreamingQualityClicked(streamingQuality, position, c);
                }
            });

        return convertView;
    }

    public List<StreamingQuality> getItems() {
        return items;
    }


    class ViewHolder {
        TextView txtName;
        TextView txtSubtitle;
        AppCompatRadioButton rbtnSelected;
    }
}
