/*
 * A press review read from JSON, with an optional nested score and scale, and carried through a
 * Parcel. score and score.scale are created along with the object, so fromJsonV2 and the Parcel
 * constructor can fill their fields without null checks, and callers can reach score.scale.max
 * directly. The Parcel form flattens the nesting into six strings in a fixed order.
 */
package no.rensavo.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A press review of a release. Score values are strings, as the server sends them.
 */
public class Review implements Parcelable {

    public static class Scale {
        public String max;
    }

    public static class Score {
        public String value;
        public String formatted;
        public Scale scale = new Scale();
    }

    public String title;
    public String publication;
    public String url;
    public Score score = new Score();

    public Review() {
    }

    public void fromJsonV2(JSONObject json) {
        title = Json.str(json, "title");
        publication = Json.str(json, "publication");
        url = Json.str(json, "url");
        // Without a "score" object, all three score fields stay null. With a score but no "scale"
        // inside it, only max stays null.
        JSONObject scoreJson = json.optJSONObject("score");
        if (scoreJson != null) {
            score.value = Json.str(scoreJson, "value");
            score.formatted = Json.str(scoreJson, "formatted");
            JSONObject scaleJson = scoreJson.optJSONObject("scale");
            if (scaleJson != null) {
                score.scale.max = Json.str(scaleJson, "max");
            }
        }
    }

    /**
     * Reads the six strings back in the order writeToParcel writes them, straight into the nested
     * objects made by the field initialisers.
     */
    protected Review(Parcel in) {
        title = in.readString();
        publication = in.readString();
        url = in.readString();
        score.value = in.readString();
        score.formatted = in.readString();
        score.scale.max = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(publication);
        dest.writeString(url);
        dest.writeString(score.value);
        dest.writeString(score.formatted);
        dest.writeString(score.scale.max);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Review> CREATOR = new Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel in) {
            return new Review(in);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };
}
