/*
 * Shared behaviour for map buttons implemented by Android views. Implementations provide plain
 * view accessors plus a Handler that supplies a design manager. Default methods use these
 * accessors to size the button square and to build image matrices from the current drawable's
 * intrinsic size: scale about the centre, move, rotate about a proportional pivot, or fit the
 * drawable into the square button keeping its aspect ratio. The Matrix methods all call
 * getDrawable() without a null check, so they need a drawable to be set.
 */
package de.talvivio.navigator.views;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.talvivio.navigator.base.LBVisualComponent;
import de.talvivio.navigator.managers.AndroidDesignManager;

public interface MapButton extends LBVisualComponent {

    Handler getButtonHandler();

    void setButtonHandler(Handler buttonHandler);

    int getId();

    void setVisibility(int visibility);

    Drawable getDrawable();

    int getWidth();

    int getHeight();

    void setImageMatrix(Matrix transform);

    void setLayoutParams(ViewGroup.LayoutParams params);

    ViewGroup.LayoutParams getLayoutParams();

    /**
     * Makes the button a dimens by dimens square. The cast assumes ConstraintLayout parameters,
     * and a view that has not been given layout parameters yet is left unchanged.
     */
    default void scaleButton(int dimens) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        if (params != null) {
            params.height = dimens;
            params.width = dimens;
            setLayoutParams(params);
        }
    }

    /**
     * Scales about the drawable's centre. With a 100 by 100 drawable and scale 0.5, the image is
     * halved and then shifted by 100 times 0.25, which is 25 on each axis, so it covers 25 to 75
     * and stays centred.
     */
    default Matrix generateScaleMatrix(float scale) {
        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        int intrinsicHeight = getDrawable().getIntrinsicHeight();
        Matrix transform = new Matrix();
        transform.postScale(scale, scale);
        float translationProportion = (1 - scale) / 2;
        transform.postTranslate(intrinsicWidth * translationProportion, intrinsicHeight * translationProportion);
        return transform;
    }

    /**
     * The proportions are fractions of the drawable's intrinsic size. For example, 0.1 and 0 on a
     * 200 pixel wide drawable move it 20 pixels right.
     */
    default Matrix generateMovedMatrix(float movementWidthProportion, float movementHeightProportion) {
        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        int intrinsicHeight = getDrawable().getIntrinsicHeight();
        Matrix transform = new Matrix();
        transform.postTranslate(movementWidthProportion * intrinsicWidth, movementHeightProportion * intrinsicHeight);
        return transform;
    }

    /**
     * The pivot is given as a fraction of the intrinsic size, so 0.5 and 0.5 rotate about the
     * drawable's centre.
     */
    default Matrix generateRotatedMatrix(float rotationDegree, float pivotXProportion, float pivotYProportion) {
        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        int intrinsicHeight = getDrawable().getIntrinsicHeight();
        Matrix transform = new Matrix();
        transform.postRotate(rotationDegree, intrinsicWidth * pivotXProportion, intrinsicHeight * pivotYProportion);
        return transform;
    }

    /**
     * Fits the drawable into a square of the design manager's scaled button size, keeping its
     * aspect ratio and centring it along the shorter side. For example, a 50 by 100 drawable in a
     * 120 button gives a border of (120 minus 0.5 times 120) divided by 2, which is 30, so the
     * target is 30,0 to 90,120. Rounding the left or top edge up and the right or bottom edge down
     * keeps the target inside the button. This needs a button handler to be set.
     */
    default Matrix generateRectToRectMatrix() {
        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        int intrinsicHeight = getDrawable().getIntrinsicHeight();

        int buttonWidth = getButtonHandler().getDesignManager().getScaledButtonSize();
        int buttonHeight = buttonWidth;

        int left;
        int top;
        int right;
        int bottom;
        if (intrinsicWidth < intrinsicHeight) {
            double border = buttonWidth - ((double) intrinsicWidth / (double) intrinsicHeight) * (double) buttonWidth;
            border = border / 2;

            left = (int) Math.ceil(border);
            top = 0;

            right = (int) Math.floor(buttonWidth - border);
            bottom = buttonHeight;
        } else {
            double border = buttonHeight - ((double) intrinsicHeight / (double) intrinsicWidth) * (double) buttonHeight;
            border = border / 2;

            left = 0;
            top = (int) Math.ceil(border);

            right = buttonWidth;
            bottom = (int) Math.floor(buttonHeight - border);
        }

        Matrix transform = new Matrix();
        transform.setRectToRect(new RectF(0, 0, intrinsicWidth, intrinsicHeight), new RectF(left, top, right, bottom), Matrix.ScaleToFit.FILL);
        return transform;
    }

    /**
     * Callback supplied by the owner of the button, giving access to logging and to the design
     * manager that drives sizes and colours.
     */
    interface Handler {

        void log(String logMessage);

        AndroidDesignManager getDesignManager();

    }

}
