/*
 * Draws a round badge: a filled disc, a stroked ring on top of it and a centered text label, all
 * inside a square whose side is the larger of the max text width and height, plus padding and
 * border on each side. init builds the three Paint objects from the color, border and text-size
 * fields, and both constructors call it, so the setters and draw always find the paints in place.
 * draw and the intrinsic size both read getSize on every call, so size changes show on the next
 * draw. Only the label and color setters call invalidateSelf; the border, text size, offset and
 * max-text setters do not.
 */
package de.talvivio.navigator.objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class TourStationDrawable extends Drawable {
    private String label;
    private int labelColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;
    private int borderColor = Color.BLACK;
    /**
     * Both max text extents start at 0, so until they are set the side is only 2 * offset + 2 *
     * borderWidth, which is 50 pixels with the defaults.
     */
    private int maxTextWidth = 0;
    private int maxTextHeight = 0;
    private int borderWidth = 5;
    private int textSize = 50;
    private int offset = 20;

    private Paint textPaint;
    private Paint backgroundPaint;
    private Paint borderPaint;
    
    public TourStationDrawable(String label) {
        this.label = label;
        init();
    }

    public TourStationDrawable(String label, int labelColor, int backgroundColor, int borderColor) {
        this.label = label;
        this.labelColor = labelColor;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        init();
    }

    @Override
    public void draw(Canvas canvas) {
        // This is half the side length, used as the circle center on both axes; integer division
        // drops the odd pixel, e.g. side 51 gives center 25.
        int width = getSize() / 2;
        float x = width;
        float y = width;
        // vertically center the text around the circle's middle
        float textY = (int) (y - ((textPaint.descent() + textPaint.ascent()) / 2)) ;
        // The stroke is centered on the circle's path, so it reaches borderWidth / 2 beyond the
        // radius; with half side 25 and border 5 the radius is 20 and the ring ends at 22.5,
        // inside the bounds.
        float radius = width - borderWidth;

        // Fill first and stroke second, so the ring stays visible over the disc; the text is drawn
        // last so it sits on top of both.
        canvas.drawCircle(x, y, radius, backgroundPaint);
        canvas.drawCircle(x, y, radius, borderPaint);
        canvas.drawText(label, x, textY, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Paint.setColor replaces the whole ARGB value, so a later color setter overrides the
        // alpha set here for that paint.
        textPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        backgroundPaint.setColorFilter(colorFilter);
        borderPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The corners outside the circle are never painted, so the result is always partly
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return getSize();
    }

    @Override
    public int getIntrinsicHeight() {
        return getSize();
    }

    private int getSize() {
        // Square side from the larger text extent, e.g. width 120 and height 60 give 120 + 2 * 20
        // + 2 * 5 = 170.
        return (Math.max(maxTextWidth, maxTextHeight)) + offset * 2 + borderWidth * 2;
    }

    public void setMaxTextWidth(int maxTextWidth) {
        this.maxTextWidth = maxTextWidth;
    }

    public void setMaxTextHeight(int maxTextHeight) {
        this.maxTextHeight = maxTextHeight;
    }

    /**
     * The paints stay null until this runs; the setters and draw dereference them, so both
     * constructors call it before returning.
     */
    private void init() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
        
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(labelColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidateSelf();
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        textPaint.setColor(labelColor);
        invalidateSelf();
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidateSelf();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidateSelf();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * The new width changes the stroke, the radius and getSize, but nothing is invalidated here.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Returns the live paint used by draw, so changes made to it show up in later draws.
     */
    public Paint getTextPaint() {
        return textPaint;
    }
}
