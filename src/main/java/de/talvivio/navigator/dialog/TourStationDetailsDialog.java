/*
 * Shows a dialog for one tour station with its title, description, distance from the device and an
 * info message, and can toggle to the station before it. The constructor stores the main location
 * and the optional previous one, then renders the main one. updateLocation fills every text on the
 * UI thread, and getCurrentLocation decides which location is active. The title view's width is
 * measured asynchronously and cached in locationTextWidth. A theme or dimension change restyles
 * the views or clears that cache, then redraws the current location, and the message area is
 * hidden whenever the message is empty.
 */
package de.talvivio.navigator.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.Location;
import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AndroidScreenManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.managers.TranslationManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.SimpleTextUtils;
import de.talvivio.navigator.utils.ViewUtils;

public class TourStationDetailsDialog extends LBDialog implements View.OnClickListener {

        /**
         * Station the dialog was opened for; it is rendered first and is the one the show-on-map
         * button converts.
         */
        private final Location mainLocation;
        /**
         * May be null; only when it is set does the dialog add the toggle button, and the map
         * button is then left out.
         */
        private final Location previousLocation;

        /**
         * True while the previous station is displayed; it selects the location in
         * getCurrentLocation and lowers the title number by one.
         */
        private boolean previousLocationShowing;

        private final int stationNumber;
        /**
         * Only assigned when a previous location exists; the toggle callback relabels it on each
         * press.
         */
        private Button locationChangeButton;

        private TextView distanceView;
        private TextView locationTitleView;
        private TextView locationDescriptionView;
        private TextView messageTextView;
        private TextView distanceTextView;

        /**
         * Cached pixel width of the title view, where -1 means not measured yet; updateDimensions
         * sets it back to -1 so the width is measured again.
         */
        private int locationTextWidth = -1;

        public TourStationDetailsDialog(Context context, int tourStationNumber, Location location, boolean isExtra, AndroidManager manager) {
            this(context, tourStationNumber, location, null, isExtra, manager);
        }

        public TourStationDetailsDialog(Context context, int tourStationNumber, Location location, Location previousLocation, boolean isExtra, final AndroidManager manager) {
            super(context, manager);
            setAllowLandscapeExpansion(true);
            setCancelableOnInside(false);
            setCancelableOnOutside(true);
            this.mainLocation = location;
            this.stationNumber = tourStationNumber;
            this.previousLocation = previousLocation;
            previousLocationShowing = false;
            // Renders the main station right away, but the work is posted to the UI thread and
            // only happens if a living activity exists.
            updateLocation(mainLocation);

            addButton(context.getString(R.string.lb_string_button_traffic_cancle), (button, dialog) -> hide());
            if(previousLocation != null) {
                // Toggles between the main station and the previous one
                locationChangeButton = addButton(context.getString(R.string.lb_string_tour_station_dialog_previous_button_text), (button, dialog) -> {
                    // The flag must flip before updateLocation runs because the title number is
                    // read from it; for station 5 the title shows 4 while the previous station is
                    // displayed.
                    previousLocationShowing = !previousLocationShowing;
                    if(previousLocationShowing) {
                        updateLocation(previousLocation);
                        setButtonText(locationChangeButton, getContext().getString(R.string.lb_string_tour_station_dialog_next_button_text));
                    } else {
                        updateLocation(mainLocation);
                        setButtonText(locationChangeButton, getContext().getString(R.string.lb_string_tour_station_dialog_previous_button_text));
                    }
                });
            } else if(!isExtra) {
                addButton(context.getString(R.string.lb_string_context_showDestination), (button, dialog) -> {
                    dialog.hide();
                    // Converts the main station with its real station number, unlike
                    // updateLocationText which passes 0, and hands the result to the screen
                    // manager once the dialog is hidden.
                    DrawableLocation currentLocation = ConvertUtils.stationToLocation(mainLocation, stationNumber, manager.getTranslationManager());
                    getScreenManager().showSelectedLocationOnMap(currentLocation);
                });
            }
        }

        protected AndroidScreenManager getScreenManager() {
            return sharedManager.getScreenManager();
        }

        @Override
        void bindViewComponents() {
            super.bindViewComponents();
            distanceView = getDialogView().findViewById(R.id.tour_station_dialog_distance);
            locationTitleView = getDialogView().findViewById(R.id.tour_station_dialog_location_title);
            locationDescriptionView = getDialogView().findViewById(R.id.tour_station_dialog_location_description);
            messageTextView = getDialogView().findViewById(R.id.tour_station_dialog_message_text);
            distanceTextView = getDialogView().findViewById(R.id.tour_station_dialog_distance_text);
        }

        protected void updateLocation(final Location location) {
            // Without a living activity the call does nothing, so no text changes.
            Activity activity = sharedManager.getLivingInstance();
            if(activity != null) {
                activity.runOnUiThread(() -> {
                    // While the previous station is shown the title uses stationNumber - 1, e.g.
                    // station 3 is titled 2.
                    setTitle(getContext().getString(R.string.lb_string_tour_station_dialog_title, previousLocationShowing ? stationNumber -1 : stationNumber));
                    updateLocationText(location, sharedManager.getTranslationManager());
                    // Falls back to the last known coordinate when there is no current fix, and
                    // SimpleTextUtils rounds the distance to text.
                    GeoCoord coordinate = sharedManager.getLocationManager().getCurrentCoordinate();
                    if (coordinate == null) {
                        coordinate = sharedManager.getLocationManager().getLastKnownCoordinates();
                    }
                    setDistanceText(SimpleTextUtils.getDistanceRoundedText(coordinate.distanceTo(location.getPoint())));
                    updateMessage(location);
                });
            }
        }

