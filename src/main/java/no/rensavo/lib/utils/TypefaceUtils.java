/*
 * Applies bundled fonts to text views, looking up each FontType's asset file name in a static map
 * and loading it from the assets "fonts/" folder. overrideTextFonts walks a view tree recursively
 * and passes each matching leaf view to applyTypeFont, except in the "splash" and "beat" flavors,
 * where it does nothing.
 */
package no.rensavo.lib.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import no.rensavo.lib.BeatApp;

public class TypefaceUtils {

    private static String FONT_DIR = "fonts/";

    /**
     * Every FontType constant currently has an entry. A new constant without one would resolve to
     * null and load "fonts/null".
     */
    private static Map<FontType, String> sFontNames = new HashMap<>();

    static {
        sFontNames.put(FontType.SofiaProSemiBold, "SofiaProSemiBold.otf");
        sFontNames.put(FontType.RobotoBlack, "Roboto-Black.ttf");
        sFontNames.put(FontType.RobotoBold, "Roboto-Bold.ttf");
        sFontNames.put(FontType.RobotoLight, "Roboto-Light.ttf");
        sFontNames.put(FontType.RobotoMedium, "Roboto-Medium.ttf");
        sFontNames.put(FontType.RobotoRegular, "Roboto-Regular.ttf");
        sFontNames.put(FontType.RobotoThin, "Roboto-Thin.ttf");
    }

    public enum FontType {
        RobotoBlack,
        RobotoBold,
        RobotoLight,
        RobotoMedium,
        RobotoRegular,
        RobotoThin,
        SofiaProSemiBold
    }

    public static void applyTypeFont(TextView textView, FontType fontType) {
        // A new Typeface is created from assets on each call, and Typeface.createFromAsset throws
        // a RuntimeException when the asset is missing.
        Typeface typeface = Typeface.createFromAsset(BeatApp.getAppContext().getAssets(), FONT_DIR + sFontNames.get(fontType));
        textView.setTypeface(typeface);
    }

    public static void overrideTextFonts(final View view, Class<?> baseClass, FontType fontType){
        if (BeatApp.config().checkFlavor("splash", "beat")) {
            return;
        }
        if (view == null)
            return;

        try {
            // ViewGroups are only recursed into, never tested against baseClass; only leaf views
            // are candidates.
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideTextFonts(child, baseClass, fontType);
                }
            } else if ((baseClass.isAssignableFrom(view.getClass()))) {
                if (view instanceof Button) {
                    Button button = (Button) view;
                    applyTypeFont(button, fontType);
                } else if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    applyTypeFont(textView, fontType);
                } else if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    applyTypeFont(editText, fontType);
                } else if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    applyTypeFont(checkBox, fontType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
