/*
 * A button that takes its typeface from a required fontType style attribute, read once during
 * construction. init maps the codes "1" to "6" to the Roboto Black, Bold, Light, Medium, Regular
 * and Thin faces and hands the choice to TypefaceUtils.applyTypeFont. A missing or unlisted value
 * throws IllegalArgumentException, so every layout using this view must set the attribute.
 */
package no.rensavo.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.blvibe.R;

import no.rensavo.lib.utils.TypefaceUtils;

/**
 * Roboto button.
 *
 */
public class RobotoButton extends AppCompatButton {


    /**
     * Only the XML-inflation constructors exist, so the button is always built with attributes.
     * Passing defStyle 0 means no default style attribute is consulted.
     */
    public RobotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RobotoButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Reads index 0 of the RobotoButton styleable, taking defaults from defStyle. recycle is
     * called right after the read because the TypedArray must not be used once it is recycled.
     */
    private void init(final Context context, final AttributeSet attrs, final int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.RobotoButton, defStyle, 0);
        final String FontType = a.getString(0);
        a.recycle();

        // Throwing in the constructor aborts inflation of the whole layout, not just this view.
        if (FontType == null) {
            throw new IllegalArgumentException("attribute fontType must be defined");
        }

        // For example, fontType "3" selects RobotoLight, while "7" or "bold" falls through to
        // default and throws.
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
