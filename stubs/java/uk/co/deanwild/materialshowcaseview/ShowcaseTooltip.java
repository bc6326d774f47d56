/*
 * Stand-in for ShowcaseTooltip of MaterialShowcaseView (uk.co.deanwild, not served here): the hint text of a
 * showcase, a rounded bubble placed above or left of the showcased view.
 */
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

public class ShowcaseTooltip {

    /**
     * Where the bubble sits next to the target.
     */
    public enum Position {
        /**
         * Only TOP and LEFT exist here; the library's enum also has RIGHT and BOTTOM.
         */
        TOP,
        LEFT
    }

    private final Context context;
    private CharSequence text;
    private Position position = Position.TOP;
    private int textColor = Color.BLACK;
    private int corner;
    private final Rect padding = new Rect();

    private ShowcaseTooltip(Context context) {
        this.context = context;
    }

    public static ShowcaseTooltip build(Context context) {
        return new ShowcaseTooltip(context);
    }

    /**
     * Corner radius of the bubble in pixels; also the space around its text and its distance from the target.
     */
    public ShowcaseTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public ShowcaseTooltip text(int textResId) {
        this.text = context.getString(textResId);
        return this;
    }

    public ShowcaseTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ShowcaseTooltip textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * The space in pixels the bubble keeps from the showcase's edges (for example the system bars).
     */
    public ShowcaseTooltip padding(int left, int top, int right, int bottom) {
        padding.set(left, top, right, bottom);
        return this;
    }

//---------------------------------------------------------------------------------------------------------------------

    View createView() {
        // A plain TextView on a rounded white shape, with no arrow pointing at the target, unlike
        // the library's bubble.
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(textColor);
        view.setPadding(corner, corner, corner, corner);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(corner);
        view.setBackground(background);
        return view;
    }

    /**
     * Measures the bubble within the showcase minus the padding and lays it out next to the target, moved
     * inside the padded area where it would leave it.
     */
    void place(View view, Rect target, int width, int height) {
        int maxWidth = Math.max(0, width - padding.left - padding.right);
        int maxHeight = Math.max(0, height - padding.top - padding.bottom);
        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        int left;
        int top;
        if (position == Position.LEFT) {
            left = target.left - corner - viewWidth;
            top = target.centerY() - viewHeight / 2;
        } else {
            left = target.centerX() - viewWidth / 2;
            top = target.top - corner - viewHeight;
        }
        left = Math.max(padding.left, Math.min(left, width - padding.right - viewWidth));
        top = Math.max(padding.top, Math.min(top, height - padding.bottom - viewHeight));
        view.layout(left, top, left + viewWidth, top + viewHeight);
    }
}
