/*
 * Paints a label centered in a filled circle with a stroked border. The circle's diameter is the
 * larger side of the label's text bounds plus twice the offset. The intrinsic width and height add
 * the border width on each side. Setters that change these inputs (label, text size, border width,
 * offset) recompute the geometry through updateDimensions. Color setters only update a paint and
 * invalidate.
 */
package de.talvivio.navigator.objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class TextCircleDrawable extends Drawable
{

  private Paint textPaint;
  private Paint backgroundPaint;
  private Paint borderPaint;

  private int labelColor = Color.BLACK;
  private int backgroundColor = Color.WHITE;
  private int borderColor = Color.BLACK;

  private int measuredWidth = 0;
  private int measuredHeight = 0;
  /**
   * Radius and centre are derived in updateDimensions from the label, not from the drawable's
   * bounds.
   */
  private int radius = 0;
  private int centerX = 0;
  private int centerY = 0;
  private int borderWidth = 5;
  private int textSize = 50;
  /**
   * Gap between the text box and the circle edge on each side.
   */
  private int offSet = 20;

  private String label;

  public TextCircleDrawable(String label)
  {
    this.label = label;
    init();
  }

  public TextCircleDrawable(String label, int labelColor, int backgroundColor, int borderColor)
  {
    this.label = label;
    this.labelColor = labelColor;
    this.backgroundColor = backgroundColor;
    this.borderColor = borderColor;
    init();
  }

  @Override
  public void draw(@NonNull Canvas canvas)
  {
    Rect bounds = getBounds();

    int length = bounds.width();
    int height = bounds.height();

    // position the text
    int xPos = length / 2;
    // The baseline sits at half the height minus the mean of descent and ascent, where ascent is
    // negative. Height 100, ascent −40 and descent 10 give 65.
    int yPos = (int) ((height / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));

    // draw the background and border
    canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
    // The stroke is centred on the radius, so half the border width lies outside it, inside the
    // margin that measuredWidth reserves.
    canvas.drawCircle(centerX, centerY, radius, borderPaint);

    // draw the text
    canvas.drawText(label, xPos, yPos, textPaint);
  }

  @Override
  public void setAlpha(int alpha)
  {
    textPaint.setAlpha(alpha);
    backgroundPaint.setAlpha(alpha);
    borderPaint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter)
  {
    textPaint.setColorFilter(colorFilter);
    backgroundPaint.setColorFilter(colorFilter);
    borderPaint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity()
  {
    // The area outside the circle stays transparent.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public int getIntrinsicWidth()
  {
    return measuredWidth;
  }

  @Override
  public int getIntrinsicHeight()
  {
    return measuredHeight;
  }

  private void init()
  {
    // define the background and border
    backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    backgroundPaint.setStyle(Paint.Style.FILL);
    backgroundPaint.setColor(backgroundColor);

    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setColor(borderColor);
    borderPaint.setStrokeWidth(borderWidth);

    // define the text that goes on it
    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextSize(textSize);
    textPaint.setColor(labelColor);
    textPaint.setTextAlign(Paint.Align.CENTER);

    updateDimensions();
  }

  private void updateDimensions()
  {
    if (textPaint != null && backgroundPaint != null && borderPaint != null)
    {
      // determine the required width/height to be fully visible and have a circle
      Rect bounds = new Rect();
      // Example: text bounds 40×30 with offset 20 give a diameter of 80 and radius 40. A border of
      // 5 then gives a measured size of 90 and centre 45. An empty label gives a diameter of twice
      // the offset.
      textPaint.getTextBounds(label, 0, label.length(), bounds);
      int maxWidth = Math.max(bounds.width(), bounds.height());
      maxWidth += 2 * offSet;

      // determine the radius of the outer circle
      radius = maxWidth / 2;

      // this is the measurement that will be used by a container
      measuredWidth = maxWidth + borderWidth * 2;
      measuredHeight = maxWidth + borderWidth * 2;

      // define the center of the circle, which is not the center of the view
      centerX = measuredWidth / 2;
      centerY = measuredHeight / 2;
    }
  }

  public void setLabel(String label)
  {
    this.label = label;
    updateDimensions();
    invalidateSelf();
  }

  public void setLabelColor(int labelColor)
  {
    this.labelColor = labelColor;
    textPaint.setColor(this.labelColor);
    invalidateSelf();
  }

  public void setBackgroundColor(int backgroundColor)
  {
    this.backgroundColor = backgroundColor;
    backgroundPaint.setColor(this.backgroundColor);
    invalidateSelf();
  }

  public void setBorderColor(int borderColor)
  {
    this.borderColor = borderColor;
    borderPaint.setColor(this.borderColor);
    invalidateSelf();
  }

  public int getBorderWidth()
  {
    return borderWidth;
  }

  /**
   * This setter, setTextSize and setOffset do not invalidate; a redraw waits for a later call such
   * as setLabel.
   */
  public void setBorderWidth(int borderWidth)
  {
    this.borderWidth = borderWidth;
    borderPaint.setStrokeWidth(borderWidth);
    updateDimensions();
  }

  public void setTextSize(int textSize)
  {
    this.textSize = textSize;
    textPaint.setTextSize(this.textSize);
    updateDimensions();
  }

  public int getOffset()
  {
    return offSet;
  }

  public void setOffset(int offSet)
  {
    this.offSet = offSet;
    updateDimensions();
  }

}
