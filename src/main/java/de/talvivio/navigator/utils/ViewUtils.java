package de.talvivio.navigator.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.PaintCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Util class with tools related to {@link android.view.View}s.
 */
public final class ViewUtils {

    // ---------------------------------------------------------------- initialization --------------------------------

    private ViewUtils() {
        // no instances allowed
    }

    // ---------------------------------------------------------------- methods ---------------------------------------

    /**
     * Checks, whether text in textView has ellipsis or not.
     *
     * @param textView textView to check
     * @param text     text which should be checked
     * @return true if text has ellipsis in textView.
     */
    public static boolean wouldCauseEllipsis(final TextView textView, final String text) {
        // getWidth is 0 before layout, so this returns false until the view has been laid out.
        return textView != null && wouldCauseEllipsis(textView.getTextSize(), textView.getWidth(), text);
    }

    /**
     * Checks, whether a text would have ellipsis or not, if displayed in a single line.
     *
     * @param textSize textSize within the textview the text should be displayed
     * @param maxWidth maximal width text could be displayed on one line
     * @param text     text which should be checked
     * @return true if textView would display the text with ellipsis
     */
    public static boolean wouldCauseEllipsis(final float textSize, final int maxWidth, final String text) {
        if (text != null) {
            // A new Paint carries only the text size, not the view's typeface or letter spacing.
            final Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);

            // note that this would not work for larger texts, which have to be displayed in more than 2 lines
            final float textWidth = textPaint.measureText(text);

            // A width of 0 or less is treated as unknown and gives false. The cast drops the
            // fraction, so 100.9 px against 100 px does not count as overflow.
            return maxWidth > 0 && (int) textWidth > maxWidth;
        }

