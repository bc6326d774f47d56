/*
 * Fills the generic explanation screen with update notes for one version. Each text, image and
 * button label is looked up for the delegate's current step from that version's update
 * information. When the delegate has no version, or the version has no update information, texts
 * become empty, the image null and the step count zero.
 */
package de.talvivio.navigator.screens;

import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import de.talvivio.navigator.R;
import de.talvivio.navigator.delegates.UpdateInformationDelegate;
import de.talvivio.navigator.utils.update.UpdateVersionInformationObject;

import javax.inject.Inject;

public class UpdateInformationFragment extends ExplanationFragment<UpdateInformationDelegate> implements UpdateInformationScreen {

    @Inject
    public UpdateInformationFragment(UpdateInformationDelegate delegate) {
        super(delegate, true);
    }

    @Override
    protected String getTitleAboveTitle() {
        return getUpdateInformation() != null ? getString(getUpdateInformation().getStepTitle(getDelegate().getStep())) : "";
    }

    @Override
    protected String getTitle() {
        // The subtitle is optional, so a null resource id yields an empty title instead of a
        // lookup.
        Integer stringId = getUpdateInformation() != null ? getUpdateInformation().getStepSubTitle(getDelegate().getStep()) : null;
        return stringId != null ? getString(stringId) : "";
    }

    @Override
    protected String getMarkdownText() {
        return getUpdateInformation() != null ? getString(getUpdateInformation().getStepMarkdownText(getDelegate().getStep())) : "";
    }

    @Override
    public int getStepCount() {
        return getUpdateInformation() != null ? getUpdateInformation().getStepCount() : 0;
    }

    @Override
    protected Drawable getInformationImage() {
        if (getUpdateInformation() != null) {
            Integer drawableId = getUpdateInformation().getStepInformationImage(getDelegate().getStep());
            // Returns null when the step has no image or the fragment is detached, since
            // getContext is then null.
            return (drawableId != null) && (getContext() != null) ? AppCompatResources.getDrawable(getContext(), drawableId) : null;
        } else {
            return null;
        }
    }

    @Override
    protected String getTextNextToButtons() {
        // Formats the current step and the total into the label, for example step 2 and count 4.
        return getString(R.string.lb_string_update_step_info, getDelegate().getStep(), getStepCount());
    }

    @Override
    protected String getButtonText() {
        // Shows the next label while a later version follows or steps remain. Only the last step
        // of the last version shows the ready label, for example step 3 of 3 with no next version.
        return getString((getDelegate().getNextVersion() != null) || (getDelegate().getStep() != getStepCount())
                ? R.string.lb_string_update_button_next : R.string.lb_string_button_ready);
    }

    private UpdateVersionInformationObject getUpdateInformation() {
        return getDelegate().getVersion() != null ? getDelegate().getVersion().getUpdateInformation() : null;
    }

    @Override
    public String getScreenTag() {
        return "UPDATE_EXPLANATION";
    }

    @Override
    public boolean isDialogAllowed(String tag) {
        return false;
    }

    @Override
    protected boolean isTextAboveButtonClickable() {
        return false;
    }
}
