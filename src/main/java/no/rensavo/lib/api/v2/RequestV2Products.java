/*
 * Loads the subscription products on sale straight from the server each time. The "products" array
 * is parsed into Product objects. fromDb gives null and updatesDB is false, so nothing is cached.
 */
package no.rensavo.lib.api.v2;

import java.util.ArrayList;

import no.rensavo.lib.model.Product;
import no.rensavo.lib.model.SelfParcel;
import no.rensavo.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subscription products on sale.
 */
public class RequestV2Products extends DataFlowV2Request<ArrayList<Product>> {

    public static final String TYPE = "RequestV2Products";

    public RequestV2Products() {
        super(TYPE);
    }

    @Override
    ArrayList<Product> fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        restAPI.api().getProducts().enqueue(this);
    }

    @Override
    ArrayList<Product> parseData(JSONObject json) {
        // The list is created before parsing, so the result is never null. An answer without a
        // "products" array gives an empty list.
        ArrayList<Product> products = new ArrayList<>();
        try {
            JSONArray array = json.optJSONArray("products");
            for (int i = 0; array != null && i < array.length(); i++) {
                Product product = new Product();
                // Unlike the playlist parsers, fromJsonV2 here takes no cover size.
                product.fromJsonV2(array.getJSONObject(i));
                products.add(product);
            }
        } catch (JSONException e) {
            Logger.e(".v2api         ", e);
        }
        return products;
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        return false;
    }

    @Override
    protected SelfParcel<ArrayList<Product>> getSelfParcel() {
        return in -> in.createTypedArrayList(Product.CREATOR);
    }
}
