/*
 * Shows an address, its coordinate and distance, and a non-interactive map preview, with buttons
 * to apply or cancel. A plain FrameLayout created once is refilled by inflateCorrectOrientation on
 * creation and on each configuration change. That method looks up every view field again and
 * releases the previous map preview. bindData copies address, position and distance from the
 * delegate into those views and sizes the map, while updateTheme(DesignManager) styles them on the
 * UI thread. All data and actions come from the delegate; the fragment only moves them into views
 * and forwards button presses.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.map.MapView;
import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.delegates.AddressPreviewDelegate;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.Address;
import de.talvivio.navigator.utils.SimpleTextUtils;

import javax.inject.Inject;

/**
 * View fields are reassigned on each inflation, so they always point at the layout of the latest
 * inflation.
 */
public class AddressPreviewFragment extends LBFragment<AddressPreviewDelegate> implements AddressPreviewScreen {

    /**
     * Inflating with a non-null root attaches the layout to that root and returns the root, so
     * this holds the container itself rather than the layout's top view.
     */
    private View globalView;
    private ViewGroup rootLayout;

    /** Views for address */
    private LinearLayout infoLayout;
    private TextView addressLine1;
    private TextView addressLine2;
    private TextView addressLine3;
    private View positionSeparator;
    private TextView positionText;

    /** Views for preview map */
    private FrameLayout mapLayout;
    private MapView mapView;
    private ImageView mapFrame;

    /** Views for buttons */
    private RelativeLayout buttonLayout;
    private MaterialButton cancelButton;
    private MaterialButton okButton;

    @Inject
    public AddressPreviewFragment(AddressPreviewDelegate delegate) {
        super(delegate);
    }

