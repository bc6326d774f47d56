package de.talvivio.lnintents.lngeo;

import android.content.Intent;

import de.talvivio.lnintents.IntentBuilder;

/**
 * Intent builder for reverse Geocoding.
 *
 * This intent just sets the required information to start this process of reverse geocoding.
 * <br>
 * Generated intent has the following specifications:
 * <table border=1>
 *     <tr>
 *         <td><b>Intent.mimeType</b></td>
 *         <td><i>"geo/reverse_address_picker"</i></td>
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
 *         <td>geo/reverse/radius</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/reverse/latitude</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/reverse/longitude</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/reverse/maxResults</td>
 *     </tr>
 *     <tr>
 *         <td></td>
 *         <td>geo/extended/responsibilityHint (Optional) Shows dialog with responsibility hint.</td>
 *     </tr>
 * </table>
 *
 **/
public class LNReverseGeocodingIntentBuilder extends IntentBuilder {
	/**
	 * No setter has a default, so radius, latitude, longitude or maxResults left unset are simply
	 * absent from the intent.
	 */
	public LNReverseGeocodingIntentBuilder(final Intent intent) {
		super(intent);

		intent.setAction(Intent.ACTION_SEND);
		intent.setType("geo/reverse_address_picker");


		setIntentTarget(false);
	}

	/**
	 * @param value The radius around the geo point that should be examined for addresses.
	 *
	 * @return LNReverseGeocodingIntentBuilder object
     */
	public LNReverseGeocodingIntentBuilder setRadius(final int value) {
		// radius and maxResults are ints, and no range is checked here.
		this.intent.putExtra("geo/reverse/radius", value);
		return this;
	}

	/**
	 * @param value The maximum number of addresses to return.
	 *
	 * @return LNReverseGeocodingIntentBuilder object
     */
	public LNReverseGeocodingIntentBuilder setMaxResults(final int value) {
		this.intent.putExtra("geo/reverse/maxResults", value);
		return this;
	}

	/**
	 * @param value The latitude to find addresses for
	 *
	 * @return LNReverseGeocodingIntentBuilder object
     */
	public LNReverseGeocodingIntentBuilder setLatitude(final double value) {
		// Coordinates are double extras and must be read back as doubles.
		this.intent.putExtra("geo/reverse/latitude", value);
		return this;
	}

	/**
	 * @param value The longitude to find addresses for
	 *
	 * @return LNReverseGeocodingIntentBuilder object
     */
	public LNReverseGeocodingIntentBuilder setLongitude(final double value) {
		this.intent.putExtra("geo/reverse/longitude", value);
		return this;
	}

	/**
	 * Shows dialog with responsibility hint.
	 *
	 * @param value	Show responsibility hint.
	 *
	 * @return LNReverseGeocodingIntentBuilder object
	 */
	public LNReverseGeocodingIntentBuilder setResponsibilityDialog(final boolean value){
		this.intent.putExtra("geo/extended/responsibilityHint", value);
		return this;
	}

	@Override
	public Intent build() {
		super.build();

		// 4 << 20 equals 0x00400000, added after super.build() so it is present on the returned
		// intent.
		this.intent.addFlags(4 << 20); // Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT

		return this.intent;
	}
}
