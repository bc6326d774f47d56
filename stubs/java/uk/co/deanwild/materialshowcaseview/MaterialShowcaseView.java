/*
 * Stand-in for MaterialShowcaseView (uk.co.deanwild, not served here): a tutorial hint laid over the activity,
 * darkening everything but the showcased view and showing its tooltip, dismissed by a touch.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MaterialShowcaseView extends FrameLayout {

    /**
     * Where sequences keep their fired flags, by sequence id.
     */
    static final String PREFERENCES_NAME = "material_showcaseview_prefs";

    private static final int MASK_COLOR = Color.argb(204, 0, 0, 0);

    private final Activity activity;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect targetRect = new Rect();
    private View target;
    private boolean circleShape = true;
    private boolean fullWidth;
    private boolean dismissOnTouch;
    private boolean dismissOnTargetTouch;
    private boolean targetTouchable;
    private boolean renderOverNavigationBar;
    private ShowcaseTooltip tooltip;
    private View tooltipView;
    private Runnable onDismissed;

    private MaterialShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setClickable(true);
        setOnClickListener(view -> {
            if (dismissOnTouch) {
                dismiss();
            }
        });
    }

    public void setTarget(View target) {
        this.target = target;
        updateTargetRect();
    }

    /**
     * Forgets the fired flags of all sequences, so they show again.
     */
    public static void resetAll(Context context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

//---------------------------------------------------------------------------------------------------------------------

    /**
     * Lays the showcase over the window (over the navigation bar too when asked) or over the content.
     * onDismissed runs once it is taken away.
     */
    void show(Runnable onDismissed) {
        // Package-private here and run only by a sequence; the library's public show(Activity) can
        // wait a set delay and skips a single-use showcase that has already fired.
        this.onDismissed = onDismissed;
        ViewGroup parent = renderOverNavigationBar ? (ViewGroup) activity.getWindow().getDecorView() : activity.findViewById(android.R.id.content);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The view is removed at once; the library's showcase fades out first by default.
     */
    void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (onDismissed != null) {
                onDismissed.run();
            }
        }
    }

    /**
     * The target's bounds in this view's coordinates; true when they changed.
     */
    private boolean updateTargetRect() {
        Rect rect = new Rect();
        if (target != null && target.isAttachedToWindow() && isAttachedToWindow()) {
            int[] targetLocation = new int[2];
            int[] ownLocation = new int[2];
            target.getLocationInWindow(targetLocation);
            getLocationInWindow(ownLocation);
            int left = targetLocation[0] - ownLocation[0];
            int top = targetLocation[1] - ownLocation[1];
            rect.set(left, top, left + target.getWidth(), top + target.getHeight());
        }
        boolean changed = !rect.equals(targetRect);
        targetRect.set(rect);
        return changed;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateTargetRect();
        if (tooltipView != null) {
            tooltip.place(tooltipView, targetRect, getWidth(), getHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The target may move or appear after the showcase was laid out.
        if (updateTargetRect()) {
            requestLayout();
        }
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(MASK_COLOR);
        if (!targetRect.isEmpty()) {
            if (circleShape) {
                canvas.drawCircle(targetRect.exactCenterX(), targetRect.exactCenterY(), (float) Math.hypot(targetRect.width(), targetRect.height()) / 2, clearPaint);
            } else if (fullWidth) {
                canvas.drawRect(0, targetRect.top, getWidth(), targetRect.bottom, clearPaint);
            } else {
                canvas.drawRect(targetRect, clearPaint);
            }
        }
        canvas.restoreToCount(saveCount);
        super.dispatchDraw(canvas);
    }

    /**
     * A touch on a touchable target goes through to it (and dismisses the showcase when asked); every other
     * touch stays here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (targetTouchable && event.getActionMasked() == MotionEvent.ACTION_DOWN && targetRect.contains((int) event.getX(), (int) event.getY())) {
            if (dismissOnTargetTouch) {
                post(this::dismiss);
            }
            return false;
        }
        return super.onTouchEvent(event);
    }

//---------------------------------------------------------------------------------------------------------------------

    public static class Builder {

        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.setTarget(target);
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            showcaseView.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
            showcaseView.dismissOnTargetTouch = dismissOnTargetTouch;
            return this;
        }

        public Builder setTargetTouchable(boolean targetTouchable) {
            showcaseView.targetTouchable = targetTouchable;
            return this;
        }

        /**
         * The target shows through a circle around it (the default).
         */
        public Builder withCircleShape() {
            showcaseView.circleShape = true;
            return this;
        }

        /**
         * The target shows through a rectangle: its own bounds, or its rows across the whole width.
         */
        public Builder withRectangleShape(boolean fullWidth) {
            showcaseView.circleShape = false;
            showcaseView.fullWidth = fullWidth;
            return this;
        }

        public Builder setToolTip(ShowcaseTooltip tooltip) {
            if (showcaseView.tooltipView != null) {
                showcaseView.removeView(showcaseView.tooltipView);
            }
            showcaseView.tooltip = tooltip;
            showcaseView.tooltipView = tooltip.createView();
            showcaseView.addView(showcaseView.tooltipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            return this;
        }

        public Builder renderOverNavigationBar() {
            showcaseView.renderOverNavigationBar = true;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}
