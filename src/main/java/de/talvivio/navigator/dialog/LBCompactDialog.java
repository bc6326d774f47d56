/*
 * Dialog variant with the compact panel layout, whose message text scrolls inside its view.
 */
package de.talvivio.navigator.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import de.talvivio.navigator.R;
import de.talvivio.navigator.managers.AndroidManager;

public class LBCompactDialog extends LBDialog {

	public LBCompactDialog(Context context, AndroidManager sharedManager) {
		super(context, sharedManager);
	}

	@Override
	public void init(Context context, TypedArray styledAttributes) {
		super.init(context, styledAttributes);

		TextView messageView = getMessageView();
		if (messageView != null) {
			// A ScrollingMovementMethod lets the user scroll a message longer than the view.
			// Without a message view this step is skipped.
			messageView.setMovementMethod(new ScrollingMovementMethod());
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.panel_compact_dialog;
	}
}
