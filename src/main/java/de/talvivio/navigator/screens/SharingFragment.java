/*
 * Shows a location to share, builds a deep-link URL for it and offers two ways to share that URL:
 * as a QR code PNG or as plain text. internalOnCreateView binds the views, and
 * updateLocationInformation fills in the texts, rebuilds the URL from the delegate's intent
 * location and draws the on-screen QR code. onResume attaches the two share button listeners and
 * onPause removes them. sendQrCodeIntent renders the URL to a PNG in the cache directory and
 * shares it through a FileProvider URI, while sendLinkIntent shares the URL as text. Both share
 * paths read the intentUrl field as updateLocationInformation last set it.
 */
package de.talvivio.navigator.screens;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.button.MaterialButton;

import de.talvivio.lnintents.lnurl.LNDestinationUrlIntentBuilder;
import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.delegates.SharingDelegate;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.utils.QRCodeGenerator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;

public class SharingFragment extends LBFragment<SharingDelegate> implements SharingScreen {
    private ConstraintLayout layout;
    private TextView sharingInstruction;
    private TextView locationTitle;
    private TextView locationDescription;
    private TextView coordinate;
    private ImageView qrCode;
    private MaterialButton shareQrCodeButton;
    private MaterialButton shareLinkButton;
    /**
     * Stays null until updateLocationInformation finds both an activity and an intent location. If
     * either is missing later, the previous URL is kept.
     */
    private String intentUrl = null;

    @Inject
    public SharingFragment(SharingDelegate delegate) {
        super(delegate);
    }

