/*
 * Renders one review row: the publication name, an optional title line and a score shown either as
 * a dice picture or as preformatted text. getLayoutRes picks the big or small layout. description
 * is nullable because it is looked up optionally, so bind checks it before use. A usable URL makes
 * the name's parent open that link in a viewing activity, and each bind resets every view it
 * touches, so recycled rows do not keep the previous review's state.
 */
package no.rensavo.lib.adapters.holders;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.blvibe.R;

import no.rensavo.lib.model.Review;

public class ReviewHolder extends BaseViewHolder {
    @BindView(R.id.diceImage)
    ImageView diceImage;
    @BindView(R.id.score)
    TextView score;
    @BindView(R.id.name)
    TextView name;
    @Nullable
    @BindView(R.id.description)
    TextView description;

    public static ReviewHolder getHolder(AppCompatActivity appCompatActivity, ViewGroup group, boolean largeItem) {
        return new ReviewHolder(LayoutInflater.from(appCompatActivity).inflate(getLayoutRes(largeItem), group, false), appCompatActivity);
    }

    public ReviewHolder(View view, AppCompatActivity appCompatActivity) {
        super(view, appCompatActivity);
    }

    public View bind(final Review data) {
        name.setText(data.publication);

        // The literal string "null" counts as no link, like null or empty. In that case the
        // listener is removed, so a reused row does not open the previous review's link. The cast
        // assumes the name's direct parent is a LinearLayout.
        if (data.url != null
                && !data.url.equals("")
                && !data.url.equals("null"))
            ((LinearLayout)name.getParent()).setOnClickListener(view -> openURL(data.url));
        else
            ((LinearLayout)name.getParent()).setOnClickListener(null);

        // An empty title hides the description. A null title fails the equalsIgnoreCase test and
        // takes the visible branch.
        if (description != null)
            if ("".equalsIgnoreCase(data.title))
                description.setVisibility(View.GONE);
            else {
                description.setVisibility(View.VISIBLE);
                description.setText(data.title);
            }


        try {


            // Dice are used only when the scale max parses to exactly 6. For example, max "6" with
            // value "4" shows the fourth dice picture, while max "10" shows the formatted text. A
            // non-numeric or null max or value throws NumberFormatException, and the catch then
            // shows the formatted text.
            if (Integer.valueOf(data.score.scale.max) <= 6 && Integer.valueOf(data.score.scale.max) >= 6) {
                diceImage.setVisibility(View.VISIBLE);
                score.setVisibility(View.GONE);
                switch (Integer.valueOf(data.score.value)) {
                    case 1:
                        diceImage.setImageResource(R.drawable.beat_dice_dark_01);
                        break;
                    case 2:
                        diceImage.setImageResource(R.drawable.beat_dice_dark_02);
                        break;
                    case 3:
                            diceImage.setImageResource(R.drawable.beat_dice_dark_03);
                        break;
                    case 4:
                        diceImage.setImageResource(R.drawable.beat_dice_dark_04);
                        break;
                    case 5:
                        diceImage.setImageResource(R.drawable.beat_dice_dark_05);
                        break;
                    case 6:
                        diceImage.setImageResource(R.drawable.beat_dice_dark_06);
                        break;
                    // A value outside 1 to 6 hides the dice, and score was already hidden above.
                    default:
                        diceImage.setVisibility(View.GONE);
                }

                // Tints whatever drawable the dice view holds with the score colour, using
                // multiply blending.
                diceImage.getDrawable().setColorFilter(appCompatActivity.getResources().getColor(R.color.score_font), PorterDuff.Mode.MULTIPLY);
            } else {
                diceImage.setVisibility(View.GONE);
                score.setVisibility(View.VISIBLE);
                score.setText(data.score.formatted);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            diceImage.setVisibility(View.GONE);
            score.setVisibility(View.VISIBLE);
            score.setText(data.score.formatted);
        }
        return itemView;
    }

    /**
     * Wraps the URL in an ACTION_VIEW intent and starts it from the holder's activity.
     */
    void openURL(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        appCompatActivity.startActivity(intent);
    }

    public static int getLayoutRes(boolean largeItem) {
        return largeItem ? R.layout.item_review_big : R.layout.item_review_small;
    }
}
