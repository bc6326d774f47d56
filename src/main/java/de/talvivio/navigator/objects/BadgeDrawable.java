/*
 * Draws a filled circle in the top-right corner of its bounds, optionally with a count centred in
 * it. The constructor fixes the colours and the size ratio. setCount and onBoundsChange mark the
 * text size as stale and invalidate the drawable. The next draw then runs calculateTextSize once
 * and caches the result for every later draw until another change.
 */
package de.talvivio.navigator.objects;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class BadgeDrawable extends Drawable {

    private final Paint badgePaint;
    private final Paint textPaint;
    private final Rect rectangle = new Rect();

    /**
     * Divisor of the smaller bounds side, giving the circle's diameter, so it must not be zero.
     */
    private final int badgeRatio;
    private int count = 0;
    private boolean hideCount = false;

    /**
     * Starts true so the first draw measures the text. Only a bounds change or setCount sets it again.
     */
    private boolean forceRedraw = true;
    private int cachedTextSize = 0;

    private static final int MAX_LOOPS = 100;
    /**
     * Text size step in calculateTextSize; RATE_OF_CHANGE - 1 is also the pixel tolerance between
     * the measured text and the target.
     */
    private static final int RATE_OF_CHANGE = 4;


    public BadgeDrawable(int count, int foregroundColor, int circleColor, int badgeRatio, boolean hideCount) {

        // Negative counts are ignored, leaving the count at 0.
        if (count >= 0) this.count = count;
        this.badgeRatio = badgeRatio;
        this.hideCount = hideCount;

        badgePaint = new Paint();
        badgePaint.setColor(circleColor);
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(foregroundColor);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        forceRedraw = true;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {

        // Without a pending bounds or count change the text size from the last measurement is reused.

        Rect bounds = getBounds();
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;

        // Despite its name this is the diameter. For example, 96x96 bounds with badgeRatio 2 give
        // 48, so the circle has radius 24, is centred at (72, 24) and touches the top and right
        // edges.
        int radius = Math.min(width, height) / badgeRatio;

        float circleX = width - (radius / 2f);
        float circleY = radius / 2f;

        canvas.drawCircle(circleX, circleY, radius / 2f, badgePaint);

        if (!hideCount) {
            // Counts above 99 show as 99, so at most two digits must fit.
            String text = this.count > 99 ? "99" : "" + this.count;
            if (forceRedraw) cachedTextSize = this.calculateTextSize(text, radius);
            int textSize = cachedTextSize;
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(text, 0, text.length(), rectangle);
            int textHeight = rectangle.bottom - rectangle.top;
            // Moving the baseline down by half the text height centres the glyphs vertically on
            // the circle.
            canvas.drawText(text, circleX, circleY + textHeight / 2f, textPaint);
        }

        forceRedraw = false;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * Negative values are ignored without a redraw.
     */
    public void setCount(int count) {

        if (count >= 0) {
            this.count = count;
            forceRedraw = true;
            invalidateSelf();
        }
    }

    /**
     * Starts at size 70 and steps by 4 until the larger side of the text bounds lands near
     * maxTextSize. It then returns two thirds of that size, truncated; a found size of 40 returns
     * 26.
     */
    private int calculateTextSize(String text, int maxTextSize) {

        boolean textSizeTooBig;
        boolean textSizeTooSmall;

        int initialTextSize = 70;
        int textSize = initialTextSize;

        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(text, 0, text.length(), rectangle);

        int measuredSize = Math.max(rectangle.width(), rectangle.height());

        // For measurements within 3 pixels of maxTextSize both flags are true, and the shrink
        // branch wins.
        textSizeTooBig = measuredSize + RATE_OF_CHANGE - 1 > maxTextSize;
        textSizeTooSmall = measuredSize - RATE_OF_CHANGE + 1 < maxTextSize;

        boolean resize = textSizeTooBig || textSizeTooSmall;
        int loopCounter = 0;
        while (resize && loopCounter < MAX_LOOPS) {

            if (textSizeTooBig) {
                textSize -= RATE_OF_CHANGE;
            } else {
                textSize += RATE_OF_CHANGE;
            }

            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(text, 0, text.length(), rectangle);

            measuredSize = Math.max(rectangle.width(), rectangle.height());

            // keep stepping in the same direction until the measured size crosses the limit
            resize = textSizeTooBig
                    ? measuredSize + RATE_OF_CHANGE - 1 > maxTextSize
                    : measuredSize - RATE_OF_CHANGE + 1 < maxTextSize;

            loopCounter++;

            // Recomputed on each step, so a search that began by growing switches to shrinking
            // once the measurement exceeds maxTextSize - 3; MAX_LOOPS still bounds it.
            textSizeTooBig = measuredSize + RATE_OF_CHANGE - 1 > maxTextSize;
        }

        textSize = (int) (textSize * 0.66);

        return textSize;
    }
}