        return false;
    }

    /**
     * Determines how many pixels the given text will need if displayed in a view.
     *
     * @param text     text to measure
     * @param textView textView for style
     * @return width of text in pixels when being displayed in given textView in a single line
     */
    public static int getTheoreticalTextWidth(final String text, final TextView textView) {
        // A null view gives 0.
        return textView == null ? 0 : getTheoreticalTextWidth(text, textView.getTextSize());
    }

    /**
     * Determines how many pixels the given text will need if displayed in a view.
     *
     * @param text     text to measure
     * @param textSize textSize of text
     * @return width of text in pixels when being displayed in single line
     */
    public static int getTheoreticalTextWidth(final String text, final float textSize) {
        final Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);

        // The fractional part of the width is dropped.
        return (int) textPaint.measureText(text);
    }

    /**
     * Adds a "\n" at a correct position within "text" to display text in textView within two lines.
     * <p/>
     * The processed text will contain a place where it can be split depending on the textView width. So that method
     * should be called at a time, where its a view with a valid width. If called in onCreate method of an activity, the
     * method might have a width of 0, what would return the text without change.
     *
     * @param textView textView to calculate resulting lines
     * @param text     the single-line text which should be split into two lines
     * @return the text with a line break or the unchanged text
     */
    public static String insertLineBreakAtCorrectPosition(final TextView textView, final String text) {
        // The whole text is considered first. Both textView and text must be non-null.
        return insertLineBreakAtCorrectPosition(textView, text, text.length());
    }

    /**
     * Cuts the given text as less as possible, so that the hyphen string (last "-" in the given text) would be displayed
     * in new line as it is displayed, if it is placed at the very first location and there would be minimal cutted
     * text.
     *
     * @param textView     textView to calculate resulting lines
     * @param text         the single-line text which should be split into two lines
     * @param endIndexExcl exclusive end index of the part of the text which is considered
     * @return the text with a line break or the unchanged text
     */
    public static String insertLineBreakAtCorrectPosition(final TextView textView, final String text, final int endIndexExcl) {
        // The recursion stops when the end index reaches 0 or the prefix holds no hyphen. In both
        // cases the text comes back unchanged.
        if (endIndexExcl > 0 && endIndexExcl <= text.length() && text.substring(0, endIndexExcl).contains("-")) {
            final int maxWidth = textView.getWidth();

            // Only the prefix is measured. The view's own Paint is used, so font and size match
            // what is drawn.
            final String textOfLastLine = text.substring(0, endIndexExcl);
            final Paint textPaint = textView.getPaint();
            final float textWidth = textPaint.measureText(textOfLastLine);

            final int indexNextToLastHyphen = textOfLastLine.lastIndexOf("-") + 1;

            final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s");
            final Matcher matcher = WHITESPACE_PATTERN.matcher(textOfLastLine);

            // This stays 0 when the prefix has no whitespace. end() points just past the
            // whitespace character.
            int lastWhiteSpacePosition = 0;
            while (matcher.find()) {
                lastWhiteSpacePosition = matcher.end();
            }

            // The new line starts after whichever comes later, the last whitespace or the last
            // hyphen. For "ab-cd ef" with end 8, the hyphen gives 3 and the space gives 6, so the
            // split is at 6.
            final int startIndexNewLine = Math.max(lastWhiteSpacePosition, indexNextToLastHyphen);

            // If the prefix is wider than the view, try again with a prefix ending at the break
            // candidate. A width of 0, as before layout, never counts as too wide.
            if (maxWidth > 0 && (int) textWidth > maxWidth) {
                // If the prefix ends in a hyphen or whitespace, the candidate equals the end.
                // Stepping back one character makes every recursive call use a shorter prefix, so
                // the recursion ends.
                if (startIndexNewLine == endIndexExcl) {
                    return insertLineBreakAtCorrectPosition(textView, text, startIndexNewLine - 1);
                } else {
                    return insertLineBreakAtCorrectPosition(textView, text, startIndexNewLine);
                }
            } else if (startIndexNewLine > 0 && startIndexNewLine <= text.length() && endIndexExcl != text.length()) {
                return text.substring(0, startIndexNewLine) + "\n" + text.substring(startIndexNewLine);
            }
        }

        return text;
    }

    /**
     * Returns a color or BLACK if not possible.
     *
     * @param colorId id of color resource
     * @param context context with color resource
     *
     * @return color or black if not found
     */
    @ColorInt
    public static int getColor(@ColorRes final int colorId, final Context context) {
        // A null context and a missing resource both give BLACK, so callers cannot tell a real
        // black from a failed lookup.
        try {
            return context != null ? ContextCompat.getColor(context, colorId) : Color.BLACK;
        } catch (final Resources.NotFoundException nfe) {
            nfe.printStackTrace();
            return Color.BLACK;
        }
    }

    /**
     * Checks wether a bitmap contains a given color in a horizontal line in height one third and two third of the bitmap
     *
     * @param bitmap bitmap to check
     * @param color  color to search
     *
     * @return true if color is found
     */
    public static boolean containsColor(final Bitmap bitmap, final int color) {
        if (bitmap != null) {
            // Only two rows are scanned, at height / 3 and height * 2 / 3. A height of 90 gives
            // rows 30 and 60. Pixels must match the full ARGB value, alpha included.
            for (int i = 0; i < bitmap.getWidth(); i++) {
                if (bitmap.getPixel(i, bitmap.getHeight() / 3) == color) {
                    return true;
                } else if (bitmap.getPixel(i, bitmap.getHeight() * 2 / 3) == color) {
                    return true;
                }
            }
        }

        return false;
    }

    // ---------------------------------------------------------------- height determination ---------------------------

    /**
     * Calculates how much pixels a specific listView requires to be displayed with all its content.
     *
     * @param listView listView to calculate height
     *
     * @return height the listView requires
     */
    public static int getListViewHeight(final ListView listView) {
        if (listView == null) {
            return 0;
        }

        final ListAdapter adapter = listView.getAdapter();

        if (adapter == null) {
            return 0;
        } else {
            int totalHeight = 0;

            for (int i = 0; i < adapter.getCount(); i++) {
                // A fresh item view is created for each position (no convertView) just for
                // measuring.
                final View listItem = adapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED for both dimensions, so each item measures at
                // its own preferred size, not at the list's width.
                listItem.measure(0, 0);

                totalHeight += listItem.getMeasuredHeight();
            }

            // Dividers only sit between items: n items add n - 1 dividers. Four 50 px items with 2
            // px dividers give 200 + 6 = 206.
            totalHeight = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));

            return totalHeight;
        }
    }

    /**
     * Calculates how much pixels a specific gridView requires to be displayed with all its content.
     *
     * @param gridView gridView to calculate height
     *
     * @return height the gridView requires
     */
    public static int getGridViewHeight(final GridView gridView) {
        if (gridView == null) {
            return 0;
        }

        final ListAdapter adapter = gridView.getAdapter();
        final int columns = gridView.getNumColumns();

        // A column count of 0 would make the loop step 0 and never end.
        if (adapter == null || columns == 0) {
            return 0;
        } else {
            int totalHeight = 0;

            // Only the first item of each row is measured, and its height stands for the whole
            // row. With 7 items and 3 columns, items 0, 3 and 6 give 3 rows. No spacing between
            // rows is added.
            for (int i = 0; i < adapter.getCount(); i = i + columns) {
                final View listItem = adapter.getView(i, null, gridView);
                listItem.measure(0, 0);

                totalHeight += listItem.getMeasuredHeight();
            }

            return totalHeight;
        }
    }

    /**
     * Calculates how much pixels a specific recyclerView requires to be displayed with all its content.
     *
     * @param recyclerView recyclerView to calculate height
     *
     * @return height the recyclerView requires
     */
    public static int getRecyclerViewHeight(final RecyclerView recyclerView) {
        if (recyclerView == null) {
            return 0;
        }

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager == null) {
            return 0;
        } else {
            int singleViewHeight = 0;
            int totalHeight = 0;

            for (int i = 0; i < layoutManager.getItemCount(); i++) {
                // findViewByPosition only returns attached children. Positions outside the visible
                // area give null and are skipped.
                final View itemView = layoutManager.findViewByPosition(i);

                if (itemView != null) {
                    itemView.measure(0, 0);

                    // A zero measured height keeps the previous item's height.
                    if (itemView.getMeasuredHeight() > 0) {
                        singleViewHeight = itemView.getMeasuredHeight();
                    }

                    final int topDecoration = layoutManager.getTopDecorationHeight(itemView);

                    if (topDecoration > 0) {
                        singleViewHeight += topDecoration;
                    }

                    final int bottomDecoration = layoutManager.getBottomDecorationHeight(itemView);

                    if (bottomDecoration > 0) {
                        singleViewHeight += bottomDecoration;
                    }

                    totalHeight += singleViewHeight;
                }
            }

            // The full height is estimated from the last measured item height, assuming equal
            // rows. For example, 3 attached items of 40 px out of 10 items gives max(400, 120) =
            // 400.
            totalHeight = Math.max(singleViewHeight * layoutManager.getItemCount(), totalHeight);

            // Padding is added once, after all items.
            totalHeight += recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();

            return totalHeight;
        }
    }

    /**
     * Calculates maximum possible height for a view on screen, if this view should be displayed until the bottom of the
     * screen, while top of the view is aligned at a certain pixel. It is considered that a footer requires a fixed
     * number of pixels at the bottom of the screen.
     *
     * @param view         The view whose available space should be calculated
     * @param footerHeight The number of pixels to keep empty below the view
     * @param screenHeight The number of pixels which are available on the screen
     * @return The optimal number of pixels for the view
     */
    public static int calculateOptimalViewHeight(final View view, final int footerHeight, final int screenHeight) {
        return calculateOptimalViewHeight(view, 0, 0, footerHeight, screenHeight);
    }

    /**
     * Calculates maximum possible height for a view on screen, if this view should be displayed until the bottom of the
     * screen, while top of the view is aligned at a certain pixel. It is considered that a footer requires a fixed
     * number of pixels at the bottom of the screen.
     *
     * @param view           The view whose available space should be calculated
     * @param additionalPx   this number of pixels gets subtracted from the available space
     * @param minimumViewPx  this number of pixels gets subtracted from the available space as well
     * @param footerPx       The number of pixels to keep empty below the view
     * @param availableSpace given system available screen height (might be different for landscape / portrait..)
     * @return The optimal number of pixels for the view
     */
    public static int calculateOptimalViewHeight(final View view, final int additionalPx, final int minimumViewPx, final int footerPx, final int availableSpace) {
        int[] coordinatesViewTopLeft = {0, 0};
        // The y-coordinate is only meaningful once the view has been laid out on screen.
        view.getLocationOnScreen(coordinatesViewTopLeft);

        // The result may be negative. For example, 1920 available, view top at 300, footer 100 and
        // no extras give 1520.
        return availableSpace - additionalPx - minimumViewPx - coordinatesViewTopLeft[1] - footerPx;
    }

    /**
     * Method determines the height of a view after it has been rendered. Height is only delivered, if the view has not
     * height 0. The callback will be removed after the height has been determined.
     *
     * @param viewForHeightDetermination the view whose height should be determined.
     * @param listener                   listener where the height will be delivered.
     * @return false if the view is null or its view tree observer could not be used.
     */
    public static boolean determineViewHeight(final View viewForHeightDetermination, final ViewSizeListener listener) {
        return determineViewHeight(viewForHeightDetermination, listener, -1);
    }

    /**
     * Method determines the height of a view after it has been rendered. Height is only delivered, if the view has not
     * height 0. The callback will be removed after the height has been determined.
     *
     * @param viewForHeightDetermination the view whose height should be determined.
     * @param listener                   listener where the height will be delivered.
     * @param timeoutMillis              this number of millis will be used to wait for a valid height before
     *                                   terminating. Set a value <0 to wait as long as necessary.
     * @return false if the view is null or its view tree observer could not be used.
     */
    public static boolean determineViewHeight(final View viewForHeightDetermination, final ViewSizeListener listener, final long timeoutMillis) {
        // The start time is taken before registration, so the timeout counts from this call.
        final long startTime = SystemClock.elapsedRealtime();

        if (viewForHeightDetermination == null) {
            return false;
        }

        try {
            // One-element arrays let the lambda refer to its own listener and swap in a fresh
            // observer, because captured locals must be effectively final. viewTreeObserverCopy is
            // the same array, not a copy.
            final ViewTreeObserver[] viewTreeObserver = new ViewTreeObserver[1];
            viewTreeObserver[0] = viewForHeightDetermination.getViewTreeObserver();
            final ViewTreeObserver[] viewTreeObserverCopy = viewTreeObserver;

            final ViewTreeObserver.OnGlobalLayoutListener[] onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener[1];

            // Nothing is registered when the observer is not alive, yet the method still returns
            // true.
            if (viewTreeObserver[0].isAlive()) {
                onGlobalLayoutListener[0] = () -> {
                    // This fires on the first layout pass with a non-zero height. With a timeout
                    // of 0 or more, it also fires once the timeout has passed, and may then
                    // deliver 0. The timeout is only checked when a layout pass happens.
                    if (viewForHeightDetermination.getHeight() != 0 || (timeoutMillis >= 0 && SystemClock.elapsedRealtime() - startTime > timeoutMillis)) {
                        listener.onSizeAvailable(viewForHeightDetermination.getHeight());

                        // A stored ViewTreeObserver can become dead. Removing a listener from a
                        // dead observer throws IllegalStateException, so the view's current
                        // observer is fetched first.
                        if (!viewTreeObserverCopy[0].isAlive()) {
                            viewTreeObserverCopy[0] = viewForHeightDetermination.getViewTreeObserver();
                        }

                        viewTreeObserverCopy[0].removeOnGlobalLayoutListener(onGlobalLayoutListener[0]);
                    }
                };

                if (viewTreeObserver[0].isAlive()) {
                    viewTreeObserver[0].addOnGlobalLayoutListener(onGlobalLayoutListener[0]);
                }
            }

            // This forces a layout pass, so the global layout callback runs even when nothing else
            // changes.
            viewForHeightDetermination.requestLayout();

            return true;
        } catch (final NullPointerException ne) {
            ne.printStackTrace();
            return false;
        }
    }

    /**
     * Runs a Runnable when its view has been rendered. So that method waits until its view is rendered and then
     * executes the runnable.
     *
     * @param viewForHeightDetermination the view which has to be rendered.
     * @param runWhenRendered            runs when rendered, is executed in the UI thread of the view.
     * @return false if the view is null or its view tree observer could not be used.
     */
    public static boolean runRunnableWhenRendered(final View viewForHeightDetermination, final Runnable runWhenRendered) {
        SystemClock.elapsedRealtime();

        if (viewForHeightDetermination == null) {
            return false;
        }

        try {
            final ViewTreeObserver[] viewTreeObserver = new ViewTreeObserver[1];
            viewTreeObserver[0] = viewForHeightDetermination.getViewTreeObserver();
            final ViewTreeObserver[] viewTreeObserverCopy = viewTreeObserver;
            final ViewTreeObserver.OnGlobalLayoutListener[] onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener[1];

            if (viewTreeObserver[0].isAlive()) {
                onGlobalLayoutListener[0] = () -> {
                    // This runs on the first global layout pass whatever the view's size, and only
                    // once, because the listener removes itself right after.
                    runWhenRendered.run();

                    if (!viewTreeObserverCopy[0].isAlive()) {
                        viewTreeObserverCopy[0] = viewForHeightDetermination.getViewTreeObserver();
                    }

                    viewTreeObserverCopy[0].removeOnGlobalLayoutListener(onGlobalLayoutListener[0]);
                };

                if (viewTreeObserver[0].isAlive()) {
                    viewTreeObserver[0].addOnGlobalLayoutListener(onGlobalLayoutListener[0]);
                }
            }

            viewForHeightDetermination.requestLayout();

            return true;
        } catch (final NullPointerException ne) {
            ne.printStackTrace();
            return false;
        }
    }

    /**
     * Method determines the width of a view after it has been rendered. Width is only delivered, if the view has not
     * width 0. The callback will be removed after the width has been determined.
     *
     * @param viewForHeightDetermination the view whose width should be determined.
     * @param listener                   listener where the width will be delivered.
     * @return false if the view is null or its view tree observer could not be used.
     */
    public static boolean determineViewWidth(final View viewForHeightDetermination, final ViewSizeListener listener) {
        return determineViewWidth(viewForHeightDetermination, listener, -1);
    }

    /**
     * Method determines the width of a view after it has been rendered. Width is only delivered, if the view has not
     * width 0. The callback will be removed after the width has been determined.
     *
     * @param viewForWidthDetermination the view whose width should be determined.
     * @param listener                  listener where the width will be delivered.
     * @param timeoutMillis             this number of millis will be used to wait for a valid width before terminating.
     *                                  Set a value <0 to wait as long as necessary.
     * @return false if the view is null or its view tree observer could not be used.
     */
    public static boolean determineViewWidth(final View viewForWidthDetermination, final ViewSizeListener listener, final long timeoutMillis) {
        final long startTime = SystemClock.elapsedRealtime();

        if (viewForWidthDetermination == null) {
            return false;
        }

        try {
            final ViewTreeObserver[] viewTreeObserver = new ViewTreeObserver[1];
            viewTreeObserver[0] = viewForWidthDetermination.getViewTreeObserver();
            final ViewTreeObserver[] viewTreeObserverCopy = viewTreeObserver;

            final ViewTreeObserver.OnGlobalLayoutListener[] onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener[1];

            if (viewTreeObserver[0].isAlive()) {
                onGlobalLayoutListener[0] = () -> {
                    // Same rule as for height: the first non-zero width is delivered, or whatever
                    // width exists once a timeout of 0 or more has passed.
                    if (viewForWidthDetermination.getWidth() != 0 || (timeoutMillis >= 0 && SystemClock.elapsedRealtime() - startTime > timeoutMillis)) {
                        listener.onSizeAvailable(viewForWidthDetermination.getWidth());

                        if (!viewTreeObserverCopy[0].isAlive()) {
                            viewTreeObserverCopy[0] = viewForWidthDetermination.getViewTreeObserver();
                        }

                        viewTreeObserverCopy[0].removeOnGlobalLayoutListener(onGlobalLayoutListener[0]);
                    }
                };

                if (viewTreeObserver[0].isAlive()) {
                    viewTreeObserver[0].addOnGlobalLayoutListener(onGlobalLayoutListener[0]);
                }
            }

            viewForWidthDetermination.requestLayout();

            return true;
        } catch (final NullPointerException ne) {
            ne.printStackTrace();
            return false;
        }
    }

    /**
     * Method determines the measured width and height of a view after it has been rendered. Width and height is only
     * delivered, if both have not value 0. The callback will be removed after both dimensions have been determined.
     *
     * @param viewForHeightDetermination the view whose size should be determined.
     * @param viewDimensionListener      listener where the values will be delivered.
     * @return false if the view or listener is null or the view tree observer could not be used.
     */
    public static boolean determineMeasuredViewDimensions(final View viewForHeightDetermination, final ViewDimensionListener viewDimensionListener) {
        // The default timeout is one second.
        return determineMeasuredViewDimensions(viewForHeightDetermination, viewDimensionListener, TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * Method determines the measured width and height of a view after it has been rendered. Width and height is only
     * delivered, if both have not value 0. The callback will be removed after both dimensions have been determined.
     *
     * @param viewForHeightDetermination the view whose size should be determined.
     * @param viewDimensionListener      listener where the values will be delivered.
     * @param timeoutMillis              terminates after this number of millis in case of a final problem. It is used to
     *                                   check how much millis already passed since startTime.
     * @return false if the view or listener is null or the view tree observer could not be used.
     */
    public static boolean determineMeasuredViewDimensions(final View viewForHeightDetermination,
                                                          final ViewDimensionListener viewDimensionListener, final long timeoutMillis) {
        final long startTime = SystemClock.elapsedRealtime();
        // This keeps the last non-zero measured width and height across layout passes, so the two
        // may arrive in different passes.
        final int[] measuredSize = {0, 0};

        if (viewForHeightDetermination == null || viewDimensionListener == null) {
            return false;
        }

        try {
            final ViewTreeObserver[] viewTreeObserver = new ViewTreeObserver[1];
            viewTreeObserver[0] = viewForHeightDetermination.getViewTreeObserver();
            final ViewTreeObserver[] viewTreeObserverCopy = viewTreeObserver;

            final ViewTreeObserver.OnGlobalLayoutListener[] onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener[1];

            if (viewTreeObserverCopy[0].isAlive()) {
                onGlobalLayoutListener[0] = () -> {
                    if (viewForHeightDetermination.getMeasuredWidth() != 0) {
                        measuredSize[0] = viewForHeightDetermination.getMeasuredWidth();
                    }

                    if (viewForHeightDetermination.getMeasuredHeight() != 0) {
                        measuredSize[1] = viewForHeightDetermination.getMeasuredHeight();
                    }

                    // now both (width/height) might be measured, or terminate in case the method never gets valid data
                    if ((measuredSize[0] != 0 && measuredSize[1] != 0 || SystemClock.elapsedRealtime() - startTime > timeoutMillis)) {
                        viewDimensionListener.onSizeAvailable(measuredSize[0], measuredSize[1]);

                        if (!viewTreeObserverCopy[0].isAlive()) {
                            viewTreeObserverCopy[0] = viewForHeightDetermination.getViewTreeObserver();
                        }

                        viewTreeObserverCopy[0].removeOnGlobalLayoutListener(onGlobalLayoutListener[0]);
                    }
                };

                if (viewTreeObserverCopy[0].isAlive()) {
                    viewTreeObserverCopy[0].addOnGlobalLayoutListener(onGlobalLayoutListener[0]);
                }
            }

            viewForHeightDetermination.requestLayout();

            return true;
        } catch (final NullPointerException ne) {
            ne.printStackTrace();
            return false;
        }
    }

    // ---------------------------------------------------------------- utils ---------------------------------------

    /**
     * Determines the y-position of the upper edge of the view relative to the whole screen.
     *
     * @param view view whose position should be returned
     * @return y-coordinate of the view on screen
     */
    public static int determineUpperViewY(final View view) {
        // Both entries are overwritten by getLocationOnScreen, so -1 is never returned as a
        // marker.
        final int[] coordinatesUpperPoint = {-1, -1};
        view.getLocationOnScreen(coordinatesUpperPoint);

        return coordinatesUpperPoint[1];
    }

    /**
     * Determines the x-position of the leftmost point of the view relative to the whole screen.
     *
     * @param view view whose position should be returned
     * @return x-coordinate of the view on screen
     */
    public static int determineUpperViewX(final View view) {
        final int[] coordinatesUpperPoint = {-1, -1};
        view.getLocationOnScreen(coordinatesUpperPoint);

        return coordinatesUpperPoint[0];
    }

    /**
     * Returns the left, right, bottom or top coordinate of a view within its parents relative coordinate system.
     *
     * @param view     view to check
     * @param gravity  position to return like Gravity.TOP etc.
     * @param listener Listener who gets asynchronously when the view is rendered informed.
     */
    public static void getRelativePositionInParent(final View view, final int gravity, final ViewSizeListener listener) {
        if (view != null && listener != null) {
            try {
                final ViewTreeObserver[] viewTreeObserver = new ViewTreeObserver[1];
                viewTreeObserver[0] = view.getViewTreeObserver();
                final ViewTreeObserver[] viewTreeObserverCopy = viewTreeObserver;

                final ViewTreeObserver.OnGlobalLayoutListener[] onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener[1];

                if (viewTreeObserver[0].isAlive()) {
                    onGlobalLayoutListener[0] = () -> {
                        // -1 marks "no result". An unsupported gravity, such as START, END or a
                        // combination like TOP|LEFT, never calls the listener, which then stays
                        // registered. A real coordinate of -1 is treated the same way.
                        int result = -1;

                        switch (gravity) {
                            case Gravity.BOTTOM:
                                result = view.getBottom();
                                break;
                            case Gravity.TOP:
                                result = view.getTop();
                                break;
                            case Gravity.LEFT:
                                result = view.getLeft();
                                break;
                            case Gravity.RIGHT:
                                result = view.getRight();
                                break;
                            default:
                                break;
                        }

                        if (result != -1) {
                            listener.onSizeAvailable(result);

                            if (!viewTreeObserverCopy[0].isAlive()) {
                                viewTreeObserverCopy[0] = view.getViewTreeObserver();
                            }

                            viewTreeObserverCopy[0].removeOnGlobalLayoutListener(onGlobalLayoutListener[0]);
                        }
                    };

                    if (viewTreeObserver[0].isAlive()) {
                        viewTreeObserver[0].addOnGlobalLayoutListener(onGlobalLayoutListener[0]);
                    }
                }

                view.requestLayout();
            } catch (final NullPointerException ne) {
                ne.printStackTrace();
            }
        }
    }

    /**
     * Generates a bitmap
     *
     * @param view        view which should be transformed into a bitmap
     * @param borderColor the rectangle border around contour of the view will have this color
     * @return bitmap representation of given view more small border
     */
    public static Bitmap getBitmapWithBorder(final View view, final int borderColor) {
        // The view must have a non-zero width and height, because Bitmap.createBitmap rejects a
        // size of 0.
        final Bitmap bitmap = getBitmapFromView(view);
        final Canvas canvas = new Canvas(bitmap);

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the rectangle's edge, which lies on the bitmap bounds. So only
        // about 7.5 px of the 15 px border lands inside the bitmap.
        paint.setStrokeWidth(15);
        paint.setColor(borderColor);

        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawRect(rect, paint);

        return bitmap;
    }

    /**
     * Redraws a complete view to a bitmap
     *
     * @param view view which should be drawn
     * @return bitmap representing given view
     */
    private static Bitmap getBitmapFromView(final View view) {
        // Create a new bitmap
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        // Draw the view into the bitmap
        final Canvas canvas = new Canvas(bitmap);
        // The view is drawn at its current laid-out size.
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Determines text of textView as string and returns it correctly handling the case when the textView is null.
     *
     * @param textView View to determine text
     * @return String which was in view at time of calling the method.
     */
    public static String getTextOf(final TextView textView) {
        // A null view, or null or empty text, gives an empty string rather than null.
        final CharSequence text = textView != null ? textView.getText() : "";

        if (text != null && text.length() > 0) {
            return text.toString();
        } else {
            // to avoid null values
            return "";
        }
    }

    /**
     * Determines the length of text of a textview
     *
     * @param textView textView to check
     * @return length of text in textView
     */
    public static int getTextLengthOf(final TextView textView) {
        return getTextOf(textView).length();
    }

    /**
     * Returns text of a textInputLayout or an empty string if text is not available.
     *
     * @param textInputLayout textInputLayout whose edittext text should be returned
     * @return The text of the edittext if theTextInputLayout has an edittext. Otherwise an empty string.
     */
    public static String getTextOf(final TextInputLayout textInputLayout) {
        final EditText editText = getEditTextOf(textInputLayout);
        final Editable editable = editText != null ? editText.getText() : null;

        return editable != null ? editable.toString() : "";
    }

    /**
     * Determines the index of a view with given resourceId within the given viewgroup.
     *
     * @param viewGroup  viewgroup with the view
     * @param resourceId id of the view to search
     * @return index of the view in the viewgroup or -1 if not possible.
     */
    public static int getIndexOfView(final ViewGroup viewGroup, @IdRes final int resourceId) {
        // viewGroup must be non-null. If several children share the id, the first one wins.
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            final View view = viewGroup.getChildAt(index);

            if (view != null && view.getId() == resourceId) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Sets a String as text of a textInputLayout.
     *
     * @param textInputLayout textInputLayout whose edittext text should be set
     * @param text            String to set as text in edittext of the textInputLayout
     * @return true when text could be set.
     */
    public static boolean setTextOf(final TextInputLayout textInputLayout, final String text) {
        final EditText editText = getEditTextOf(textInputLayout);

        if (editText != null) {
            editText.setText(text);

            return true;
        }

        return false;
    }

    /**
     * Returns the EditText of a TextInputLayout or null if not possible.
     *
     * @param textInputLayout textInputLayout whose edittext should be returned
     * @return EditText within textInputLayout
     */
    public static EditText getEditTextOf(final TextInputLayout textInputLayout) {
        return textInputLayout != null ? textInputLayout.getEditText() : null;
    }

    /**
     * Determines text of EditText with id "resourceId".
     *
     * @param rootView   root view to search view with given id
     * @param resourceId resourceId of the view to check
     * @return text within view or "" if anything went wrong.
     */
    public static String getEditTextStringValue(final View rootView, @IdRes final int resourceId) {
        if (rootView == null) {
            return "";
        }

        final View view = rootView.findViewById(resourceId);

        // instanceof is false for null, so an id that is not found also gives an empty string.
        if (view instanceof EditText) {
            return ((EditText) view).getText().toString();
        }

        return "";
    }

    /**
     * Removes ReplacementSpan and RelativeSizeSpan from a copy of the text of the view and clears the text of the
     * view afterwards.
     *
     * @param spannableView view with text with spans
     */
    public static void removeSpannablesFrom(final TextView spannableView) {
        final Spannable spannable = new SpannableString(spannableView.getText());

        for (ReplacementSpan span : spannable.getSpans(0, spannable.length(), ReplacementSpan.class)) {
            spannable.removeSpan(span);
        }

        for (RelativeSizeSpan span : spannable.getSpans(0, spannable.length(), RelativeSizeSpan.class)) {
            spannable.removeSpan(span);
        }

        spannableView.setText("");
    }

    /**
     * Checks whether the default font supports every given text or not.
     *
     * @param text text to check
     * @return true if every emoji in given text would be displayed properly
     */
    public static boolean canDisplayEmoji(final String text) {
        // define appearance of text
        final Paint paint = new Paint();

        // checks if the paint can display this text
        try {
            // If this method is unavailable at runtime, the fallback only checks that the text has
            // some width. It does not check each glyph.
            return PaintCompat.hasGlyph(paint, text);
        } catch (final NoSuchMethodError nse) {
            // just checks if text width is different from 0
            return paint.measureText(text) > 0;
        }
    }

    // ---------------------------------------------------------------- inner classes ---------------------------------

    /**
     * Interface for listener to inform if the size (height or width) of a view is available.
     */
    public interface ViewSizeListener {

        /**
         * Gets called when the size was successfully determined.
         *
         * @param size the size of the view what has been requested.
         */
        void onSizeAvailable(final int size);
    }

    /**
     * Interface for listener to inform class how views dimensions width and height were measured.
     */
    public interface ViewDimensionListener {
        /**
         * This is called once. Either value may be 0 if the timeout ran out before a measurement
         * arrived.
         */
        void onSizeAvailable(int widthPixels, int heightPixels);
    }
}
