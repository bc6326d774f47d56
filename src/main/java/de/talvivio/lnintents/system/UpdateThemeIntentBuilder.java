package de.talvivio.lnintents.system;

import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

/**
 * Intent builder to set the app's theme mode.
 */
public class UpdateThemeIntentBuilder extends IntentBuilder {
    /**
     * Constructor.
     *
     * @param intent the intent to build upon.
     */
    public UpdateThemeIntentBuilder(Intent intent) {
        super(intent);
    }

    /**
     * Set the theme mode.
     *
     * @param mode the theme mode, see {@link de.talvivio.lnintents.system.UpdateThemeIntentBuilder.ThemeUpdateMode}.
     * @return self, this intent builder
     */
    public UpdateThemeIntentBuilder setThemeMode(ThemeUpdateMode mode) {
        // Writes the explicit backing number, not Enum.ordinal(), so the value sent does not
        // depend on declaration order. A null mode throws a NullPointerException.
        this.intent.putExtra("themeMode", mode.ordinal);
        return this;
    }

    /**
     * Sets whether the navigator visibility should be reset after this intent. This will set/overwrite the intent
     * value.
     *
     * @param hidden true to reset the navigator visibility.
     * @return self, this intent builder.
     */
    public UpdateThemeIntentBuilder resetNavigatorVisibility(boolean hidden) {
        // A later call overwrites the value from an earlier one.
        this.intent.putExtra("general/hide_navigator", hidden);
        return this;
    }

    @Override
    public Intent build() {
        // Action and type are set at build time, overwriting any already on the passed intent.
        this
                .intent.setAction(Intent.ACTION_SEND)
                .setType("settings/theme");
        return super.build();
    }

    /**
     * Theme modes sent as the int values 0 to 4. Each backing number must stay unique and have a
     * matching case in fromOrdinal, or a mode will not survive the round trip.
     */
    public enum ThemeUpdateMode {
        /**
         * Switch between day and night view based on ambient light.
         */
        AUTO_LIGHT(0),

        /**
         * Switch between day and night view based on time.
         */
        AUTO_TIME(1),

        /**
         * Day view.
         */
        DAY(2),

        /**
         * Night view.
         */
        NIGHT(3),

        /**
         * Follow the system setting.
         */
        AUTO_OS(4);

        /**
         * Not Enum.ordinal(). This is the number written to the intent and read back by
         * fromOrdinal.
         */
        private final int ordinal;

        /**
         * Formation of a theme mode.
         *
         * @param ordinal an int representation of the enum.
         */
        ThemeUpdateMode(int ordinal) {
            this.ordinal = ordinal;
        }

        /**
         * Get the backing int representation of the enum.
         *
         * @return the backing number that defines this enum.
         */
        public int toOrdinal() {
            return ordinal;
        }

        /**
         * Return the matching theme mode based on an int. Unknown values map to {@link #AUTO_TIME}.
         *
         * @param value the int representation.
         * @return a theme mode corresponding to the backing int value.
         */
        public static ThemeUpdateMode fromOrdinal(int value) {
            // Any unmatched value, including negatives or 5 and above, falls back to AUTO_TIME,
            // which is why case 1 shares the default branch. A new constant without its own case
            // would decode as AUTO_TIME.
            switch (value) {
                case 0:
                    return AUTO_LIGHT;
                case 2:
                    return DAY;
                case 3:
                    return NIGHT;
                case 4:
                    return AUTO_OS;
                case 1:
                default:
                    return AUTO_TIME;
            }
        }
    }
}
