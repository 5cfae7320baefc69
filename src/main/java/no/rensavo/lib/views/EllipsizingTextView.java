package no.rensavo.lib.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that ends in an ellipsis after a number of lines, and opens to its full length on a tap.
 */
public class EllipsizingTextView extends AppCompatTextView {
    private static final int ANIMATION_DURATION = 300;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Collapses the view to maxLines lines; each tap animates between that and the whole text.
     */
    public static void addTextViewExpandAnimation(final EllipsizingTextView textView, final int maxLines) {
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(maxLines);
        textView.setOnClickListener(v -> {
            boolean collapsed = textView.getMaxLines() == maxLines;
            int target = collapsed ? Math.max(fullLineCount(textView), maxLines) : maxLines;
            ObjectAnimator animation = ObjectAnimator.ofInt(textView, "maxLines", target);
            animation.setDuration(ANIMATION_DURATION).start();
        });
    }

    /**
     * The number of lines the whole text takes at the view's width (the view's own layout stops
     * at maxLines).
     */
    private static int fullLineCount(EllipsizingTextView textView) {
        int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        if (width <= 0) {
            return textView.getLineCount();
        }
        return new StaticLayout(textView.getText(), textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding()).getLineCount();
    }
}
