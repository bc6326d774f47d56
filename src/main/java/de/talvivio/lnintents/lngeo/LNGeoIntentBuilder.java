package de.talvivio.lnintents.lngeo;

import android.app.PendingIntent;
import android.content.Intent;

import de.talvivio.lnintents.GeoIntentAppState;
import de.talvivio.lnintents.IntentBuilder;

/**
 * Intent builder for Geo
 * <br>
 * Generated intent has the following specifications:
 * <table border=1>
 *     <tr>
 *         <td><b>Intent.mimeType</b></td>
 *         <td><i>"geo/extended"</i></td>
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
 *         <td>geo/extended/location (Optional)</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/extended/location/entry_point (Optional)</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/extended/name (Optional)</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/extended/optionalText (Optional)</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/extended/zoomLevel (Optional). Value for showing specific zoom level in maps</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/extended/appState (Optional)</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/extended/destinationAction (Optional). Startup command for routing.</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/extended/destinationIntent (Optional). The PendingIntent to use when arriving at the destination</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/extended/navigationDelay (Optional). The delay time to start the routing</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/extended/dialogDelay (Optional). The delay time for showing the destination dialog</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/extended/responsibilityHint (Optional) Shows dialog with responsibility hint.</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/extended/specialRights (Optional) Starts routing with special routing rights.</td>
 *     </tr>
 * </table>
 *
 **/
public class LNGeoIntentBuilder extends IntentBuilder {
	/**
	 * Action, type and target are fixed here before any setter runs, so the setters only add
	 * extras.
	 */
	public LNGeoIntentBuilder(final Intent intent) {
		super(intent);

		intent.setAction(Intent.ACTION_SEND);
		intent.setType("geo/extended");

		setIntentTarget(false);
	}

	public LNGeoIntentBuilder setLocation(final String value) {
		this.intent.putExtra("geo/extended/location", value);
		return this;
	}

	public LNGeoIntentBuilder setLocationsEntryPoint(final String value) {
		this.intent.putExtra("geo/extended/location/entry_point", value);
		return this;
	}

	public LNGeoIntentBuilder setName(final String value) {
		this.intent.putExtra("geo/extended/name", value);
		return this;
	}

	public LNGeoIntentBuilder setText(final String value) {
		this.intent.putExtra("geo/extended/optionalText", value);
		return this;
	}

	public LNGeoIntentBuilder setZoomLevel(final int value) {
		this.intent.putExtra("geo/extended/zoomLevel", value);
		return this;
	}

	public LNGeoIntentBuilder setAppStateValue(final GeoIntentAppState values) {
		// values must not be null. Only the result of getValue is sent, not the enum itself.
		this.intent.putExtra("geo/extended/appState", values.getValue());
		return this;
	}

	public LNGeoIntentBuilder setDestinationActionValue(final int value) {
		this.intent.putExtra("geo/extended/destinationAction", value);
		return this;
	}

	public LNGeoIntentBuilder setDestinationIntent(final PendingIntent destinationIntent) {
		// The PendingIntent travels as a parcelable extra, so the receiving app can fire it later.
		this.intent.putExtra("geo/extended/destinationIntent", destinationIntent);
		return this;
	}

	public LNGeoIntentBuilder setNavigationDelayValue(final int value){
		// navigationDelay and dialogDelay are plain ints. No unit or range is enforced here.
		this.intent.putExtra("geo/extended/navigationDelay", value);
		return this;
	}

	public LNGeoIntentBuilder setDialogDelayValue(final int value){
		this.intent.putExtra("geo/extended/dialogDelay", value);
		return this;
	}

	public LNGeoIntentBuilder setResponsibilityDialog(final boolean value){
		this.intent.putExtra("geo/extended/responsibilityHint", value);
		return this;
	}

	public LNGeoIntentBuilder setRoutingWithSpecialRights(final boolean value){
		// Like the other flags, this is omitted from the intent unless its setter is called.
		this.intent.putExtra("geo/extended/specialRights", value);
		return this;
	}

	@Override
	public Intent build() {
		super.build();

		// 4 << 20 equals 0x00400000. It is added after the base build so that it lands on the
		// intent returned.
		this.intent.addFlags(4 << 20); // Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT

		return this.intent;
	}
}