    @Override
    protected View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // This FrameLayout stays the fragment's view for its lifetime; rotations refill it in
        // place.
        FrameLayout rootLayout = new FrameLayout(getValidActivity());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        inflateCorrectOrientation(inflater, rootLayout);
        return rootLayout;
    }

    private void inflateCorrectOrientation(LayoutInflater inflater, ViewGroup container) {
        // The delegate lets go of the map preview before the views holding it are removed.
        getDelegate().destroyMapPreview();
        // Without this, each re-inflation would add a second layout beside the first.
        container.removeAllViewsInLayout();

        globalView = inflater.inflate(R.layout.fragment_address_preview, container);
        if (globalView != null) {

            rootLayout = globalView.findViewById(R.id.preview_main_layout);
            infoLayout = globalView.findViewById(R.id.preview_info_layout);
            addressLine1 = globalView.findViewById(R.id.preview_address_line_1);
            addressLine2 = globalView.findViewById(R.id.preview_address_line_2);
            addressLine3 = globalView.findViewById(R.id.preview_address_line_3);
            positionSeparator = globalView.findViewById(R.id.preview_address_separator);
            positionText = globalView.findViewById(R.id.preview_position_info);
            mapLayout = globalView.findViewById(R.id.preview_map_layout);
            mapView = globalView.findViewById(R.id.preview_map_preview);
            mapFrame = globalView.findViewById(R.id.preview_map_frame);
            buttonLayout = globalView.findViewById(R.id.preview_button_layout);
            cancelButton = globalView.findViewById(R.id.preview_cancel_button);
            okButton = globalView.findViewById(R.id.preview_ok_button);
            // Apply is handled by the delegate, while cancel calls the screen manager's
            // onBackPressed.
            okButton.setOnClickListener(v -> getDelegate().onApplyButtonPressed());
            cancelButton.setOnClickListener(v -> getScreenManager().onBackPressed());
        }

        // Runs after the lookups so theming reaches the newly inflated views.
        updateTheme();
    }

    @Override
    public String getScreenTag() {
        return "ADDRESS_PREVIEW_SCREEN";
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);
        toolbar.setTitle(getString(R.string.lb_string_address_preview_title));
    }

    @Override
    public boolean isAddToScreenHistory() {
        return false;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * Language changes are ignored here; text is taken from resources whenever data is bound.
     */
    @Override
    public void updateLanguage(String language) {}

    @Override
    public void onResume() {
        super.onResume();
        // Data is bound again on every resume, so address, position and distance are re-read from
        // the delegate each time.
        bindData();
    }

    @Override
    public void onDestroyView() {
        // The preview is detached first, then the map view is invalidated, and only then does the
        // base class tear down the view.
        getDelegate().destroyMapPreview();
        mapView.invalidateMapView();
        super.onDestroyView();
    }

    private void bindData() {
        Address address = getDelegate().getAddress();
        GeoCoord position = getDelegate().getPosition();
        String distance = getDelegate().getDistance();
        // Street and house number are joined by one space, e.g. "Hauptstr" and "5" give "Hauptstr
        // 5"; the third line joins zip and city the same way.
        addressLine1.setText(address.getStreet() + " " + address.getHouseNumber());

        // The district line is hidden when it equals the city, e.g. city and district both
        // "Hamburg"; with district "Altona" it shows "Altona".
        if (!address.getCity().equals(address.getDistrict())) {
            addressLine2.setText(address.getDistrict());
        } else {
            addressLine2.setVisibility(View.GONE);
        }

        addressLine3.setText(address.getZip() + " " + address.getCity());

        // The formatted coordinate and the distance string fill the two placeholders of the
        // location text resource.
        positionText.setText(getString(
                R.string.lb_string_address_preview_location_text,
                SimpleTextUtils.getFormattedCoordinate(position),
                distance));

        // Setup correct layout size
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) mapView.getLayoutParams();

        // In portrait the map is as tall as the screen is wide, which makes the preview square; in
        // landscape it wraps its content.
        layoutParams.height = isPortrait() ? getScreenManager().getScreenWidth() :
                FrameLayout.LayoutParams.WRAP_CONTENT;

        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        mapView.setLayoutParams(layoutParams);

        // Disable all touch events
        mapView.setOnTouchListener((v, event) -> true);

        // Setup preview map
        getDelegate().setupMapPreview(mapView != null ? mapView.getController() : null, position);
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        // Work is posted with runOnUiThread so views change on the UI thread whatever thread calls
        // this. Each view is null-checked because theming can arrive before the layout is
        // inflated.
        Activity activity = getValidActivity();
        if (activity != null && designManager != null) {
            activity.runOnUiThread(() -> {
                if (positionSeparator != null) {
                    positionSeparator.setBackgroundColor(designManager.getOnBackgroundAlternateColor());
                    positionSeparator.setPadding(0,
                            designManager.getSmallSpace(), 0, designManager.getSmallSpace());
                    ViewGroup.LayoutParams layoutParams = positionSeparator.getLayoutParams();
                    // Portrait uses the very small space above and below the separator; landscape
                    // uses the very large space above and the medium space below.
                    int topMargin = isPortrait() ? designManager.getVerySmallSpace() : designManager.getVeryLargeSpace();
                    int bottomMargin = isPortrait() ? designManager.getVerySmallSpace() : designManager.getMediumSpace();
                    // Margins are set only when the separator sits in a LinearLayout, but the
                    // params are reassigned either way.
                    if (layoutParams instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) layoutParams).setMargins(
                                0, topMargin,
                                0, bottomMargin);
                    }

                    positionSeparator.setLayoutParams(layoutParams);
                }

                if (addressLine1 != null) {
                    addressLine1.setTextColor(designManager.getOnBackgroundColor());
                    addressLine1.setTextSize(designManager.getTextSizeLarge());
                }

                if (addressLine2 != null) {
                    addressLine2.setTextColor(designManager.getOnBackgroundAlternateColor());
                    addressLine2.setTextSize(designManager.getTextSizeLarge());
                }

                if (addressLine3 != null) {
                    addressLine3.setTextColor(designManager.getOnBackgroundAlternateColor());
                    addressLine3.setTextSize(designManager.getTextSizeLarge());
                }

                if (positionText != null) {
                    positionText.setTextColor(designManager.getOnBackgroundAlternateColor());
                    positionText.setTextSize(designManager.getTextSizeMedium());
                }

                if (positionSeparator != null) {
                    positionSeparator.setBackgroundColor(designManager.getOnBackgroundAlternateColor());
                }

                // The themed icon and button tint lists need AndroidDesignManager helpers, so with
                // any other DesignManager the cancel button is left unchanged.
                if (cancelButton != null && designManager instanceof AndroidDesignManager) {
                    AndroidDesignManager androidDesignManager = (AndroidDesignManager) designManager;
                    cancelButton.setIcon(androidDesignManager.getThemedDrawable(
                            R.drawable.lb_icon_cancel,
                            designManager.getOnDarkWarningMaterialColor()));

                    cancelButton.setBackgroundTintList(
                            androidDesignManager.getButtonStateList(
                                    designManager.getDarkWarningMaterialColor(),
                                    designManager.getDarkWarningMaterialColor()));

                    cancelButton.setBackgroundTintList(
                            androidDesignManager.getButtonStateList(
                                    designManager.getDarkWarningMaterialColor(),
                                    designManager.getDarkWarningMaterialColor()));
                }

                if (rootLayout != null) {
                    rootLayout.setBackgroundColor(designManager.getBackgroundColor());
                }

                if (infoLayout != null) {
                    infoLayout.setPadding(designManager.getSmallSpace(),
                            designManager.getSmallSpace(),
                            designManager.getSmallSpace(),
                            designManager.getSmallSpace());
                }

                // This applies the same orientation-dependent height that bindData sets, so the
                // order of the two calls does not change the final map height.
                if (mapView != null) {
                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) mapView.getLayoutParams();

                    layoutParams.height = isPortrait() ? getScreenManager().getScreenWidth() :
                            FrameLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    mapView.setLayoutParams(layoutParams);
                }

                // The frame gets a rounded drawable in the screen's background colour, again only
                // for an AndroidDesignManager.
                if (mapFrame != null && designManager instanceof AndroidDesignManager) {
                    mapFrame.setBackground(((AndroidDesignManager) designManager)
                            .generateRoundedFrameDrawable(designManager.getBackgroundColor()));
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The existing view is refilled so the resource system can supply the layout for the new
        // configuration. Data is bound again, then the screen manager reapplies the theme. Binding
        // must follow inflation because it reads the view fields just reassigned.
        LBActivity mainActivity = getValidActivity();
        if (mainActivity != null) {
            LayoutInflater inflater = LayoutInflater.from(mainActivity);

            ViewGroup container = null;

            // Nothing is rebuilt if there is no activity or the fragment's view is not a
            // ViewGroup.
            if (getView() instanceof ViewGroup) {
                container = (ViewGroup) getView();
            }

            if (inflater != null && container != null) {
                inflateCorrectOrientation(inflater, container);
                bindData();
                getScreenManager().updateTheme();
            }
        }
    }

    @Override
    public void onLeaveScreen() {
        // After the base handling, every child is removed from the parent of the main layout.
        super.onLeaveScreen();
        ((ViewGroup) rootLayout.getParent()).removeAllViewsInLayout();
    }
}
