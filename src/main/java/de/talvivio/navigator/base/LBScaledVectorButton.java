/*
 * A clickable square button built from an inflated layout: a container whose background drawable
 * and tint form the button face, holding an icon that does not take clicks itself. init reads the
 * background, src, backgroundTint and tint attributes with fallbacks, inflates the layout and
 * applies the values. Each setter stores its value and pushes it to the inner views once they
 * exist. Size and padding set on the instance win over the design manager's defaults in
 * updateTheme, and setBackgroundResource, setBackgroundTintList and setElevation act on the inner
 * container instead of this view.
 */
package de.talvivio.navigator.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.DesignManager;

import org.apache.commons.lang3.tuple.Pair;

public class LBScaledVectorButton extends LBRelativeLayout
{
   /**
    * Sentinel for size and padding meaning no per-instance value, so updateTheme falls back to the
    * design manager's value.
    */
   private static final int UNSET = -1;

   private int backgroundDrawableId;
   private int imageDrawableId;
   /**
    * Holds a resolved ARGB colour, not a resource id; init converts resource references with
    * ContextCompat.getColor before storing them here.
    */
   private int backgroundTint;
   private int imageTint;

   private int size = UNSET;
   private int padding = UNSET;
   /**
    * Inflated container that carries background, size, padding and elevation; it stays null until
    * init inflates the layout, which is why every setter checks it first.
    */
   private ConstraintLayout layout;
   private AppCompatImageButton button;

   // --------------------- [FUNCTION] CONSTRUCTOR ----------------------

   public LBScaledVectorButton(Context context)
   {
      super(context);
   }

   public LBScaledVectorButton(Context context, AttributeSet attrs)
   {
      super(context, attrs);
   }

