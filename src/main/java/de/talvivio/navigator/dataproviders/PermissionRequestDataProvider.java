/*
 * Holds the state of a step-by-step permission request flow for one activity scope: the
 * permissions to ask for, the current step and the set of request types. Each PermissionToRequest
 * bundles a permission id, a title text value, an explanation text value, a required flag and a
 * function that maps an activity to the dialog type used when the permission is denied. The two
 * shorter constructors both end in the function-based one, so deniedDialog is only null when a
 * caller passes a null function.
 */
package de.talvivio.navigator.dataproviders;

import android.app.Activity;

import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.NotificationManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javax.inject.Inject;

@ActivityScope
public class PermissionRequestDataProvider extends ExplanationDataProvider
{
    public enum PermissionToRequestType
    {LOCATION, SERIAL, APP_LINK}

    public static class PermissionToRequest
    {
        final public Function<Activity, NotificationManager.DialogType> deniedDialog;
        final public int titleText;
        final public int explanationText;
        final public String permissionId;
        public final boolean required;

        public PermissionToRequest(String permissionId, int titleText, int explanationText)
        {
            // The cast selects the DialogType overload, because a bare null would match both the
            // DialogType and the Function overloads. This form therefore means no denied dialog
            // and not required.
            this(permissionId, titleText, explanationText, (NotificationManager.DialogType) null, false);
        }

        public PermissionToRequest(String permissionId, int titleText, int explanationText, NotificationManager.DialogType deniedDialog, boolean required)
        {
            // A fixed dialog type is wrapped in a lambda that ignores the activity, so callers
            // always read deniedDialog the same way. With a null dialog the function exists but
            // returns null.
            this(permissionId, titleText, explanationText, activity -> deniedDialog, required);
        }

        public PermissionToRequest(String permissionId, int titleText, int explanationText, Function<Activity, NotificationManager.DialogType> deniedDialog, boolean required)
        {
            this.deniedDialog = deniedDialog;
            this.titleText = titleText;
            this.explanationText = explanationText;
            this.permissionId = permissionId;
            this.required = required;
        }
    }

    /**
     * Starts as an immutable empty list, so adding to it before a setter call throws.
     */
    private List<PermissionToRequest> permissionToRequestList = Collections.emptyList();

    /**
     * Starts at 0, and the setter does no range check against the list size.
     */
    private int currentStep = 0;

    private Set<PermissionToRequestType> permissionTypesToRequest = new HashSet<>();

    @Inject
    public PermissionRequestDataProvider()
    {

    }

    public List<PermissionToRequest> getPermissionToRequestList()
    {
        return permissionToRequestList;
    }

    public void setPermissionToRequestList(List<PermissionToRequest> permissionToRequestList)
    {
        this.permissionToRequestList = permissionToRequestList;
    }

    public int getCurrentStep()
    {
        return currentStep;
    }

    public void setCurrentStep(int currentStep)
    {
        this.currentStep = currentStep;
    }

    public Set<PermissionToRequestType> getPermissionTypesToRequest()
    {
        return permissionTypesToRequest;
    }

    public void setPermissionTypesToRequest(Set<PermissionToRequestType> permissionTypesToRequest)
    {
        // A null argument is ignored and the previous set is kept, so the getter never returns
        // null. The getter hands out the stored set itself, so callers that change it change this
        // provider's state.
        if(permissionTypesToRequest == null)
            return;

        this.permissionTypesToRequest = permissionTypesToRequest;
    }
}
