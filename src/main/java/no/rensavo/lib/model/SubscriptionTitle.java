package no.rensavo.lib.model;

/**
 * A row of the subscription list: the period ("03"), the product's description, the unit
 * ("months"), and sub, true while the user does not hold this product.
 */
public class SubscriptionTitle {

    public String title;
    public String desc;
    public String plan;
    public boolean sub;

    public SubscriptionTitle(String title, String desc, String plan, boolean sub) {
        this.title = title;
        this.desc = desc;
        this.plan = plan;
        this.sub = sub;
    }
}
