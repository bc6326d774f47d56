package de.talvivio.lnintents.lngeo;

import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

/**
 * Intent builder, which opens main activity with iterative search (region, city, street, ...)
 * dialog.
 * <br>
 * Generated intent has the following specifications:
 * <table border=1>
 *     <tr>
 *         <td><b>Intent.mimeType</b></td>
 *         <td><i>"geo/iterative_address_picker"</i></td>
 *     </tr>
 *     <tr>
 *         <td><b>Intent.action</b></td>
 *         <td><i>"android.intent.action.SEND"</i></td>
 *     </tr>
 *     <tr>
 *         <td><b>Intent.extra[]</b></td>
 *         <td></td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>Intent.extra["geo/extended/responsibilityHint"] (Optional) Shows dialog with responsibility hint.</td>
 *     </tr>
 * </table>
 *
 **/
public class LNIterativeSearchIntentBuilder extends IntentBuilder {
	/**
	 * Action, type and target are set at construction; the only extra this builder adds is the
	 * responsibility hint.
	 */
	public LNIterativeSearchIntentBuilder(final Intent intent) {
		super(intent);

		intent.setAction(Intent.ACTION_SEND);
		intent.setType("geo/iterative_address_picker");

		setIntentTarget(false);
	}

	/**
	 * Shows dialog with responsibility hint.
	 *
	 * @param value	Show responsibility hint
	 *
	 * @return LNIterativeSearchIntentBuilder object
     */
	public LNIterativeSearchIntentBuilder setResponsibilityDialog(final boolean value){
		this.intent.putExtra("geo/extended/responsibilityHint", value);
		return this;
	}

	@Override
	public Intent build() {
		super.build();

		// 4 << 20 equals 0x00400000, added after the base build on the same intent.
		this.intent.addFlags(4 << 20); // Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT

		return this.intent;
	}
}
