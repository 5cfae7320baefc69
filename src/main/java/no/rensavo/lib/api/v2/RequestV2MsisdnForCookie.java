package no.rensavo.lib.api.v2;

import android.os.Parcel;
import android.os.Parcelable;

import no.rensavo.lib.model.SelfParcel;

import org.json.JSONObject;

/**
 * Asks the carrier (header enrichment on the mobile connection) for the phone number of this
 * connection and its signature, for the automatic login. No number found is an error answer.
 */
public class RequestV2MsisdnForCookie extends DataFlowV2Request<RequestV2MsisdnForCookie.Msisdn> {

    public static final String TYPE = "RequestV2MsisdnForCookie";

    /**
     * @param silent the lookup's flag as the screens pass it (false); the answer is the same.
     */
    public RequestV2MsisdnForCookie(boolean silent) {
        super(TYPE);
    }

    @Override
    Msisdn fromDb() {
        return null;
    }

    @Override
    void fromWeb() {
        restAPI.api().msisdnForCookie().enqueue(this);
    }

    @Override
    Msisdn parseData(JSONObject json) {
        Msisdn msisdn = new Msisdn();
        msisdn.msisdn = json.optString("msisdn", null);
        msisdn.msisdn_signature = json.optString("msisdn_signature", null);
        return msisdn;
    }

    @Override
    void updateDb() {
    }

    @Override
    boolean updatesDB() {
        return false;
    }

    @Override
    protected SelfParcel<Msisdn> getSelfParcel() {
        return in -> in.readParcelable(Msisdn.class.getClassLoader());
    }

    /**
     * A phone number with the carrier's signature of it.
     */
    public static class Msisdn implements Parcelable {
        public String msisdn;
        public String msisdn_signature;

        public Msisdn() {
        }

        protected Msisdn(Parcel in) {
            msisdn = in.readString();
            msisdn_signature = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(msisdn);
            dest.writeString(msisdn_signature);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Msisdn> CREATOR = new Creator<Msisdn>() {
            @Override
            public Msisdn createFromParcel(Parcel in) {
                return new Msisdn(in);
            }

            @Override
            public Msisdn[] newArray(int size) {
                return new Msisdn[size];
            }
        };
    }
}
