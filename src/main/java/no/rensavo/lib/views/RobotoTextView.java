/*
 * A text view that takes its typeface from a fontType style attribute when it is inflated with
 * attributes. init maps the codes "1" to "6" to the Roboto Black, Bold, Light, Medium, Regular and
 * Thin faces via TypefaceUtils.applyTypeFont. A missing or unlisted value throws
 * IllegalArgumentException.
 */
package no.rensavo.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blvibe.R;

import no.rensavo.lib.utils.TypefaceUtils;

/**
 * Custom TextView with Roboto fonts.
 *
 */
public class RobotoTextView extends AppCompatTextView {

    /**
     * Built from code there are no attributes, so init is skipped, and the view keeps its
     * inherited typeface without throwing.
     */
    public RobotoTextView(Context context) {
        super(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Index 0 of the RobotoTextView styleable holds fontType. defStyle supplies defaults, and the
     * TypedArray is recycled as soon as the string is read.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.RobotoTextView, defStyle, 0);
        final String FontType = a.getString(0);
        a.recycle();

        // Once attributes are given, fontType is mandatory, and a missing value fails inflation of
        // the enclosing layout.
        if (FontType == null) {
            throw new IllegalArgumentException("attribute fontType must be defined");
        }

        // For example, "6" applies RobotoThin, and any string outside "1" to "6" reaches default
        // and throws with that value in the message.
        switch (FontType) {
            case "1":
                TypefaceUtils.applyTypeFont(this, TypefaceUtils.FontType.RobotoBlack);
                break;
            case "2":
                TypefaceUtils.applyTypeFont(this, TypefaceUtils.FontType.RobotoBold);
                break;
            case "3":
                TypefaceUtils.applyTypeFont(this, TypefaceUtils.FontType.RobotoLight);
                break;
            case "4":
                TypefaceUtils.applyTypeFont(this, TypefaceUtils.FontType.RobotoMedium);
                break;
            case "5":
                TypefaceUtils.applyTypeFont(this, TypefaceUtils.FontType.RobotoRegular);
                break;
            case "6":
                TypefaceUtils.applyTypeFont(this, TypefaceUtils.FontType.RobotoThin);
                break;
            default:
                throw new IllegalArgumentException("fontType attribute illegal argument " + FontType);
        }
    }
}
