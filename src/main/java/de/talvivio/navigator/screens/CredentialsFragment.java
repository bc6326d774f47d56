/*
 * Shows the bundled libraries as a credits list and, for a chosen library, a dialog with its
 * creator, version, website, license link and full license text. RecyclerViewFragment supplies the
 * list handling and is given the injected CredentialsDelegate and the adapter built here.
 * getLicenseAsset and getImagesAsset expose two JSON assets through the CredentialsScreen
 * interface. showLicense builds a styled SpannableString whose clickable website and license
 * ranges both lead to openUrl.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.CredentialsAdapter;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.delegates.CredentialsDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.objects.LibraryInfo;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.DataUtils;

import java.io.IOException;
import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONObject;

public class CredentialsFragment
        extends RecyclerViewFragment<LibraryInfo, CredentialsDelegate>
        implements CredentialsScreen {

    /**
     * Created in internalOnCreateView with an empty list and null before that, so
     * getPrimaryListAdapter returns null until the view exists.
     */
    private CredentialsAdapter credentialsAdapter;

    @Inject
    public CredentialsFragment(CredentialsDelegate delegate) {
        super(delegate);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // Receives this fragment, which implements CredentialsScreen, and starts with no entries.
        credentialsAdapter = new CredentialsAdapter(
                this, new ArrayList<>()
        );

        return createView(inflater, container, -1, -1, false);
    }

    @Override
    public void initializeClientSpecifications() {
        Context context = getContext();
        // Without an attached context no strings can be resolved, so the title and instruction are
        // left unset.
        if (context != null) {
            setClientTitle(context.getString(R.string.lb_string_nav_credentials));
            setClientInstruction(context.getString(R.string.lb_string_list_libraries));
        }
    }

    @Override
    @NonNull
    public String getScreenTag() {
        return "CREDENTIALS_SCREEN";
    }

    @Override
    CredentialsAdapter getPrimaryListAdapter() {
        return credentialsAdapter;
    }

    @Override
    public @Nullable
    JSONObject getLicenseAsset() {
        // Returns null both when no valid activity is available and when the asset cannot be
        // opened or read; the IOException is printed, not rethrown. getImagesAsset behaves the
        // same way for its own file.
        Activity parentActivity = getValidActivity();
        if (parentActivity != null) {
            try {
                return DataUtils.loadJson(parentActivity.getAssets().open("library_list.json"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public @Nullable
    JSONObject getImagesAsset() {
        Activity parentActivity = getValidActivity();
        if (parentActivity != null) {
            try {
                return DataUtils.loadJson(parentActivity.getAssets().open("image_list.json"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void showLicense(LibraryInfo libraryInfo) {
        // Nothing is shown without a valid activity. The whole dialog is built inside
        // runOnUiThread, so the method can be called from any thread.
        Activity parentActivity = getValidActivity();
        if (parentActivity != null) {
            parentActivity.runOnUiThread(() -> {
                // The license type selects which asset file holds the license body.
                String licenseFileName = DataUtils.getLicenseFileName(libraryInfo.getLicenseType());
                String licenseText = "";
                try {
                    licenseText = ConvertUtils.getTextOfInputStream(parentActivity.getAssets().open(licenseFileName));
                } catch (IOException e) {
                    // without a readable license file only the header lines are shown
                }
                String creatorHeader = parentActivity.getString(R.string.lb_string_credits_creator) + " ";
                String creatorInfo = libraryInfo.getCreator() + "\n";
                String versionHeader = "";
                String versionInfo = "";
                // An empty version leaves both version strings empty, so that line disappears and
                // its bold span below covers an empty range.
                if (!libraryInfo.getVersion().isEmpty()) {
                    versionHeader = parentActivity.getString(R.string.lb_string_credits_version) + " ";
                    versionInfo = libraryInfo.getVersion() + "\n";
                }
String projectHeader = parentActivity.getString(R.string.lb_string_credits_website) + " ";
                String projectInfo = libraryInfo.getWebsite() + "\n";
                String licenseHeader = parentActivity.getString(R.string.lb_string_credits_license) + " ";
                String licenseInfo = libraryInfo.getLicenseUrl() + "\n\n";
                String message = creatorHeader + creatorInfo + versionHeader + versionInfo + projectHeader + projectInfo + licenseHeader + licenseInfo + licenseText;
                // These Length variables are cumulative end offsets into message, not lengths of
                // single parts. For example, with a 9-character creator header and a 6-character
                // creator line, creatorHeaderLength is 9, creatorInfoLength is 15, and the version
                // header starts at 15.
                int creatorHeaderLength = creatorHeader.length();
                int creatorInfoLength = creatorHeaderLength + creatorInfo.length();
                int versionHeaderLength = creatorInfoLength + versionHeader.length();
                int versionInfoLength = versionHeaderLength + versionInfo.length();
int projectHeaderLength = versionInfoLength + projectHeader.length();
                int projectInfoLength = projectHeaderLength + projectInfo.length();
                int licenseHeaderLength = projectInfoLength + licenseHeader.length();
                int licenseInfoLength = licenseHeaderLength + licenseInfo.length();
                int licenseTextLength = licenseInfoLength + licenseText.length();
                SpannableString spannableString = new SpannableString(message);
                // Each header label is bolded from the end of the previous value to the end of its
                // own header, for instance from 0 to 9 for the creator header.
                spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, creatorHeaderLength, 0);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), creatorInfoLength, versionHeaderLength, 0);
spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), versionInfoLength, projectHeaderLength, 0);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), projectInfoLength, licenseHeaderLength, 0);
// Tapping the website value opens it; the range includes its trailing newline.
spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        openUrl(libraryInfo.getWebsite());
                    }
                }, projectHeaderLength, projectInfoLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        openUrl(libraryInfo.getLicenseUrl());
                    }
                }, licenseHeaderLength, licenseInfoLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
// The license body is drawn at 80 percent of the surrounding text size.
spannableString.setSpan(new RelativeSizeSpan(0.8f), licenseInfoLength, licenseTextLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
// The single OK button only hides the dialog.
LBDialog dialog = new LBDialog(parentActivity, getSharedManager());
                dialog.setTitle(libraryInfo.getName());
                dialog.setMessage(spannableString);
                dialog.addButton(parentActivity.getString(R.string.lb_string_button_ok), (button, instance) -> {
                    if (instance != null) instance.hide();
                });
                dialog.show();
            });
        }
    }

    /**
     * Opens url in another app only when an activity is attached and some app can handle
     * ACTION_VIEW. Otherwise it writes a message to standard error and does nothing else.
     */
    private void openUrl(String url) {
        LBActivity parentActivity = getValidActivity();
        if (parentActivity != null) {
            Intent intent = parentActivity.createNewIntent(Intent.ACTION_VIEW, Uri.parse(url));
            if (parentActivity.isIntentResolvable(intent)) {
                ActivityCompat.startActivity(parentActivity, intent, null);
                return;
            }
        }
        System.err.println("No Activity found to open an url");
    }
}
