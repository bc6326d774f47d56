/*
 * Explanation screen that walks the user through permission requests one at a time, with allow and
 * decline buttons. Its title and body text come from string ids supplied by the delegate. The
 * delegate works out which permissions to request when the fragment attaches. That happens before
 * the view is created, so before any text getter reads the index, count or ids.
 */
package de.talvivio.navigator.screens;

import android.content.Context;

import de.talvivio.navigator.R;
import de.talvivio.navigator.delegates.PermissionRequestDelegate;
import de.talvivio.navigator.managers.NotificationManager;

public class PermissionRequestFragment extends ExplanationFragment<PermissionRequestDelegate> implements PermissionRequestScreen {


    public PermissionRequestFragment(PermissionRequestDelegate permissionRequestDelegate) {
        super(permissionRequestDelegate);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The delegate is called on attach so that its index, count and text ids are ready before
        // the text getters below run.
        getDelegate().determinePermissionsToRequest();
    }

    @Override
    protected String getTitleAboveTitle() {
        return getString(R.string.lb_string_appName);
    }

    @Override
    protected String getTitle() {
        return getString(getDelegate().getTitleTextId());
    }

    @Override
    protected String getMarkdownText() {
        return getString(getDelegate().getExplanationTextId());
    }

    @Override
    protected String getButtonText() {
        return getString(R.string.lb_string_allow);
    }

    @Override
    protected String getSecondaryButtonText() {
        return getString(R.string.lb_string_decline);
    }

    @Override
    protected String getTextNextToButtons() {
        // The index is zero-based, so the first of three requests reads as step 1 of 3.
        return getString(R.string.lb_string_update_step_info, getDelegate().getCurrentIndex() + 1, getDelegate().getNumberOfPermissionsToRequest());
    }

    @Override
    public boolean isDialogAllowed(String dialogType) {
        // Only these four permission-related dialog types may appear, and a null type is refused.
        return dialogType != null && (dialogType.equals(NotificationManager.DialogType.DENIED_FOREGROUND_LOCATION.name())
                || dialogType.equals(NotificationManager.DialogType.DENIED_PHONE_STATE.name())
                || dialogType.equals(NotificationManager.DialogType.PERMISSION_ALWAYS_DENIED.name())
                || dialogType.equals(NotificationManager.DialogType.EXIT_APP_PERMISSION_REQUIRED.name()));
    }

    @Override
    public String getScreenTag() {
        return "PERMISSION_REQUEST";
    }
}
