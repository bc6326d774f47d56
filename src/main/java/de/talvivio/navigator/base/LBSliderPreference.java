/*
 * A settings row with a title, a numeric value label and a seek bar that reports each progress
 * change to an optional listener. init inflates the row, reads the title and maximum from the
 * styled attributes, shows the current value and only then registers itself as the bar's change
 * listener. Moving the bar goes through onProgressChanged, which raises values below the minimum,
 * stores them via setValue and notifies the listener; setValue and refreshState keep bar and label
 * in step with currentValue. updateTheme colours and spaces the views from the design manager.
 */
package de.talvivio.navigator.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.DesignManager;

import java.util.Locale;

public class LBSliderPreference extends LBLinearLayout implements SeekBar.OnSeekBarChangeListener
{
   private TextView titleView;
   private TextView valueView;
   private AppCompatSeekBar seekBar;
   private LinearLayout sliderPreferenceLayout;

   private String title;
   /**
    * Follows the bar's progress after each change; toString reports a negative value as unset.
    */
   private int currentValue;
   private int maxValue;
   /**
    * The bar's own range is not changed, so the user can drag below this value and
    * onProgressChanged pushes the bar back up.
    */
   private int minValue = 0;

   private OnEntryUpdatedListener listener;

   // ------------------------ [CONSTRUCTORS] -------------------------

   public LBSliderPreference(Context context)
   {
      super(context);
   }

   public LBSliderPreference(Context context, AttributeSet attributes)
   {
      super(context, attributes);
   }

   public LBSliderPreference(Context context, AttributeSet attributes, int defStyle)
   {
      super(context, attributes, defStyle);
   }

   // --------------------------- [INTERFACE METHODS] LAYOUT --------------------------------