        /**
         * Sets the title through the design manager with no margin, padding taken from its small
         * spacings, and the measured title width (-1 until known). The description falls back to
         * the location info, then to an empty string, so the view never receives null.
         */
        private void updateLocationText(final Location location, TranslationManager translationManager) {
            int[] margin = new int[]{0, 0, 0, 0};
            int[] padding = new int[]{sharedManager.getDesignManager().getVerySmallSpace(), sharedManager.getDesignManager().getSmallSpace(), sharedManager.getDesignManager().getVerySmallSpace(), sharedManager.getDesignManager().getSmallSpace()};
            // Converts with station number 0; only the full title, description and info of the
            // result are read.
            DrawableLocation currentLocation = ConvertUtils.stationToLocation(location, 0, translationManager);
            sharedManager.getDesignManager().setSpannableTitleForLocation(locationTitleView, location, currentLocation.getFullTitle(), margin, padding, getLocationTextWidth());

            String descriptionText = currentLocation.getDescription();
            if(descriptionText == null || descriptionText.isEmpty()) {
                descriptionText = currentLocation.getInfo();
            }
            descriptionText = descriptionText == null ? "" : descriptionText;
            locationDescriptionView.setText(descriptionText);
        }

        /**
         * Clears the message when the description view already shows the same text as the info,
         * e.g. when an empty description was replaced by the info, so the text does not appear
         * twice.
         */
        private void updateMessage(final Location location) {
            if(location.getInfo().equals(locationDescriptionView.getText())) {
                setMessage("");
            } else {
                setMessage(location.getInfo());
            }
        }

        /**
         * Shows the distance view for non-empty text and hides it otherwise.
         */
        protected void setDistanceText(String distance) {
            if(distanceView != null) {
                distanceView.setText(distance);
                if (distanceView.length() > 0) {
                    distanceView.setVisibility(View.VISIBLE);
                } else {
                    distanceView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Writes the message to the base message view and centers it while it spans fewer than two
         * lines. Both that view and the separate message text view are shown only for a non-empty
         * message, and the custom view height is recalculated afterwards.
         */
        @Override
        public void setMessage(String message) {
            TextView messageView = getMessageView();
            if(messageView != null) {
                messageView.setText(message);
                if(messageView.getLineCount() < 2) {
                    messageView.setGravity(Gravity.CENTER);
                }
                if(!message.isEmpty()) {
                    messageView.setVisibility(View.VISIBLE);
                } else {
                    messageView.setVisibility(View.GONE);
                }
                if(messageTextView != null) {
                    if (!message.isEmpty()) {
                        messageTextView.setVisibility(View.VISIBLE);
                    } else {
                        messageTextView.setVisibility(View.GONE);
                    }
                }
                updateCustomViewHeight();
            }
        }

        /**
         * Returns the base result unchanged after calling the screen manager's showKeyboard with
         * null and false.
         */
        @Override
        public boolean show() {
            boolean result = super.show();
            getScreenManager().showKeyboard(null, false);
            return result;
        }

        /**
         * Applies the on-background color and the medium text size to each station view that is
         * bound, then redraws the current location. updateMessage also runs here on the calling
         * thread, besides the run posted inside updateLocation.
         */
        @Override
        public void updateTheme(DesignManager<?> designManager) {
            super.updateTheme(designManager);
            if(messageTextView != null) {
                messageTextView.setTextColor(designManager.getOnBackgroundColor());
                messageTextView.setTextSize(designManager.getTextSizeMedium());
            }
            if(distanceTextView != null) {
                distanceTextView.setTextColor(designManager.getOnBackgroundColor());
                distanceTextView.setTextSize(designManager.getTextSizeMedium());
            }
            if(locationTitleView != null) {
                locationTitleView.setTextColor(designManager.getOnBackgroundColor());
                locationTitleView.setTextSize(designManager.getTextSizeMedium());
            }
            if(locationDescriptionView != null) {
                locationDescriptionView.setTextColor(designManager.getOnBackgroundColor());
                locationDescriptionView.setTextSize(designManager.getTextSizeMedium());
            }
            if(distanceView != null) {
                distanceView.setTextColor(designManager.getOnBackgroundColor());
                distanceView.setTextSize(designManager.getTextSizeMedium());
            }

            if(getCurrentLocation() != null) {
                updateLocation(getCurrentLocation());
                updateMessage(getCurrentLocation());
            }
        }

        /**
         * Clearing the cached width makes the redraw measure the title view again, since its width
         * can change with the landscape setting.
         */
        @Override
        protected void updateDimensions(boolean customHeight, boolean landscape) {
            super.updateDimensions(customHeight, landscape);
            locationTextWidth = -1;
            updateLocation(getCurrentLocation());
        }

        private Location getCurrentLocation() {
            return previousLocationShowing ? previousLocation : mainLocation;
        }

        /**
         * Until the measurement arrives, each call starts another measurement and returns -1. The
         * callback stores the width and redraws, so the second pass lays the title out with the
         * real width.
         */
        private int getLocationTextWidth() {
            if(locationTextWidth == -1) {
                // Width is measured asynchronously; the location is redrawn once it is known
                ViewUtils.determineViewWidth(locationTitleView, width -> {
                    locationTextWidth = width;
                    updateLocation(getCurrentLocation());
                });
            }
            return locationTextWidth;
        }

        @Override
        protected int getLayout() {
            return R.layout.panel_tour_station_detail;
        }
    }
