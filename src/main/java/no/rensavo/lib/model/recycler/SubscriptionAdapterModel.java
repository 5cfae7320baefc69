/*
 * Loads purchasable products and turns each one into a SubscriptionTitle row for a grid
 * RecyclerView. A row is marked unavailable when any subscription from LoginManager.getSubs
 * carries that product's id. loadSubsFromWeb fills products and subsList together from its
 * callback. The title helpers read products, while getCount and getSubByPosition read subsList.
 * The helpers take strings from the RecyclerView's context, so they need the view passed in to be
 * non-null.
 */
package no.rensavo.lib.model.recycler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blvibe.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.rensavo.lib.adapters.recycler.SubscriptionRVAdapter;
import no.rensavo.lib.api.LoginManager;
import no.rensavo.lib.api.v2.RequestV2Products;
import no.rensavo.lib.model.Product;
import no.rensavo.lib.model.Subscription;
import no.rensavo.lib.model.SubscriptionTitle;

public class SubscriptionAdapterModel
{
    /**
     * Filled in place from the load callback, one entry per kept product, in product order.
     */
    final List<SubscriptionTitle> subsList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Public, and swapped for a new list on each successful load, so a reference taken earlier
     * keeps the old products.
     */
    public List<Product> products = Collections.synchronizedList(new ArrayList<>());

    /**
     * Pads whole numbers to two digits: 3 becomes "03", while 12 stays "12".
     */
    private DecimalFormat formatter = new DecimalFormat("00");
    private RecyclerView rvSubscription;
    private SwipeRefreshLayout swipeRefreshLayout;


    public SubscriptionAdapterModel(RecyclerView rvSubscription, SwipeRefreshLayout swipeRefreshLayout)
    {
        this.rvSubscription = rvSubscription;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * The request runs asynchronously. Its callback replaces products and rebuilds subsList. The
     * refresh indicator stops whether or not data arrived.
     */
    public void loadSubsFromWeb()
    {
        final RequestV2Products requestV2Products = new RequestV2Products();
        requestV2Products.setRequestType("network");
        requestV2Products.exec((result,
                                error) -> {
            // When data is null, products and subsList keep their old contents.
            if (result.data != null)
            {
                ArrayList<Product> filtered = new ArrayList<>();
                // The double cast lets result.data be read as a list of Product without a
                // compile-time type check.
                for (Product product : (ArrayList<Product>) (ArrayList) result.data) {
                    // Products "5" and "6" are not offered
                    if(product.id.equalsIgnoreCase("5") || product.id.equalsIgnoreCase("6"))
                        continue;
                    filtered.add(product);
                }
                products = Collections.synchronizedList(filtered);


                // isAvailable turns false if any subscription has the product's id; the inner loop
                // keeps scanning after a match.
                ArrayList<Subscription> subs = LoginManager.getSubs();
                subsList.clear();
                for (Product product : products)
                {
                    boolean isAvailable = true;
                    for (int i = 0; i < subs.size(); i++)
                        if (product.id.equals(subs.get(i).productId))
                            isAvailable = false;

                    // Titles are built with padding, so an interval of 3 shows as "03".
                    SubscriptionTitle subscriptionTitle = new SubscriptionTitle(getSubTitle(product, true), product.description, getSubSubTitle(product), isAvailable);
                    subsList.add(subscriptionTitle);
                }
                if (rvSubscription != null)
                    rvSubscription.getAdapter().notifyDataSetChanged();
            }
            swipeRefreshLayout.setRefreshing(false);
        });
    }

    /**
     * Out-of-range positions give an empty string instead of throwing; the same holds for
     * getSubTitle by position.
     */
    public String getSubSubTitle(int position) {
        if(products != null && products.size() > position)
            return getSubSubTitle(products.get(position));
        return "";
    }

    /**
     * Interval 0 gives the trial text and 1 gives the unit as is. Any other value appends an s, so
     * 3 with unit "month" gives "months".
     */
    public String getSubSubTitle(Product product) {
        if(product.recurring_interval == 0)
            return rvSubscription.getContext().getString(R.string.trial_plan);
        if(product.recurring_interval == 1)
            return product.recurring_interval_unit;
        return product.recurring_interval_unit + "s";
    }

    public String getSubTitle(int position, boolean pad) {
        if(products != null && products.size() > position)
            return getSubTitle(products.get(position), pad);
        return "";
    }

    /**
     * Interval 0 gives the free-trial text. Otherwise pad picks "03" or "3" for an interval of 3.
     */
    public String getSubTitle(Product product, boolean pad) {
        if(product.recurring_interval == 0)
            return rvSubscription.getContext().getString(R.string.free_trial);
        return pad ? formatter.format(product.recurring_interval) : String.valueOf(product.recurring_interval);
    }


    public SubscriptionTitle getSubByPosition(int position)
    {
        return subsList.get(position);
    }

    /**
     * Always three more than the number of subscription rows: 3 rows give 6, and an empty subsList
     * gives 3.
     */
    public int getCount()
    {
        return subsList.size() - 1 + 4;
    }

    /**
     * A subscription row spans one column; every other type spans two.
     */
    public int getSpanSizeByType(int type)
    {
        if (type == SubscriptionRVAdapter.VIEW_SUBSCRIPTION)
            return 1;
        else
            return 2;
    }
}
