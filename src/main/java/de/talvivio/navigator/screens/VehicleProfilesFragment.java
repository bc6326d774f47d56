/*
 * Shows the vehicle profiles as a list whose rows can be dragged and swiped, and passes user
 * actions to VehicleProfilesDelegate, which holds the profile data and names. Menu clicks, swipe
 * buttons and drags go to the delegate. The show...Dialog methods and both updateListSelection
 * methods are the VehicleProfilesScreen side that can be called back. Each dialog builds a fresh
 * LBEditText and stores it in the shared vehicleName field. Its listeners read that field when
 * they fire, not a local copy, and updateTheme styles whatever input was opened last. Selection is
 * applied only after the list has been measured.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.VehicleProfileAdapter;
import de.talvivio.navigator.base.LBEditText;
import de.talvivio.navigator.delegates.VehicleProfilesDelegate;
import de.talvivio.navigator.dialog.LBDialog;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.DesignManager;
import de.talvivio.navigator.objects.VehicleProfile;
import de.talvivio.navigator.utils.ViewUtils;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The type arguments are the row type, the delegate type and the swipe button enum that
 * onSwipeButtonClicked receives.
 */
public class VehicleProfilesFragment
        extends SwipeableListFragment<VehicleProfile, VehicleProfilesDelegate, VehicleProfileAdapter.Button>
        implements VehicleProfilesScreen {

    /**
     * Input view of the most recently opened dialog. It is null until the first dialog opens and
     * is replaced by every show...Dialog call.
     */
    private EditText vehicleName;
    /**
     * Null until internalOnCreateView runs. updateListSelection checks for that and returns false
     * while it is null.
     */
    private VehicleProfileAdapter vehicleProfileAdapter;

    @Override
    public String getScreenTag() {
        // Tag that identifies this screen, returned on every call.
        return "VEHICLE_PROFILES_SCREEN";
    }

    @Inject
    public VehicleProfilesFragment(VehicleProfilesDelegate delegate) {
        super(delegate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
        // A new adapter with an empty list replaces any earlier one each time the view is built.
        // getPrimaryListAdapter returns this instance.
        vehicleProfileAdapter = new VehicleProfileAdapter(this, new ArrayList<>(), this);
        return createView(inflater, container, R.menu.menu_vehicle_settings, -1, false, true);
    }

    //Used to drag entries
    @Override
    protected void initPrimaryList(View view, boolean addBottomBar) {
        super.initPrimaryList(view, addBottomBar);
        // Drag reordering is switched on after the base list setup. Completed moves arrive in
        // onSwapped.
        getPrimaryList().setDragEnabled(true);
    }

    // Used to notify delegate about moved entry
    @Override
    protected void onSwapped(int from, int to) {
        super.onSwapped(from, to);
        // The delegate gets the same from and to positions, and only after the base class has
        // handled the move.
        getDelegate().onSwapped(from, to);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Update list selection as soon as layout was measured
        updateListSelection();
    }

    @Override
    public void initializeClientSpecifications() {
        Context c = getContext();
        // Title and empty-list instruction are set only while a context is available. Without one,
        // nothing changes.
        if (c != null) {
            setClientTitle(c.getString(R.string.lb_string_nav_vehicle_profiles));
            setClientInstruction(c.getString(R.string.lb_string_list_no_results));
        }
    }

    @Override
    public VehicleProfileAdapter getPrimaryListAdapter() {
        return vehicleProfileAdapter;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the add action is handled. Any other item falls through, and false is returned in
        // every case.
        switch (item.getItemId()) {
            case R.id.action_vehicle_profiles_add:
                getDelegate().onAddEntry();
                break;
        }

        return false;
    }

    @Override
    public void showDuplicateDialog(int pos, String text) {
        Context c = getContext();
        if (c != null) {
            // With null or empty text, the default name is the profile's current name, a space,
            // and the localized copy word in parentheses. For example, Truck becomes "Truck (" +
            // copy text + ")".
            if (text == null || text.isEmpty()) {
                text = getDelegate().getNameOf(pos) + " (" + c.getString(R.string.lb_string_settings_copy) + ")";
            }

            // Kept in the field so updateTheme can restyle the input while the dialog is open.
            vehicleName = new LBEditText(c, text, getDesignManager());
            LBDialog dialog = new LBDialog(c, getSharedManager());
            dialog.setMessage(c.getString(R.string.lb_string_gpx_enter_name));
            dialog.setCustomView(vehicleName, 20, 0, 20, 0);
            // Cancel clears the input and hides the dialog without calling the delegate.
            dialog.addButton(c.getString(R.string.lb_string_buttonCancel), (button, lbDialog) -> {
                vehicleName.setText("");
                lbDialog.hide();
            });
            // Confirm passes the original position and the typed text as they stand. A field the
            // user emptied is passed as an empty string.
            dialog.addButton(c.getString(R.string.lb_string_add_vehicle_ime), (button, lbDialog) -> {
                (getDelegate()).duplicateEntry(pos, vehicleName.getText().toString());
                vehicleName.setText("");
                lbDialog.hide();
            });
            // On cancel the input is cleared and removed from its parent. An Android View can
            // belong to only one parent at a time.
            dialog.addOnCancelListener(d2 -> {
                vehicleName.setText("");
                if (vehicleName.getParent() != null) {
                    ((ViewGroup) vehicleName.getParent()).removeView(vehicleName);
                }
            });

            // The keyboard Done action does the same as the confirm button. The listener returns
            // true for every action id, so all editor actions are consumed, not only Done.
            vehicleName.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    (getDelegate()).duplicateEntry(pos, vehicleName.getText().toString());
                    vehicleName.setText("");
                    dialog.hide();
                }
                return true;
            });

            dialog.show();
        }
    }

    @Override
    public void showRenameDialog(int pos, String text) {
        // The dialog is built inside runOnUiThread, so the call may come from any thread. Without
        // a valid activity nothing happens.
        Activity activity = getValidActivity();
        if (activity != null)  {
            activity.runOnUiThread(() -> {
                String name = text;
                // Null or empty text falls back to the delegate's current name for pos.
                if (name == null || name.isEmpty()) {
                    name = getDelegate().getNameOf(pos);
                }

                LBDialog dialog = new LBDialog(activity, getSharedManager());
                dialog.setMessage(activity.getString(R.string.lb_string_rename_message));
                // Only this dialog explicitly allows cancelling by a touch outside. That cancel
                // runs the listener below, which clears and detaches the input.
                dialog.setCancelableOnOutside(true);
                vehicleName = new LBEditText(activity, name, getDesignManager());
                dialog.setCustomView(vehicleName, getDesignManager().getLargeSpace(), 0, getDesignManager().getLargeSpace(), 0);
                dialog.addButton(activity.getString(R.string.lb_string_buttonCancel), (btn, dlg) -> {
                    dlg.hide();
                });
                // Here the dialog is hidden before the delegate call and the input is not cleared.
                // The third argument to renameEntry is always false.
                dialog.addButton(activity.getString(R.string.lb_string_button_rename), (btn, dlg) -> {
                    dlg.hide();
                    (getDelegate()).renameEntry(pos, vehicleName.getText().toString(), false);
                });
                dialog.addOnCancelListener(d2 -> {
                    vehicleName.setText("");
                    if (vehicleName.getParent() != null) {
                        ((ViewGroup) vehicleName.getParent()).removeView(vehicleName);
                    }
                });
                // Done renames with the same arguments as the button. The input text is left in
                // place.
                vehicleName.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        (getDelegate()).renameEntry(pos, vehicleName.getText().toString(), false);
                        dialog.hide();
                    }

                    return true;
                });
                dialog.show();
            });
        }
    }

    @Override
    public void showCreateDialog(String text) {
        // Open up input dialog to get the vehicle name

        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                String name = text;
                // Null or empty text falls back to the localized default name for a new profile.
                if (name == null || name.isEmpty()) {
                    name = activity.getString(R.string.lb_string_settings_new_profile);
                }

                vehicleName = new LBEditText(activity, name, getDesignManager());
                // The keyboard's action button gets the add label under the addVehicleId action
                // id.
                vehicleName.setImeActionLabel(activity.getString(R.string.lb_string_add_vehicle_ime), R.id.addVehicleId);
                // The whole prefilled name is selected, so typing replaces it instead of
                // appending.
                vehicleName.setSelection(0, vehicleName.getText().length());
                vehicleName.requestFocus();

                LBDialog dialog = new LBDialog(activity, getSharedManager());
                dialog.setMessage(activity.getString(R.string.lb_string_edit_vehicle));
                dialog.setCustomView(vehicleName, getDesignManager().getLargeSpace(), 0, getDesignManager().getLargeSpace(), 0);
                dialog.addButton(activity.getString(R.string.lb_string_buttonCancel), (btn, dlg) -> {
                    vehicleName.setText("");
                    dlg.hide();
                });
                // Every profile created here starts from the PASSENGER default, with true as the
                // third argument.
                dialog.addButton(activity.getString(R.string.lb_string_add_vehicle_ime), (btn, dlg) -> {
                    (getDelegate()).createNewProfile(vehicleName.getText().toString(), VehicleProfilesDelegate.DefaultProfile.PASSENGER, true);
                    vehicleName.setText("");
                    dlg.hide();
                });
                dialog.addOnCancelListener(d2 -> {
                    vehicleName.setText("");
                    if (vehicleName.getParent() != null) {
                        ((ViewGroup) vehicleName.getParent()).removeView(vehicleName);
                    }
                });
                // Done creates the profile exactly like the add button, then clears the input and
                // hides the dialog.
                vehicleName.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        (getDelegate()).createNewProfile(vehicleName.getText().toString(), VehicleProfilesDelegate.DefaultProfile.PASSENGER, true);
                        vehicleName.setText("");
                        dialog.hide();
                    }

                    return true;
                });
                dialog.show();
            });
        }
    }

    @Override
    public void showDeleteProfileDialog(int deletedPos) {
        Activity activity = getValidActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                LBDialog dialog = new LBDialog(activity, getSharedManager());
                // The confirmation message is formatted with the name at deletedPos, read when the
                // dialog is built.
                dialog.setMessage(activity.getString(R.string.lb_string_settings_confirm_delete, getDelegate().getNameOf(deletedPos)));
                dialog.addButton(activity.getString(R.string.lb_string_buttonCancel), (btn, dlg) -> {
                    dlg.hide();
                    // Cancel puts the delegate's selected profile back into the list selection.
                    updateListSelection();
                });
                dialog.addButton(activity.getString(R.string.lb_string_button_delete), (btn, dlg) -> {
                    // Confirming calls onDeleteEntry with true. The swipe DELETE button calls it
                    // with false.
                    getDelegate().onDeleteEntry(deletedPos, true);
                    dlg.hide();
                });
                dialog.show();
            });
        }
    }

    /**
     * Returns true if the positions are equal, without touching the adapter, or if the adapter was
     * updated. It returns false only while no adapter exists. For example, (2, 2) returns true
     * with no change, and (2, -1) selects row 2 once the adapter exists.
     */
    @Override
    public boolean updateListSelection(int position, int previousPosition) {
        //Check if selection was already performed
        if (position == previousPosition) {
            return true;
        }

        if (vehicleProfileAdapter != null) {
            //Select profile
            vehicleProfileAdapter.updateSelection(position);
            return true;
        }

        return false;
    }

    /**
     * Waits for the list's measured size, then looks up the selected profile's index by name. It
     * passes -1 as the previous position, so any index of 0 or more always reaches the adapter. If
     * the lookup gives -1, the call becomes (-1, -1) and returns true without selecting anything.
     */
    @Override
    public void updateListSelection() {
        //Update list selection as soon as layout was measured
        if (getPrimaryList() != null) {
            ViewUtils.determineMeasuredViewDimensions(getPrimaryList(), (width, height) -> {
                //Update selection
                int selectedIndex = getDelegate().getIndexOf(getDelegate().getSelectedProfileName());
                updateListSelection(selectedIndex, -1);
            });
        }
    }

    @Override
    public void updateTheme(DesignManager<?> dm) {
        super.updateTheme(dm);

        // Only the latest dialog input is restyled. The drawable background is applied only when
        // dm is an AndroidDesignManager.
        if (vehicleName != null) {
            vehicleName.setTextColor(dm.getOnBackgroundColor());

            if (dm instanceof AndroidDesignManager) {
                vehicleName.setBackground(((AndroidDesignManager) dm).getEditTextDrawable(dm.getBackgroundColor()));
            }

            vehicleName.setTextSize(dm.getTextSizeMedium());
        }

        if (getPrimaryList() != null) {
            //Specify margin
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getPrimaryList().getLayoutParams();
            params.topMargin = dm.getVerySmallSpace();
            getPrimaryList().setLayoutParams(params);
        }
    }

    @Override
    public void onSwipeButtonClicked(int position, VehicleProfileAdapter.Button button) {
        // Duplicate and edit pass only the position. Delete also passes false.
        switch (button) {
            case DUPLICATE:
                getDelegate().onDuplicateEntry(position);
                break;
            case EDIT:
                getDelegate().onEditEntry(position);
                break;
            case DELETE:
                getDelegate().onDeleteEntry(position, false);
                break;
        }

        // Every swiped row is reset after any button click, whichever case matched.
        resetAllSwipedViews();
    }
}