   @Override
   protected TypedArray extractTypeArray(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
   {
      // Default style attribute and resource are 0, so only values given in the layout XML are
      // read.
      return context.obtainStyledAttributes(attrs, R.styleable.LBSliderPreference, 0, 0);
   }

   @Override
   public void init(Context context, @Nullable TypedArray attributes)
   {
      LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (inflater != null)
      {
         inflater.inflate(R.layout.item_slider_preference, this, true);

         sliderPreferenceLayout = findViewById(R.id.preference_slider_layout);
         titleView = findViewById(R.id.preference_slider_title);
         valueView = findViewById(R.id.preference_slider_value);
         seekBar = findViewById(R.id.preference_slider_seek_bar);
         if (attributes != null)
         {
            // Indices follow the order of the LBSliderPreference styleable entries; a missing
            // maximum becomes 0.
            title = attributes.getString(1);
            maxValue = attributes.getInteger(0, 0);
            titleView.setText(title);
            seekBar.setMax(maxValue);
            // The bar has no change listener yet, so this setProgress does not reach
            // onProgressChanged or the listener.
            this.setValue(currentValue);
         }
         seekBar.setOnSeekBarChangeListener(this);
      }
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
   {
      // The id check ties the callback to this row's own bar.
      if (seekBar != null && seekBar.getId() == this.seekBar.getId())
      {
         if (progress < minValue)
         {
            progress = minValue;
         }
         // Example with min 5 and a drag to 2: progress becomes 5, setValue moves the bar to 5,
         // the nested callback stores 5 and notifies the listener, then this call notifies it
         // again with 5.
         this.setValue(progress);
         if (this.listener != null)
         {
            // Reports this row's view id, not the bar's.
            this.listener.onEntryEdited(getId(), title, progress);
         }
      }
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar)
   {
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar)
   {
   }

   @Override
   public String toString()
   {
      if (currentValue < 0)
      {
         return title + " is currently unset";
      }
      else
      {
         return title + ": " + currentValue;
      }
   }

   // ------------------- [INTERFACE METHODS] SETTERS ------------------------------

   public float getValue()
   {
      return currentValue;
   }

   public void setValue(int value)
   {
      this.currentValue = value;
      if (this.seekBar != null)
      {
         int seekBarProgress = this.seekBar.getProgress();

         // Skipping an equal progress avoids another onProgressChanged round trip.
         if (seekBarProgress != this.currentValue)
         {
            this.seekBar.setProgress(this.currentValue);
         }
      }
      // The label is refreshed even when the bar did not move.
      this.refreshState();
   }

   public void setMinValue(int minValue)
   {
      this.minValue = minValue;
      // Only ever raises the bar; once init has attached the listener, this setProgress runs
      // onProgressChanged, which updates currentValue and notifies the listener.
      if (this.seekBar != null && this.seekBar.getProgress() < minValue)
      {
         this.seekBar.setProgress(minValue);
      }
   }

   public void setMaxValue(int maxValue)
   {
      this.maxValue = maxValue;
      if (this.seekBar != null)
      {
         this.seekBar.setMax(maxValue);
         if (this.seekBar.getProgress() > maxValue)
         {
            // Moves the progress down to the new maximum, again through onProgressChanged.
            this.seekBar.setProgress(maxValue);
         }
      }
   }

   public void setOnEntryEditedListener(OnEntryUpdatedListener listener)
   {
      this.listener = listener;
   }

   // ---------------------- [INTERFACE METHODS] UPDATER -------------------------------

   public void refreshState()
   {
      if (valueView != null)
      {
         // Formatted with the default locale, so the digits follow the user's locale.
         valueView.setText(String.format(Locale.getDefault(), "%d", currentValue));
      }
   }

   public void clear()
   {
      if (this.seekBar != null)
      {
         // 0 still passes the minimum clamp: with min 5, setProgress(0) triggers
         // onProgressChanged, which stores 5, so the row ends at 5, not 0.
         this.setValue(0);
      }
   }

   // ---------------------------- [INTERFACE METHODS] GETTER/SETTER OVERRIDES -------------------------

   @Override
   public boolean isVisible()
   {
      return this.getVisibility() == VISIBLE;
   }


   @Override
   public void updateDimensions(boolean previewVisible)
   {
   }

   @Override
   public void updateLanguage(String language)
   {
   }

   @Override
   public void updateTheme(DesignManager<?> design)
   {
      if (this.sliderPreferenceLayout != null)
      {
         this.sliderPreferenceLayout.setBackgroundColor(design.getBackgroundColor());
         this.sliderPreferenceLayout.setPadding(design.getVeryLargeSpace(), design.getVerySmallSpace(),
               design.getVeryLargeSpace(), design.getVerySmallSpace());
      }
      if (this.titleView != null)
      {
         this.titleView.setTextColor(design.getOnBackgroundColor());
         this.titleView.setTextSize(design.getTextSizeMedium());
      }
      if (this.valueView != null)
      {
         this.valueView.setTextColor(design.getOnBackgroundAlternateColor());
         this.valueView.setTextSize(design.getTextSizeSmall());
      }
      if (this.seekBar != null)
      {
         this.seekBar.setBackgroundColor(design.getBackgroundColor());
         this.seekBar.setPadding(design.getSmallSpace(), 0, design.getSmallSpace(), 0);
         if (this.seekBar.getProgressDrawable() != null)
         {
            // MULTIPLY keeps the progress drawable's own light and dark parts under the tint,
            // while SRC_ATOP paints the colour over every opaque pixel of the thumb.
            this.seekBar.getProgressDrawable().setColorFilter(
                  design.getSecondaryMaterialColor(), PorterDuff.Mode.MULTIPLY);
         }
         if (this.seekBar.getThumb() != null)
         {
            this.seekBar.getThumb().setColorFilter(
                  design.getSecondaryMaterialColor(), PorterDuff.Mode.SRC_ATOP);
         }
      }
   }

   // ----------------------- [INTERFACE] LISTENER ---------------------------------

   /**
    * Listener to track a value within the item.
    */
   public interface OnEntryUpdatedListener
   {
      /**
       * This method is called when the data has been update.
       *
       * @param id    the id of the component which called this method
       * @param title the title of the component which was saved
       * @param value the new value which has just been saved
       */
      void onEntryEdited(int id, String title, int value);
   }
}
