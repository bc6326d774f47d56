/*
 * Replaces a span of text with a road sign. The sign is a rounded rectangle in the road's
 * background color, an inner rounded outline in its foreground color, and the label in the
 * foreground color. getSize reserves the text width plus padding and both borders on each side.
 * The label and its index range come from RoadInformation, which supplies either the sign text or
 * the title.
 */
package de.talvivio.navigator.objects;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class StreetSignBackground extends ReplacementSpan
{

  private final String text;
  private final int startIndex;
  private final int endIndex;
  private final float radius;
  private final float innerBorder;
  private final float outerBorder;
  private final float paddingHorizontal;
  private final float paddingVertical;
  private final int foregroundColor;

  private RectF paintRect = new RectF();
  private Paint paintSign = new Paint();
  private Paint paintInnerBorder = new Paint();
  private Paint paintOuterBorder = new Paint();

  /**
   * Defaults to the road title rather than the sign text.
   */
  public StreetSignBackground(RoadInformation roadInformation, int radius, float innerBorder, float outerBorder, float paddingHorizontal, float paddingVertical)
  {
    this(roadInformation, radius, innerBorder, outerBorder, paddingHorizontal, paddingVertical, false);
  }

  public StreetSignBackground(RoadInformation roadInformation, int radius, float innerBorder, float outerBorder, float paddingHorizontal, float paddingVertical, boolean isOriginalSign)
  {
    text = isOriginalSign ? roadInformation.getSign() : roadInformation.getTitle();
    startIndex = roadInformation.getStart();
    endIndex = roadInformation.getEnd();
    this.radius = radius;
    this.innerBorder = innerBorder;
    this.outerBorder = outerBorder;
    this.paddingHorizontal = paddingHorizontal;
    this.paddingVertical = paddingVertical;
    foregroundColor = roadInformation.getForegroundColor();

    paintSign.setColor(roadInformation.getBackgroundColor());
    paintInnerBorder.setColor(foregroundColor);
    paintInnerBorder.setStyle(Paint.Style.STROKE);
    paintInnerBorder.setStrokeWidth(innerBorder);

    paintOuterBorder.setColor(roadInformation.getBackgroundColor());
    paintOuterBorder.setStyle(Paint.Style.STROKE);
    paintOuterBorder.setStrokeWidth(innerBorder + outerBorder);
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetrics)
  {
    // Example: text 100 px, padding 6, inner border 2 and outer border 3 give 100 + 12 + 4 + 6 =
    // 122.
    return (int) (paint.measureText(text, start, end) + 2 * paddingHorizontal + 2 * innerBorder + 2 * outerBorder);
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
  {
    // Ranges outside the passed text draw nothing.
    if (start > end || start < 0 || end > text.length())
      return;

    Rect textBounds = new Rect();
    float textHeightWithSubScript;

    // Measures the label first at full size, then at 85%. Half the height difference raises the
    // baseline: heights 20 and 17 lift it by 1.5 px.
    paint.getTextBounds(this.text, startIndex, endIndex, textBounds);
    textHeightWithSubScript = textBounds.height();

    // change text settings to get the correct text bounds
    float temporaryTextSize = paint.getTextSize();
    // The paint keeps this reduced size afterwards, so the label is drawn at 85% and the box is
    // fitted around the smaller glyphs.
    paint.setTextSize(temporaryTextSize * 0.85f);
    paint.getTextBounds(this.text, startIndex, endIndex, textBounds);

    float textWidth = textBounds.width();
    float textHeight = textBounds.height();

    // The text starts after the left padding and both borders. The box's right edge adds the
    // borders and padding after the text width.
    float left = x + paddingHorizontal + innerBorder + outerBorder;
    float bottomPositionAdjusted = y - (textHeightWithSubScript - textHeight) / 2;
    float right = left + textWidth + innerBorder + outerBorder + paddingHorizontal;
    float topPosition = bottomPositionAdjusted - textHeight - paddingVertical - innerBorder - outerBorder;
    float bottomPosition = bottomPositionAdjusted + paddingVertical + innerBorder + outerBorder;

    // The fill covers the whole box. The outline is inset by outerBorder, so a band of background
    // color surrounds it.
    paintRect.set(x, topPosition, right, bottomPosition);
    canvas.drawRoundRect(paintRect, radius, radius, paintSign);

    paintRect.set(x + outerBorder, topPosition + outerBorder, right - outerBorder, bottomPosition - outerBorder);
    canvas.drawRoundRect(paintRect, radius, radius, paintInnerBorder);

    // draw the text in the foreground color
    paint.setColor(foregroundColor);
    canvas.drawText(this.text, start, end, left, bottomPositionAdjusted, paint);
  }

}
