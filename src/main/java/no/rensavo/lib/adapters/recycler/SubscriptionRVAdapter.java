/*
 * Lists subscription plans between a header and a footer, with section titles, reading each plan
 * from a shared SubscriptionAdapterModel. getItemViewType fixes each row's type from its position
 * and the item count. onBindViewHolder turns a subscription row's position into a model index by
 * subtracting the header and the titles above it, and the row's click handler repeats that offset
 * when it reports the tapped plan. Row clicks are throttled to one per 300 ms across all rows
 * through the adapter's shared timestamp.
 */
package no.rensavo.lib.adapters.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blvibe.R;

import no.rensavo.lib.adapters.holders.SimpleTitleHolder;
import no.rensavo.lib.model.SubscriptionTitle;
import no.rensavo.lib.model.recycler.SubscriptionAdapterModel;

/**
 * Position 0 is the header, position 1 a title (and 6 too, past four subscriptions), the last
 * position the footer, and every other position in between a subscription row.
 */
public class SubscriptionRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private AppCompatActivity context;
    private SubscriptionAdapterModel mSubscriptionAdapterModel;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    private static final long CLICK_TIME_INTERVAL = 300;
    /**
     * The timestamp starts at construction, so taps in the first 300 ms after that are ignored.
     */
    private long mLastClickTime = System.currentTimeMillis();

    public static final int VIEW_HEADER = 0;
    public static final int VIEW_SUBSCRIPTION = 1;
    public static final int VIEW_FOOTER = 2;
    public static final int VIEW_TITLE = 3;

    /**
     * Receives the tapped plan and its index in the model, not its adapter position.
     */
    public interface OnItemClickListener {
        void onSubClicked(SubscriptionTitle subscriptionTitle, int position);
    }

    public SubscriptionRVAdapter(AppCompatActivity context, SubscriptionAdapterModel subscriptionAdapterModel) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mSubscriptionAdapterModel = subscriptionAdapterModel;
    }

    /**
     * Must be set before a subscription row is tapped, because the click handler calls it with no
     * null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewId) {
        switch (viewId) {
            case VIEW_HEADER:
                // Header, subscription and footer layouts are inflated here with attachToRoot
                // false; titles use SimpleTitleHolder's own factory.
                View viewPlay = mInflater.inflate(R.layout.sub_header_view, parent, false);
                return new HeaderItem(viewPlay);
            case VIEW_TITLE:
                return SimpleTitleHolder.getHolder(context, parent);
            case VIEW_SUBSCRIPTION:
                View viewPlaylist = mInflater.inflate(R.layout.listitem_subscription_new, parent, false);
                return new SubscriptionItem(viewPlaylist);
            case VIEW_FOOTER:
                View footer = mInflater.inflate(R.layout.sub_footer_view, parent, false);
                return new FooterItem(footer);
            default:
                throw new IllegalStateException("Unknown view type " + viewId);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeaderItem) {
            ((HeaderItem) viewHolder).bindView();
        } else if (viewHolder instanceof SubscriptionItem) {
            SubscriptionTitle subscriptionTitle = null;

            // Rows after the second title sit three places past their model index (header plus two
            // titles), and earlier rows two places. For example, position 2 reads plan 0, position
            // 5 plan 3 and position 7 plan 4.
            if(position > 6) {
                subscriptionTitle = mSubscriptionAdapterModel.getSubByPosition(position -3);

            } else {
                subscriptionTitle = mSubscriptionAdapterModel.getSubByPosition(position -2);
            }
            ((SubscriptionItem) viewHolder).bindView(subscriptionTitle);
        } else if (viewHolder instanceof FooterItem) {
            ((FooterItem) viewHolder).bindView();
        } else if ( viewHolder instanceof SimpleTitleHolder) {

            // Positions 1 and 6 each get their own header string; any other title position falls
            // back to empty text.
            String text = "";

            if (position == 1) {
                text = context.getString(R.string.header_mobile);
            } else if(position == 6) {
                text = context.getString(R.string.header_card);
            }

            ((SimpleTitleHolder)viewHolder).bind(text);
        }
    }

    @Override
    public int getItemCount() {
        // Past four subscriptions (a model count above 7) the title at position 6 adds a row.
        int count = mSubscriptionAdapterModel.getCount();
        // For example, a model count of 9 yields 10 rows, the last being the footer.
        return count > 7 ? count + 1 : count;
    }


    @Override
    public int getItemViewType(int position) {
        // The base result is ignored.
        super.getItemViewType(position);

        if (position == 0) {
            return VIEW_HEADER;
        } else if(position == 1 || (position == 6 && position != getItemCount() - 1)) {
            return VIEW_TITLE;
        } else if (position == getItemCount() - 1) {
            return VIEW_FOOTER;
        } else {
            return VIEW_SUBSCRIPTION;
        }
    }

    /**
     * Non-static so its click handler can read the adapter's listener and the shared click time.
     */
    final class SubscriptionItem extends RecyclerView.ViewHolder {

        View itemView;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvPlan)
        TextView tvPlan;
        @BindView(R.id.tvSub)
        TextView tvSub;
        @BindView(R.id.tvSubTitle)
        TextView tvSubTitle;
        @BindView(R.id.llContainer)
        LinearLayout llContainer;

        SubscriptionItem(View v) {
            super(v);
            this.itemView = v;

            ButterKnife.bind(this, itemView);
        }

        private void bindView(final SubscriptionTitle subscriptionTitle) {
            // Each bind replaces the handler, which captures that bind's plan.
            itemView.setOnClickListener(view -> {
                long currentTime = System.currentTimeMillis();
                if ((currentTime - mLastClickTime) < CLICK_TIME_INTERVAL) {
                    return;
                }
                mLastClickTime = currentTime;

                // Recomputes the offset from the live adapter position at click time, using the
                // same rule as onBindViewHolder.
                int offset = getAdapterPosition() > 6 ? 3 : 2;

                mOnItemClickListener.onSubClicked(subscriptionTitle, getAdapterPosition() - offset);
            });

            tvTitle.setText(subscriptionTitle.title);
            tvPlan.setText(subscriptionTitle.plan);
            tvSubTitle.setText(subscriptionTitle.desc);

            // Both branches set every text colour and the background, so a recycled row never
            // keeps the previous plan's styling. Subscribed plans get the plain background and the
            // click_sub label; the others get the selected drawable and the click_unsub label.
            if(subscriptionTitle.sub) {
                llContainer.setBackgroundColor(itemView.getResources().getColor(R.color.main_background));
                tvTitle.setTextColor(itemView.getResources().getColor(R.color.primary_font));
                tvSubTitle.setTextColor(itemView.getResources().getColor(R.color.primary_font));
                tvPlan.setTextColor(itemView.getResources().getColor(R.color.sub_plan_color));
                tvSub.setTextColor(itemView.getResources().getColor(R.color.primary_font));
                tvSub.setText(itemView.getResources().getString(R.string.click_sub));
            } else {
                llContainer.setBackgroundResource(R.drawable.selected_sub_bg);
                tvTitle.setTextColor(itemView.getResources().getColor(R.color.main_background));
                tvSubTitle.setTextColor(itemView.getResources().getColor(R.color.main_background));
                tvPlan.setTextColor(itemView.getResources().getColor(R.color.main_background));
                tvSub.setTextColor(itemView.getResources().getColor(R.color.main_background));
                tvSub.setText(itemView.getResources().getString(R.string.click_unsub));
            }

        }

    }

    /**
     * Static, unlike SubscriptionItem, because it needs nothing from the adapter; its bindView
     * sets nothing, so tvHeader stays as inflated.
     */
    public final static class HeaderItem extends RecyclerView.ViewHolder {

        @BindView(R.id.tvHeader)
        TextView tvHeader;

        HeaderItem(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }

        private void bindView() {
        }
    }

    /**
     * The footer text is set from a string resource on every bind.
     */
    public final static class FooterItem extends RecyclerView.ViewHolder {

        @BindView(R.id.tvFooter)
        TextView tvFooter;

        FooterItem(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }

        private void bindView() {
            tvFooter.setText(itemView.getResources().getString(R.string.subscription_footer));
        }
    }
}
