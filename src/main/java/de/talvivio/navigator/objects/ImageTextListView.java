/*
 * Builds a vertical list of clickable rows inside a RelativeLayout subclass. init inflates a fixed
 * layout, and each add call then appends a horizontal LinearLayout holding an image and a text,
 * followed by a one-pixel separator. Numeric view ids derived from the child count chain the rows
 * together with BELOW rules. A click on a row passes the caller's index to an OnItemClickListener,
 * and removeAllRows strips every child except the first.
 */
package de.talvivio.navigator.objects;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelnotia.base.AColor;
import pelnotia.squared.ASQImage;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBRelativeLayout;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;

public class ImageTextListView extends LBRelativeLayout {

  public ImageTextListView(Context context) {
    super(context);
  }

  public ImageTextListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ImageTextListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Inflates image_text_list_view with this view as root, so its views become children that add
   * counts when it derives ids.
   */
  @Override
  public void init(Context context, final TypedArray attrs) {
    new AColor(0f, 0f, 0f);
    new AColor(0.8f, 0.8f, 0.8f);
    new AColor(1f, 1f, 1f, 0f);

    LayoutInflater.from(context).inflate(R.layout.image_text_list_view, this, true);
  }

  /*
   * Adds a new row with an image and a text to the list
   */
  public void add(final AndroidDesignManager theme, final OnItemClickListener listener, int index, ASQImage image, CharSequence title) {

    // Each call adds two children, the row and its separator. With one child present, the first
    // row gets id 1, its image 2, its text 3 and its separator 4; the next call sees three
    // children and uses id 5.
    int id = getChildCount() * 2 - 1;

    android.widget.RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(0, 5, 0, 0);

    // Rows with an id above 3 are laid out BELOW the view with id - 4, so row 5 goes below view 1;
    // the first row is pinned to the top.
    if (id > 3) {
      layoutParams.addRule(RelativeLayout.BELOW, id - 4);
    } else {
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    }

    LinearLayout linear = new LinearLayout(getContext());
    linear.setId(id);
    linear.setBackgroundColor(theme.getBackgroundColor());
    linear.setOrientation(LinearLayout.HORIZONTAL);
    linear.setLayoutParams(layoutParams);

    addView(linear);

    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);

    ImageView iv = new ImageView(getContext());
    iv.setId(id + 1);
    iv.setLayoutParams(linearLayoutParams);
    iv.setPadding(10, 10, 10, 10);
    iv.setImageBitmap(image.getBitmap());
    linear.addView(iv);

    LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT);
    textLayout.gravity = Gravity.CENTER_VERTICAL;

    TextView tv = new TextView(getContext());
    tv.setId(id + 2);
    tv.setTextColor(theme.getOnBackgroundColor());
    tv.setTextSize(theme.getTextSizeMedium());
    tv.setLayoutParams(textLayout);
    tv.setPadding(10, 10, 10, 10);
    tv.setGravity(15);
    tv.setText(title);

    linear.addView(tv);

    View sep = new View(getContext());
    sep.setId(id + 3);
    sep.setBackgroundColor(theme.getOnBackgroundAlternateColor());

    RelativeLayout.LayoutParams sepParams = new RelativeLayout.LayoutParams(
        LayoutParams.MATCH_PARENT, 1);
    sepParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
    sepParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    sepParams.setMargins(0, 8, 0, 0);
    // The separator is 1 px high and is placed under the row it belongs to.
    sepParams.addRule(RelativeLayout.BELOW, id);

    sep.setLayoutParams(sepParams);

    addView(sep);

    // Attach listener
    linear.setOnClickListener(v -> {
      // Reports the index passed to add, not the row's position; with no listener, clicks do
      // nothing.
      if (listener != null) {
        listener.onItemClicked(index);
      }
    });

  }

  /**
   * Child 0 stays, so after clearing, the next add starts again from id 1.
   */
  public void removeAllRows() {
    //Delete all children except the first one
    while (1 < getChildCount()) {
      removeViewAt(1);
    }
  }

  /**
   * Always reports not visible; the update callbacks below do nothing for this view.
   */
  @Override
  public boolean isVisible() {
    return false;
  }

  @Override
  public void updateDimensions(boolean arg0) {
  }

  @Override
  public void updateLanguage(String language) {

  }

  @Override
  public void updateTheme(DesignManager<?> theme) {

  }

  public interface OnItemClickListener {
    void onItemClicked(int index);
  }
}