    @Override
    public String getScreenTag() {
        return "SHARING_SCREEN";
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, so the container only supplies layout parameters. The
        // view fields are assigned only here, which is why every other method null-checks them.
        layout = (ConstraintLayout) inflater.inflate(R.layout.fragment_sharing_location, container, false);
        sharingInstruction = layout.findViewById(R.id.sharing_instruction_text);
        locationTitle = layout.findViewById(R.id.sharing_location_title);
        locationDescription = layout.findViewById(R.id.sharing_location_description);
        coordinate = layout.findViewById(R.id.sharing_location_coordinate);
        qrCode = layout.findViewById(R.id.sharing_location_qr_code);
        shareQrCodeButton = layout.findViewById(R.id.sharing_qr_code_button);
        shareLinkButton = layout.findViewById(R.id.sharing_location_button);
        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listeners are cleared here and set again in onResume, so the share buttons only act
        // while the fragment is resumed.
        if (shareQrCodeButton != null) {
            shareQrCodeButton.setOnClickListener(null);
        }
        if (shareLinkButton != null) {
            shareLinkButton.setOnClickListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (shareQrCodeButton != null) {
            shareQrCodeButton.setOnClickListener(v -> sendQrCodeIntent());
        }
        if (shareLinkButton != null) {
            shareLinkButton.setOnClickListener(v -> sendLinkIntent());
        }

        if (qrCode != null) {
            // In portrait the width is left unbounded. In landscape it is capped at half the
            // screen height: a height of 1080 gives a maximum width of 540. The cap is recomputed
            // on every resume.
            int maxMeasurableWidth = isPortrait() ? Integer.MAX_VALUE : getScreenManager().getScreenHeight() / 2;
            qrCode.setMaxWidth(maxMeasurableWidth);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (layout != null) {
            // Reloads the constraints from the layout resource for the new configuration and
            // applies them to the existing views, so the view fields keep pointing at the same
            // objects.
            ConstraintSet rootGroundConstraints = new ConstraintSet();
            rootGroundConstraints.clone(getContext(), R.layout.fragment_sharing_location);
            // VISIBILITY_MODE_IGNORE makes applyTo keep each view's current visibility instead of
            // resetting it to the value in the XML.
            for (int id : rootGroundConstraints.getKnownIds()) {
                rootGroundConstraints.setVisibilityMode(id, ConstraintSet.VISIBILITY_MODE_IGNORE);
            }
            rootGroundConstraints.applyTo(layout);
        }
    }

    @Override
    public void configureToolbar(Toolbar toolbar) {
        super.configureToolbar(toolbar);

        // This menu supplies the documentation item handled in onMenuItemClick.
        toolbar.inflateMenu(R.menu.menu_share_location);
        toolbar.setTitle(getString(R.string.lb_string_share_destination));
        if (getDesignManager() != null) {
            getDesignManager().themeToolbar(toolbar);
        }
    }

    @Override
    public void updateLanguage(String language) {
    }

    @Override
    public void updateTheme(DesignManager<?> designManager) {
        if (sharingInstruction != null) {
            sharingInstruction.setTextColor(designManager.getOnBackgroundColor());
        }
        if (locationTitle != null) {
            locationTitle.setTextColor(designManager.getOnBackgroundColor());
        }
        if (locationDescription != null) {
            locationDescription.setTextColor(designManager.getOnBackgroundColor());
        }
        if (coordinate != null) {
            coordinate.setTextColor(designManager.getOnBackgroundColor());
        }
        if (designManager instanceof AndroidDesignManager && getToolbar() != null) {
            ((AndroidDesignManager)designManager).themeToolbar(getToolbar());
        }
    }

    @Override
    public void updateLocationInformation(String title, String description, String coordinate) {
        if (locationTitle != null) {
            locationTitle.setText(title);
        }
        if (locationDescription != null) {
            locationDescription.setText(description);
        }
        if (this.coordinate != null) {
            this.coordinate.setText(coordinate);
        }
        // The URL is built from the delegate's intent location, not from the three strings passed
        // in, so the displayed text and the encoded URL come from different sources.
        if (getValidActivity() != null && getDelegate().getIntentLocation() != null) {
            intentUrl = generateIntentUrl(getValidActivity(), getDelegate().getIntentLocation());
        }

        // The on-screen code uses the DARK scheme, while the shared PNG in sendQrCodeIntent uses
        // LIGHT at 1200 pixels.
        if (qrCode != null && getContext() != null && intentUrl != null) {
            qrCode.setImageDrawable(QRCodeGenerator.drawableFromText(getContext(), intentUrl, QRCodeGenerator.ColorScheme.DARK));
        }
    }

    @Override
    public boolean onMenuItemClick(@NonNull final MenuItem item) {
        // Returns true only when the documentation item was handled with an activity present. Any
        // other item, or a missing activity, yields false.
        if (item.getItemId() == R.id.action_share_documentation) {
            LBActivity activity = getValidActivity();
            if (activity != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://docs.navigator.example/developer/deep_links.html"));
                ActivityCompat.startActivity(activity, intent, null);
                return true;
            }
        }
        return false;
    }

    @UiThread
    @Override
    public void sendQrCodeIntent() {
        // The activity and location are checked on the calling thread. The file and bitmap work
        // runs inside runOnNonOSThread, and it reads intentUrl when it executes, not when the
        // button was pressed.
        final LBActivity activity = getValidActivity();
        final DrawableLocation location = getDelegate().getIntentLocation();
        if (activity != null && location != null) {
            getSharedManager().runOnNonOSThread(() -> {
                final Context context = getSharedManager().getContext();
                final String authorities = context.getString(R.string.qr_file_provider_authority);
                final String fileName = "singleLocationShareQR.png";

                final File baseCacheDir = context.getCacheDir();
                final File directory = new File(baseCacheDir, "QR_CODES");
                // If the cache subdirectory cannot be created, the share is abandoned without a
                // log entry.
                if (!directory.exists() && !directory.mkdirs()) {
                    return;
                }

                final File file = new File(directory, fileName);
                // The file name is fixed, so each share overwrites the previous PNG. If the old
                // file cannot be deleted, nothing is shared.
                if (file.exists() && !file.delete()) {
                    return;
                }

                // Renders a 1200-pixel bitmap in the LIGHT scheme for the shared image.
                final Bitmap qrCode = QRCodeGenerator.bitmapFromText(context, intentUrl, 1200, QRCodeGenerator.ColorScheme.LIGHT);
                try (FileOutputStream stream = new FileOutputStream(file);
                     BufferedOutputStream outputStream = new BufferedOutputStream(stream)) {
                    final boolean compressed = qrCode.compress(Bitmap.CompressFormat.PNG, 0 /* ignored by png */, outputStream);
                    // Flushing before the result check pushes buffered bytes into the file before
                    // try-with-resources closes the streams in reverse order.
                    outputStream.flush();
                    if (!compressed) {
                        log(Log.WARN, LogTag.TOUR_SERVICE, "Failed to compress bitmap into PNG format");
                        return;
                    }
                } catch (final IOException e) {
                    log(Log.WARN, LogTag.TOUR_SERVICE, "Failed to write qr code to file system");
                    return;
                }

                // The authority comes from a string resource. getUriForFile throws
                // IllegalArgumentException if the file lies outside the paths configured for that
                // provider.
                final Uri uri = FileProvider.getUriForFile(context, authorities, file);
                final Intent intent = new Intent(Intent.ACTION_SEND);
                // setFlags replaces any existing flags with the read grant, so the receiving app
                // can open the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "image/png");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // On LOLLIPOP_MR1 and earlier, the URI is also placed in ClipData, so the read
                // permission grant covers it on those releases.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    intent.setClipData(ClipData.newRawUri("", uri));
                }
                final String title = location.getTitle();
                final Intent chooser = Intent.createChooser(intent, title);
                log("GENERAL", "Created qr code for intent " + title);

                ContextCompat.startActivity(activity, chooser, null);
            });
        }
    }

    @Override
    public void sendLinkIntent() {
        final LBActivity activity = getValidActivity();
        final DrawableLocation location = getDelegate().getIntentLocation();
        if (activity != null && location != null) {
            // Shares intentUrl as plain text, the same URL that the QR image encodes, with the
            // location title as the chooser title.
            final Intent intent = activity.createNewIntent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, intentUrl);
            intent.setType("text/plain");

            final Intent chooser = Intent.createChooser(intent, location.getTitle());
            log("GENERAL", "Created url for intent " + intentUrl);

            ContextCompat.startActivity(activity, chooser, null);
        }
    }

    /**
     * Builds the URL on a fresh intent from the activity. Coordinates become strings through
     * concatenation, so a latitude of 52.5 is passed as "52.5". The builder is given the DISPLAY
     * action before constructUrl.
     */
    private String generateIntentUrl(LBActivity activity, DrawableLocation drawableLocation) {
        Intent baseIntent = activity.createNewIntent();
        LNDestinationUrlIntentBuilder builder = new LNDestinationUrlIntentBuilder(baseIntent);

        builder.setTitle(drawableLocation.getTitle())
                .setDescription(drawableLocation.getDescription())
                .setNavigationCoordinate(drawableLocation.getLatitude() + "", drawableLocation.getLongitude() + "")
                .setAction(LNDestinationUrlIntentBuilder.DestinationAction.DISPLAY);

        return builder.constructUrl();
    }
}
