/*
 * Shows a speed limit as a number inside a bordered circle, drawn by a TextCircleDrawable. The
 * LBScreenOverlay callbacks do nothing except isVisible. updateSpeed and updateSize(int) both end
 * in the private updateSize(). That method refits the text size to the target diameter limitSize
 * through calculateTextSizeForString, then pushes the label and the minimum size. Until a positive
 * speed arrives, the circle has an empty label.
 */
package de.talvivio.navigator.objects;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import de.talvivio.navigator.base.LBScreenOverlay;
import de.talvivio.navigator.managers.DesignManager;

public class SpeedLimit extends AppCompatImageView implements LBScreenOverlay
{

  private static final int MAX_LOOPS = 200;
  private static final int RATE_OF_CHANGE = 2;
  private static final float DEFAULT_BUTTON_SIZE_FACTOR = 1;
  private static final int BORDER_SCALE = 12;
  private static final int OFFSET_SCALE = 6;
  private static final int DEFAULT_TEXT_SIZE = 70;
  private static final int DEFAULT_BORDER_SIZE = 10;
  private static final int DEFAULT_LIMIT_SIZE = 130;

  private TextCircleDrawable limitIcon;
  private int speed = 0;
  private int textSize = DEFAULT_TEXT_SIZE;
  private int limitSize = DEFAULT_LIMIT_SIZE;

  public SpeedLimit(Context context)
  {
    super(context);
    init();
  }

  public SpeedLimit(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public SpeedLimit(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init();
  }

  @Override
  public void updateDimensions(boolean isLandscape)
  {
  }

  @Override
  public void updateLanguage(String languageId)
  {
  }

  @Override
  public boolean isVisible()
  {
    return getVisibility() == VISIBLE;
  }

  @Override
  public void onPause()
  {
  }

  @Override
  public void onResume()
  {
  }

  @Override
  public void onStop()
  {
  }

  @Override
  public void updateTheme(DesignManager<?> themeManager)
  {
  }

  private void init()
  {
    limitIcon = new TextCircleDrawable("", Color.BLACK, Color.WHITE, Color.parseColor("#e00102"));
    limitIcon.setTextSize(textSize);
    limitIcon.setBorderWidth(DEFAULT_BORDER_SIZE);
    setImageDrawable(limitIcon);
    updateSize();
  }

  public void updateSpeed(int speed)
  {
    // Zero, negative and repeated speeds are ignored, so the last positive value stays shown.
    if (speed > 0 && speed != this.speed)
    {
      this.speed = speed;
      updateSize();
    }
  }

  private void updateSize()
  {
    String strValue = "";

    if (this.speed > 0)
    {
      strValue = "" + this.speed;
    }

    // The layout editor preview shows "50" so the view is not blank there.
    if (isInEditMode())
    {
      strValue = "50";
    }

    // With no speed, the drawable keeps its empty label and no minimum size is applied.
    if (!strValue.isEmpty())
    {
      textSize = calculateTextSizeForString(strValue);
      limitIcon.setTextSize(textSize);
      limitIcon.setLabel(strValue);
      setMinimumHeight(limitSize);
      setMinimumWidth(limitSize);
    }
  }

  public boolean updateSize(int size)
  {
    // The factor is 1, so the size passes through unchanged. Negative sizes are rejected and zero
    // is accepted. The border is 1/12 and the padding 1/6 of the diameter: size 120 gives border
    // 10 and offset 20.
    int limitSizeTmp = (int) (size * DEFAULT_BUTTON_SIZE_FACTOR);

    if (limitSizeTmp >= 0)
    {
      limitSize = limitSizeTmp;
      limitIcon.setBorderWidth(limitSize / BORDER_SCALE);
      limitIcon.setOffset(limitSize / OFFSET_SCALE);
      updateSize();
      return true;
    }

    return false;
  }

  /**
   * Starts from the last computed textSize and steps it by 2. Each step measures the would-be
   * circle diameter: the larger text dimension plus twice the offset and twice the border. It
   * stops within about 2 px of limitSize or after 200 steps. The first measurement fixes the
   * direction for the whole loop.
   */
  private int calculateTextSizeForString(String text)
  {
    int textSize = this.textSize;
    Paint tp = new Paint();
    Rect bounds = new Rect();
    tp.setTextSize(textSize);
    tp.getTextBounds(text, 0, text.length(), bounds);
    int maxWidth = Math.max(bounds.width(), bounds.height()) + limitIcon.getOffset() * 2 + limitIcon.getBorderWidth() * 2;

    // A measured diameter within limitSize ±2 needs no change.
    boolean goOn = (maxWidth + 2 < limitSize) || (maxWidth - 2 > limitSize);
    boolean bigger = maxWidth - 2 > limitSize;

    int i = 0;

    while (goOn && i < MAX_LOOPS)
    {
      if (bigger)
        textSize -= RATE_OF_CHANGE;
      else
        textSize += RATE_OF_CHANGE;

      tp.setTextSize(textSize);
      tp.getTextBounds(text, 0, text.length(), bounds);
      maxWidth = Math.max(bounds.width(), bounds.height()) + limitIcon.getOffset() * 2 + limitIcon.getBorderWidth() * 2;

      goOn = false;

      // The ±2 shift stops shrinking once the diameter is at most limitSize+2, and stops growing
      // once it is at least limitSize−2.
      if (bigger)
      {
        maxWidth -= RATE_OF_CHANGE;

        if (maxWidth > limitSize)
          goOn = true;
      }
      else
      {
        maxWidth += RATE_OF_CHANGE;

        if (maxWidth < limitSize)
          goOn = true;
      }

      i++;
    }

    // Single-character labels are shrunk further. The compound assignment truncates, so 70 becomes
    // 52.
    if (text.length() < 2)
      textSize *= 0.75;

    return textSize;
  }

}