   public LBScaledVectorButton(Context context, AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);
   }

   // ------------------------ [INTERFACE] LBVisualComponent -------------------------------

   @Override
   public boolean isVisible()
   {
      return getVisibility() == VISIBLE;
   }

   @Override
   public void updateTheme(DesignManager<?> design)
   {
      if (layout != null && design != null)
      {
         // A value from setSize or setPadding takes precedence; e.g. size still UNSET and a design
         // size of 96 gives a 96 by 96 container.
         int size = (this.size != UNSET) ? this.size : design.getScaledButtonSize();
         int padding = (this.padding != UNSET) ? this.padding : design.getVerySmallSpace();

         // Only values of 0 or more are applied, so a design value of -1 leaves the current layout
         // params as they are.
         if (size > UNSET)
         {
            //set size
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = size;
            params.height = size;
            layout.setLayoutParams(params);
         }
         if (padding > UNSET)
         {
            //set padding
            layout.setPadding(padding, padding, padding, padding);
         }
      }
   }

   @Override
   public void updateDimensions(boolean previewVisible) {}

   @Override
   public void updateLanguage(String language) {}

   @Override
   public void onResume() {}

   @Override
   public void onPause() {}

   @Override
   public void onStop() {}

   // ---------------------- [FUNCTIONS] LAYOUT INTERFACE -------------------------

   @Override
   public void init(Context context, TypedArray attributes, AttributeSet attrs)
   {
      // A drawable is taken only from the resource-id branch of getAttribute; a value read through
      // getInt, or a missing attribute, falls back to the default circle.
      Pair<Integer, Boolean> bgPair = this.getAttribute(context, attrs, android.R.attr.background);
      this.backgroundDrawableId =
            (bgPair.getRight() && bgPair.getLeft() != -1) ? bgPair.getLeft() : R.drawable.lb_vector_scaling_circle;
      Pair<Integer, Boolean> btPair = this.getAttribute(context, attrs, android.R.attr.src);
      this.imageDrawableId =
            (btPair.getRight() && btPair.getLeft() != -1) ? btPair.getLeft() : R.drawable.lb_vector_close;
      Pair<Integer, Boolean> bgtPair = this.getAttribute(context, attrs, android.R.attr.backgroundTint);
      // A resource-branch value is a colour resource id (or -1, replaced by the default button
      // colour) and must be resolved to ARGB; otherwise the raw int is the colour. Without attrs
      // the pair is (-1, false), so -1 is stored, which as an ARGB int equals Color.WHITE.
      if (bgtPair.getRight())
      {
         int backgroundTintColor =
               (bgtPair.getLeft() != -1) ? bgtPair.getLeft() : R.color.dark_mapButtonBackground;
         this.backgroundTint = ContextCompat.getColor(context, backgroundTintColor);
      }
      else
      {
         this.backgroundTint = bgtPair.getLeft();
      }
      Pair<Integer, Boolean> btnPair = this.getAttribute(context, attrs, android.R.attr.tint);
      // -1 means neither read gave a tint; with no attrs this picks the dark colour, since the
      // background tint is then -1, i.e. white.
      if (btnPair.getLeft() == -1)
      {
         // The icon tint falls back to a colour that contrasts with the background tint.
         this.imageTint = (this.backgroundTint == Color.WHITE)
               ? ContextCompat.getColor(context, R.color.dark_mapButtonBackground) : Color.WHITE;
      }
      else if (btnPair.getRight())
      {
         this.imageTint = ContextCompat.getColor(context, btnPair.getLeft());
      }
      else
      {
         this.imageTint = btnPair.getLeft();
      }
      // inflate button layout
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (inflater != null)
      {
         // attachToRoot true makes this view the parent of the inflated container, so the
         // findViewById calls below find its children.
         inflater.inflate(R.layout.item_scaled_image_button, this, true);
      }
      button = findViewById(R.id.item_scaled_image_button_icon);
      layout = findViewById(R.id.item_scaled_image_button_layout);
      // Must run after the lookups, as it skips any inner view that was not found.
      this.setupBasicCustomization();
      // The outer view takes the clicks because setupBasicCustomization makes the icon
      // non-clickable.
      this.setClickable(true);
   }

   @Override
   public void setContentDescription(CharSequence contentDescription)
   {
      super.setContentDescription(contentDescription);
      if (button != null)
      {
         // The suffixes give each inner view a distinct description, e.g. "Close" yields
         // "CloseImageButton" and "CloseLayout".
         button.setContentDescription(contentDescription + "ImageButton");
      }
      if (layout != null)
      {
         layout.setContentDescription(contentDescription + "Layout");
      }
   }

   /**
    * Reads one attribute and returns its value with a flag that is true when the value came from
    * getResourceId and false when it came from getInt; gives (-1, false) when context or attrs is
    * null.
    */
   private Pair<Integer, Boolean> getAttribute(Context context, AttributeSet attrs, int id)
   {
      if (context != null && attrs != null)
      {
         TypedArray attributes = context.obtainStyledAttributes(attrs, new int[] {id});

         // depending on the form (color, image, ...), the appropriate get function needs to be executed => try both
         int attributeId = -1;
         boolean resolvedRes = false;
         try
         {
            // getInt can throw for some value types; the exception leaves attributeId at -1, so
            // the resource branch below is tried.
            attributeId = attributes.getInt(0, -1);
         }
         catch (Exception ignored)
         {
         }

         // still possible that we are dealing with R.XXX
         if (attributeId == -1)
         {
            attributeId = attributes.getResourceId(0, -1);
            resolvedRes = true;
         }
         // The TypedArray must not be read after recycle, so both values are taken before it.
         attributes.recycle();
         return Pair.of(attributeId, resolvedRes);
      }
      return Pair.of(-1, false);
   }

   private void setupBasicCustomization()
   {
      // The super calls bypass this class's overrides, which would forward to the container;
      // through the override, the transparent tint would also overwrite backgroundTint.
      super.setBackground(null);
      super.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
      if (layout != null)
      {
         layout.setBackgroundResource(backgroundDrawableId);
         layout.setBackgroundTintList(ColorStateList.valueOf(backgroundTint));
      }
      if (button != null)
      {
         button.setImageResource(imageDrawableId);
         button.setImageTintList(ColorStateList.valueOf(imageTint));
         button.setAdjustViewBounds(true);
         button.setScaleType(ImageView.ScaleType.FIT_CENTER);
         //TODO: consider doing this only if it is not clickable OR consider unlocking clicking on icon
         ViewCompat.setElevation(button, padding);
         // Clicks on the icon pass through to the enclosing clickable view.
         button.setClickable(false);
      }
   }

   // ------------------------- [FUNCTIONS] SETTERS -----------------------------

   public void setSize(int size)
   {
      // Stored so later updateTheme calls keep this size instead of the design value.
      this.size = size;

      if (layout != null)
      {
         //set size
         ViewGroup.LayoutParams params = layout.getLayoutParams();
         params.width = size;
         params.height = size;
         layout.setLayoutParams(params);
      }
   }

   public void setPadding(int padding)
   {
      // Single-value overload applied to all four sides of the container, not of this view; View's
      // four-argument setPadding is not redirected.
      this.padding = padding;

      if (layout != null)
      {
         //set padding
         layout.setPadding(padding, padding, padding, padding);
      }
   }

   @Override
   public void setElevation(float elevation)
   {
      // Goes to the container, not this view, so before init the call has no effect.
      if (layout != null)
      {
         ViewCompat.setElevation(layout, elevation);
      }
   }

   public int getBackgroundDrawableId()
   {
      return backgroundDrawableId;
   }

   public int getBackgroundTint()
   {
      return backgroundTint;
   }

   public int getImageDrawableId()
   {
      return imageDrawableId;
   }

   public int getImageTint()
   {
      return imageTint;
   }

   public void setBackgroundResourceId(int backgroundDrawableId)
   {
      this.backgroundDrawableId = backgroundDrawableId;

      if (layout != null)
      {
         layout.setBackgroundResource(backgroundDrawableId);
      }
   }

   /**
    * Unlike setBackgroundResourceId, this also reapplies the stored tint, except when it is 0
    * (Color.TRANSPARENT).
    */
   @Override
   public void setBackgroundResource(@DrawableRes int backgroundDrawableId)
   {
      this.backgroundDrawableId = backgroundDrawableId;

      if (layout != null)
      {
         layout.setBackgroundResource(backgroundDrawableId);
         if (backgroundTint != 0)
         {
            layout.setBackgroundTintList(ColorStateList.valueOf(backgroundTint));
         }
      }
   }

   @Override
   public void setBackgroundTintList(@Nullable ColorStateList tint)
   {
      // Only the list's default colour is kept, so colours for other states are dropped; a null
      // list is ignored.
      if (tint != null)
      {
         this.setBackgroundTint(tint.getDefaultColor());
      }
   }

   public void setBackgroundTint(@ColorInt int backgroundTint)
   {
      this.backgroundTint = backgroundTint;

      if (layout != null)
      {
         layout.setBackgroundTintList(ColorStateList.valueOf(backgroundTint));
      }
   }

   public void setImageResourceId(int imageDrawableId)
   {
      this.imageDrawableId = imageDrawableId;

      if (button != null)
      {
         button.setImageResource(imageDrawableId);
      }
   }

   /**
    * Does not update imageDrawableId, so getImageDrawableId keeps returning the previous resource
    * id.
    */
   public void setImageResource(Drawable imageDrawable)
   {

      if (button != null)
      {
         button.setImageDrawable(imageDrawable);
      }
   }

   public void setImageTintList(@Nullable ColorStateList tint)
   {
      if (tint != null)
      {
         this.setImageTint(tint.getDefaultColor());
      }
   }

   public void setImageTint(@ColorInt int imageTint)
   {
      this.imageTint = imageTint;

      if (button != null)
      {
         button.setImageTintList(ColorStateList.valueOf(imageTint));
      }
   }
}
