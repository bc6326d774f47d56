/*
 * Shows a username field and a reset button that start a password refresh, and hands the entered
 * name to the delegate when the button is pressed. The views are looked up once when the view is
 * created. Lifecycle callbacks then move the username between the field and the delegate: it is
 * restored in onStart and stored back in onStop, so it survives the screen being stopped. The
 * delegate switches the progress display and clears the input through the screen interface, and
 * both calls post their view changes to the UI thread.
 */
package de.talvivio.navigator.screens;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.material.button.MaterialButton;

import de.talvivio.navigator.R;
import de.talvivio.navigator.base.LBFragment;
import de.talvivio.navigator.delegates.PreRefreshPasswordDelegate;
import de.talvivio.navigator.managers.DesignManager;

import javax.inject.Inject;

/**
 * Fragment, which represents the graphical appearance and behavior of the
 * PreRefreshPasswordScreen within the Screenflow. See
 * {@link PreRefreshPasswordDelegate}, which controls the screenflow.
 */
public class PreRefreshPasswordFragment extends LBFragment<PreRefreshPasswordDelegate>
		implements PreRefreshPasswordScreen {

	/**
	 * Root of the inflated layout, kept so that showKeyboard can look up its field after creation.
	 */
	private View refreshPasswordView;

	private EditText userEdit;
	private MaterialButton passwordResetButton;

	private ConstraintLayout rootLayout;

	private ProgressBar progressBar;

	@Inject
	public PreRefreshPasswordFragment(PreRefreshPasswordDelegate delegate) {
		super(delegate);
	}

	@Override
	public View internalOnCreateView(LayoutInflater inflater, ViewGroup container) {
		refreshPasswordView = inflater.inflate(R.layout.fragment_pre_refresh_pw, container, false);
		rootLayout = refreshPasswordView.findViewById(R.id.aws_forgot_password_layout_pre);
		passwordResetButton = refreshPasswordView.findViewById(R.id.aws_forgot_password_enter_button_pre);
		userEdit = refreshPasswordView.findViewById(R.id.aws_forgot_password_username_pre);
		progressBar = refreshPasswordView.findViewById(R.id.aws_forgot_password_progress_pre);
		// Each looked-up view may be null if the layout lacks that ID, so the button and every
		// later use of a view is guarded; without a button no click listener is attached.
		if (passwordResetButton != null) {
			passwordResetButton.setOnClickListener(v -> {
				// An empty or missing field gives the empty string rather than null, so the
				// delegate always receives a non-null name.
				String username = "";
				if (userEdit != null && userEdit.length() > 0) {
					username = userEdit.getText().toString();
				}
				getDelegate().onRefreshButtonPressed(username);
			});
		}
		return refreshPasswordView;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		if (rootLayout != null) {
			// Reloads the constraints from the layout resource and copies over the current
			// visibility of the progress bar and the button. Applying the cloned set alone would
			// reset both to the layout's values and undo a progress state that is showing.
			ConstraintSet constraintSet = new ConstraintSet();
			constraintSet.clone(getContext(), R.layout.fragment_pre_refresh_pw);
			constraintSet.setVisibility(progressBar.getId(), progressBar.getVisibility());
			constraintSet.setVisibility(passwordResetButton.getId(), passwordResetButton.getVisibility());
			constraintSet.applyTo(rootLayout);
		}
	}

	@Override
	public void configureToolbar(Toolbar toolbar) {
		super.configureToolbar(toolbar);
		toolbar.setTitle(getString(R.string.lb_string_aws_pre_reset_title));
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restores the name remembered by the delegate and puts the cursor after its last
		// character; for "abc" the selection is set to 3.
		String username = getDelegate().getUserName();
		if (userEdit != null && username != null) {
			userEdit.setText(username);
			userEdit.setSelection(username.length());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getScreenManager().showToolbar(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (userEdit != null) {
			// Stores the field's text, or the empty string when the field is blank, so the
			// delegate's copy matches what onStart will put back.
			if (userEdit.getText().length() > 0) {
				getDelegate().setUserName(userEdit.getText().toString());
			} else {
				getDelegate().setUserName("");
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the keyboard as the view goes away.
		showKeyboard(false);
	}

	@Override
	public String getScreenTag() {
		return "PRE_REFRESH_PASSWORD_SCREEN";
	}

	@Override
	public boolean isToolbarVisible() {
		return true;
	}

	@Override
	public void showProgress(boolean showProgress) {
		Activity activity = getValidActivity();
		if (activity != null) {
			activity.runOnUiThread(() -> {
				// Exactly one of the button and the progress bar is visible afterwards; if either
				// view is missing, nothing changes.
				if (progressBar != null && passwordResetButton != null) {
					if (showProgress) {
						passwordResetButton.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
					} else {
						progressBar.setVisibility(View.GONE);
						passwordResetButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void clearInputs() {
		Activity activity = getValidActivity();
		if (activity != null && userEdit != null) {
			activity.runOnUiThread(() -> userEdit.setText(""));
		}

	}

	@Override
	public void updateLanguage(String languageTag) {
		// Currently not needed

	}

	@Override
	public void updateTheme(DesignManager<?> designManager) {
		// Currently not needed

	}

	/**
	 * Looks up the field under the root view and asks the shared keyboard controller to show or
	 * hide the keyboard for it. This needs internalOnCreateView to have run first, because that is
	 * where refreshPasswordView is set.
	 */
	public void showKeyboard(boolean visible) {
		EditText passwordEditView = refreshPasswordView.findViewById(R.id.aws_forgot_password_password);
		getSharedManager().getKeyboardController().showKeyboard(passwordEditView, visible, true);
	}

}
