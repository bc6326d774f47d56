/*
 * Handles the answer to a dialog about activating GPS: a positive decision opens the system
 * location source settings from the current activity. Nothing happens on a negative decision, when
 * the shared manager is not an AndroidManager, or when it has no living activity.
 */
package de.talvivio.navigator.dialog;

import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AppManager;
import de.talvivio.navigator.managers.NotificationManager;

public class ActivateGPSDialogNotificationDecisionHandler implements NotificationManager.NotificationDecisionHandler {

	private final AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> sharedManager;

	public ActivateGPSDialogNotificationDecisionHandler(AppManager<?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?> sharedManager) {
		this.sharedManager = sharedManager;
	}

	@Override
	public void onDecisionClicked(LBDialog dialogInstance, boolean decision) {
		if (decision) {
			if (sharedManager instanceof AndroidManager) {
				AndroidManager manager = (AndroidManager) sharedManager;
				LBActivity living = manager.getLivingInstance();
				if (living != null) {
					// A null options bundle starts the settings screen with default activity
					// options.
					ActivityCompat.startActivity(living, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), null);
				}
			}
		}
	}
}
