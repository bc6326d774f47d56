package de.talvivio.localion.poi;

import pelnotia.base.AColor;
import pelnotia.base.services.ACSPackage;
import pelnotia.base.streams.AMemStream;
import pelnotia.math.AVector2D;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.serviceInterface.responseTypes.DynamicPoiResponse;

public class DynamicPoi {

	long poiId;
	/**
	 * -1 marks a direction that has not been set by a setter or by getFeatures.
	 */
	float direction = -1;
	MapViewController controller;
	long groupId;
	DynamicPoiCategory category;
	long categoryId;
	DynamicPoiGroup group;
	GeoCoord coordinate;

	/**
	 * A category and group are required because their ids are read at once. The coordinate must be
	 * non-null when a view handle exists. Native creation failure is reported as NOT_LOCKED.
	 */
	DynamicPoi(final MapViewController controller, final long poiId, final DynamicPoiCategory category, final DynamicPoiGroup group, final GeoCoord coordinate) throws DynamicPoiUpdateException {
		this.poiId = poiId;
		this.controller = controller;
		this.category = category;
		this.categoryId = category.getId();
		this.group = group;
		this.groupId = group.getId();
		this.coordinate = coordinate;
		// A missing controller counts as no view.
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( handle != 0 ) {
			if ( !nativeCreate(handle, groupId, poiId, category.getId(), coordinate.longitude, coordinate.latitude) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		} else {
			// Without a view the POI id is cleared, so every later native update skips this object
			// and invalidate only resets it.
			this.poiId = 0;
		}
	}

	/**
	 * Only wraps ids of an existing POI. Category, group and coordinate stay null and the category
	 * id stays 0 until getFeatures fills them, so getCategory returns null until then.
	 */
	public DynamicPoi(final MapViewController controller, final long poiId, final long groupId) {
		this.poiId = poiId;
		this.controller = controller;
		this.groupId = groupId;
	}

	public void invalidate() throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		// A POI that is detached or already invalidated is not destroyed again.
		if ( ( handle != 0 ) && ( poiId != 0 ) ) {
			if ( !nativeDestroy(handle, groupId, poiId) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
		// Reached only when the native destroy succeeds or is skipped. On failure the id is kept
		// so the call can be retried.
		poiId = 0;
	}

	public long getId() {
		return poiId;
	}

	public DynamicPoiGroup getGroup() {
		// A new group wrapper is built on every call while no group object is held.
		if ( ( group == null ) && ( controller != null ) && ( groupId != 0 ) ) {
			return new DynamicPoiGroup(controller, groupId);
		}
		return group;
	}

	public long getGroupId() {
		return groupId;
	}

	public DynamicPoiCategory getCategory() {
		// A new category wrapper is built on every call while no category object is held.
		if ( ( category == null ) && ( controller != null ) && ( categoryId != 0 ) ) {
			return new DynamicPoiCategory(controller, categoryId);
		}
		return category;
	}

	public long getCategoryId() {
		return categoryId;
	}

	/**
	 * Set the state of the dynamic POI
	 * @param state The new state. Allowed values: Values from the {@link DynamicPoiStates} class
	 * or you can use own application specific values. Values from 10 to 15. (USER_0 - USER_5)
	 * @return <code>true</code> if the settings of the dynamic POI have been successfully updated, else <code>false</code>
	 */
	public boolean setState(int state) {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		// Returns false when there is no view or either id is 0, without reaching the native side.
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			return nativeSetState(handle, groupId, poiId, state);
		} else {
			return false;
		}
	}

	/**
	 * Get the state of the dynamic POI
	 * @return The state of the dynamic POI. Values from the {@link DynamicPoiStates} class
	 */
	public int getState() {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			return nativeGetState(handle, groupId, poiId);
		} else {
			// A detached POI reports UNKNOWN (-1), which is outside the defined state values.
			return DynamicPoiStates.UNKNOWN;
		}
	}

	public void setCoordinate(final GeoCoord coordinate) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			if ( !nativeSetPosition(handle, groupId, poiId, coordinate.longitude, coordinate.latitude) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
		// The cached coordinate is updated only after a successful native call, or when there is
		// no view. A failed update keeps the old value.
		this.coordinate = coordinate;
	}

	public GeoCoord getCoordinate() {
		// A copy is returned so callers cannot change the cached coordinate. Null while none is known.
		return ( coordinate != null ) ? (GeoCoord) coordinate.clone() : null;
	}

	/**
	 * Set the direction of the dynamic POI.
	 * @param direction The direction of the dynamic POI.
	 */
	public void setDirection(final float direction) throws DynamicPoiUpdateException {
		// The cached direction changes before the native call, so it holds the new value even when
		// the call throws.
		this.direction = direction;
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			if ( !nativeSetDirection(handle, groupId, poiId, direction) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	public float getDirection() {
		return this.direction;
	}

	public void setVelocity(final AVector2D velocity) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			// Velocity is not cached on the Java side.
			if ( !nativeSetVelocity(handle, groupId, poiId, velocity.x, velocity.y) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	public void setColor(final AColor color) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			// Colors are passed as float components and are not cached on the Java side.
			if ( !nativeSetColor(handle, groupId, poiId, color.red, color.green, color.blue, color.alpha) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	public void setCoordinateAndDirection(final GeoCoord coordinate, final float bearing) throws DynamicPoiUpdateException {
		// Both cached values change before the native call and keep the new values if it throws,
		// unlike setCoordinate.
		this.direction = bearing;
		this.coordinate = coordinate;
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			if ( !nativeSetPositionAndDirection(handle, groupId, poiId, coordinate.longitude, coordinate.latitude, bearing) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	/**
	 * Same as {@link #setUsedForGpsPosition(boolean)}.
	 */
	public void setUsedForCurrentPosition(final boolean useForPosition) {
		setUsedForGpsPosition(useForPosition);
	}

	public void setUsedForGpsPosition(final boolean useForPosition) {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			// The native result is ignored, so this never reports a failure.
			nativeSetUsedForGpsPosition(handle, groupId, poiId, useForPosition);
		}
	}

	public boolean getFeatures() {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		// Unlike the setters, this only needs a view handle and also runs with a zero group or POI
		// id. The native reply decides the result.
		if ( ( handle != 0 ) ) {
			byte[] bytes = null;
			try {
				bytes = nativeGetFeatures(handle, groupId, poiId);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			if ( bytes == null ) {
				return false;
			}
			final AMemStream stream = new AMemStream(bytes);
			final ACSPackage pkg = new ACSPackage(stream, false, false);
			final DynamicPoiResponse poi = new DynamicPoiResponse();
			try {
				// A parse failure returns false before any field is touched, so the object keeps
				// its previous state.
				pkg.beginParsing("", 0L, 0L);
				poi.loadFrom(pkg);
			} catch (ACSPackage.PackageException e) {
				return false;
			}
			// A successful parse overwrites the ids, coordinate, direction and category id with
			// the native values. The cached group and category objects are not replaced, so
			// getGroup and getCategory can still return the old ones when those fields are set.
			poiId = poi.poiId;
			groupId = poi.groupId;
			// poi.Y is passed before poi.X.
			coordinate = new GeoCoord(poi.Y, poi.X);
			direction = (float) poi.rotation;
			categoryId = poi.categoryId;
			return true;
		}
		return false;
	}

	/**
	 * Sets a first label for the dynamic POI.
	 * @param label The new label to show.
	 */
	public void setLabel(final String label) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			if ( !nativeSetLabel(handle, groupId, poiId, label) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	/**
	 * Sets a second label for the dynamic POI.
	 * @param secondLabel The second label to show.
	 */
	public void setSecondLabel(final String secondLabel) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			if ( !nativeSetSecondLabel(handle, groupId, poiId, secondLabel) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	/**
	 * Sets a second color for the dynamic POI.
	 * @param color The new color to show.
	 */
	public void setSecondColor(final AColor color) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			if ( !nativeSetSecondColor(handle, groupId, poiId, color.red, color.green, color.blue, color.alpha) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	/**
	 * Sets the main and second color of the dynamic POI for day time.
	 * @param color The new main color of the dynamic POI to show.
	 * @param secondColor The second color to show.
	 */
	public void setDayColors(final AColor color, final AColor secondColor) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		// The second color is set only after the first succeeds. If the second call fails, the
		// main color is already applied.
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			if ( !nativeSetColor(handle, groupId, poiId, color.red, color.green, color.blue, color.alpha) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
			if ( !nativeSetSecondColor(handle, groupId, poiId, secondColor.red, secondColor.green, secondColor.blue, secondColor.alpha) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	/**
	 * Sets the colors of the dynamic POI for night time.
	 * @param color5 New color for the 5th color.
	 * @param color6 New color for the 6th color.
	 */
	public void setNightColors(final AColor color5, final AColor color6) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			if ( !nativeSetNightColors(handle, groupId, poiId, color5.red, color5.green, color5.blue, color5.alpha, color6.red, color6.green, color6.blue, color6.alpha) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	/**
	 * Set the colors of the dynamic POI shadow.
	 * @param color7 New color for the 7th color.
	 * @param color8 New color for the 8th color.
	 */
	public void setShadowColors(final AColor color7, final AColor color8) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			if ( !nativeSetShadowColors(handle, groupId, poiId, color7.red, color7.green, color7.blue, color7.alpha, color8.red, color8.green, color8.blue, color8.alpha) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	/**
	 * Sets the fonts and font sizes for the first label and second label.
	 * @param fontName The name of the font for the first label.
	 */
	public void setFontnameAndSize(final String fontName, final String secondFontName, final int fontSize, final int secondFontSize) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			if ( !nativeSetFontnameAndSize(handle, groupId, poiId, fontName, secondFontName, fontSize, secondFontSize) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	/**
	 * Sets the appearance of the dynamic POI.
	 * @param appearance The new appearance of the POI to be set.
	 * @param opt1 Optional value used depending on the appearance.
	 * @param opt2 Optional value used depending on the appearance.
	 * @param opt3 Optional value used depending on the appearance.
	 */
	public void setAppearance(final DynamicPoiAppearance appearance, final int opt1, final int opt2, final int opt3) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			final int appearanceInt = getAppearanceFromEnum(appearance);
			// The final flag false leaves the size unchanged. setAppearanceAndSize passes true.
			if ( !nativeSetAppearance(handle, groupId, poiId, appearanceInt, opt1, opt2, opt3, false) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	/**
	 * Like {@link #setAppearance(DynamicPoiAppearance, int, int, int)}, but with the size flag set for the core.
	 * @param appearance The new appearance of the POI to be set.
	 * @param opt1 Optional value used depending on the appearance.
	 * @param opt2 Optional value used depending on the appearance.
	 * @param opt3 Optional value used depending on the appearance.
	 */
	public void setAppearanceAndSize(final DynamicPoiAppearance appearance, final int opt1, final int opt2, final int opt3) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			final int appearanceInt = getAppearanceFromEnum(appearance);
			if ( !nativeSetAppearance(handle, groupId, poiId, appearanceInt, opt1, opt2, opt3, true) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	/**
	 * Changes the appearance of the dynamic POI.
	 * @param appearance The new appearance of the dynamic POI to be set.
	 */
	public void changeAppearance(final DynamicPoiAppearance appearance) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			// The ordinal must line up with the mapping in getEnumFromAppearance.
			if ( !nativeChangeAppearance(handle, groupId, poiId, appearance.ordinal()) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	public DynamicPoiAppearance getAppearance() {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			final int appearance = nativeGetAppearance(handle, groupId, poiId);
			return getEnumFromAppearance(appearance);
		}
		// A detached POI reports Icon, which looks the same as a real Icon appearance.
		return DynamicPoiAppearance.Icon;
	}

	/**
	 * Sets the font color the text of the first label.
	 * @param textColor The color of the text.
	 * @param outlineSize The size of the outline.
	 * @param outlineColor The color of the outline.
	 * @param shadowColor The shadow color of the text.
	 * @param shadowSize The size of the shadow.
	 * @param backgroundColor The background color of the text.
	 */
	public void setFontColorFirstLabel(final AColor textColor, final int outlineSize, final AColor outlineColor, final AColor shadowColor, final int shadowSize, final AColor backgroundColor) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			if ( !nativeSetFontColorFirstLabel(handle, groupId, poiId, textColor.red, textColor.green, textColor.blue, textColor.alpha, outlineSize, outlineColor.red, outlineColor.green, outlineColor.blue, outlineColor.alpha, shadowColor.red, shadowColor.green, shadowColor.blue, shadowColor.alpha, shadowSize, backgroundColor.red, backgroundColor.green, backgroundColor.blue, backgroundColor.alpha) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	/**
	 * Sets the font color the text of the second label.
	 * @param textColor The color of the text.
	 * @param outlineSize The size of the outline.
	 * @param outlineColor The color of the outline.
	 * @param shadowColor The shadow color of the text.
	 * @param shadowSize The size of the shadow.
	 * @param backgroundColor The background color of the text.
	 */
	public void setFontColorSecondLabel(final AColor textColor, final int outlineSize, final AColor outlineColor, final AColor shadowColor, final int shadowSize, final AColor backgroundColor) throws DynamicPoiUpdateException {
		final long handle = ( controller != null ) ? controller.getViewHandle() : 0;
		if ( ( handle != 0 ) && ( groupId != 0 ) && ( poiId != 0 ) ) {
			if ( !nativeSetFontColorSecondLabel(handle, groupId, poiId, textColor.red, textColor.green, textColor.blue, textColor.alpha, outlineSize, outlineColor.red, outlineColor.green, outlineColor.blue, outlineColor.alpha, shadowColor.red, shadowColor.green, shadowColor.blue, shadowColor.alpha, shadowSize, backgroundColor.red, backgroundColor.green, backgroundColor.blue, backgroundColor.alpha) ) {
				throw new DynamicPoiUpdateException(DynamicPoiUpdateExceptionCause.NOT_LOCKED);
			}
		}
	}

	/** Converts an {@link DynamicPoiAppearance} enum to a matching integer value for the core.
	 * @param appearance
	 * @return The corresponding integer value.
	 */
	private int getAppearanceFromEnum(final DynamicPoiAppearance appearance) {
		return appearance.ordinal();
	}

	/**
	 * Converts a integer value matching a value from the JNI to an {@link DynamicPoiAppearance} enum.
	 * @param appearance
	 * @return The matching enum or {@link DynamicPoiAppearance#Icon} if no match has been found.
	 */
	private DynamicPoiAppearance getEnumFromAppearance(final int appearance) {
		// Values 1 to 7 map to the enum entries in declaration order, so this is the inverse of
		// the ordinal used by getAppearanceFromEnum and changeAppearance. Reordering or inserting
		// enum entries breaks the round trip. 0 and any unknown value both come back as Icon.
		switch ( appearance ) {
			case 1: {
				return DynamicPoiAppearance.CircularFolded;
			}
			case 2: {
				return DynamicPoiAppearance.CircularFoldedLabel;
			}
			case 3: {
				return DynamicPoiAppearance.CircularUnFolded;
			}
			case 4: {
				return DynamicPoiAppearance.LabelWithArrowLeft;
			}
			case 5: {
				return DynamicPoiAppearance.LabelWithArrowRight;
			}
			case 6: {
				return DynamicPoiAppearance.IconWithFirstLabel;
			}
			case 7: {
				return DynamicPoiAppearance.IconWithBothLabel;
			}
			case 0:
			default: {
				break;
			}
		}
		return DynamicPoiAppearance.Icon;
	}

	native private static boolean nativeCreate(long view, long groupId, long poiId, long categoryId, double longitude, double latitude);

	native private static boolean nativeDestroy(long view, long groupId, long poiId);

	native private static boolean nativeSetVelocity(long view, long groupId, long poiId, double dx, double dy);

	native private static boolean nativeSetPosition(long view, long groupId, long poiId, double Longitude, double Latitude);

	native private static boolean nativeSetDirection(long view, long groupId, long poiId, double direction);

	native private static boolean nativeSetState(long view, long groupId, long poiId, int state);

	native private static int nativeGetState(long view, long groupId, long poiId);

	native private static boolean nativeSetColor(long view, long groupId, long poiId, float r, float g, float b, float a);

	/**
	 * X receives the longitude and Y the latitude.
	 */
	native private static boolean nativeSetPositionAndDirection(long view, long groupId, long poiId, double X, double Y, double direction);

	native private static boolean nativeSetUsedForGpsPosition(long view, long groupId, long poiId, boolean used);

	native public static byte[] nativeGetFeatures(long view, long groupId, long poiId);

	native private static boolean nativeSetLabel(long handler, long groupIdentifier, long poiIdentifier, String label);

	native private static boolean nativeSetSecondLabel(long handler, long groupIdentifier, long poiIdentifier, String secondLabel);

	native private static boolean nativeSetSecondColor(long handler, long groupIdentifier, long poiIdentifier, float red, float green, float blue, float alpha);

	native private static boolean nativeSetFontnameAndSize(long handler, long groupIdentifier, long poiIdentifier, String fontName, String secondFontName, int fontSize, int secondFontSize);

	native private static boolean nativeSetAppearance(long handler, long groupIdentifier, long poiIdentifier, int appearance, int value1, int value2, int value3, boolean setSize);

	native private static boolean nativeChangeAppearance(long handler, long groupIdentifier, long poiIdentifier, int appearance);

	native private static int nativeGetAppearance(long handler, long groupIdentifier, long poiIdentifier);

	native private static boolean nativeSetFontColorSecondLabel(long handler, long groupIdentifier, long poiIdentifier, float colorRed, float colorGreen, float colorBlue, float colorAlpha, int outlineSize, float outlineRed, float outlineGreen, float outlineBlue, float outlineAlpha, float shadowRed, float shadowGreen, float shadowBlue, float shadowAlpha, int shadowSize, float backgroundcolorRed, float backgroundcolorGreen, float backgroundcolorBlue, float backgroundcolorAlpha);

	native private static boolean nativeSetFontColorFirstLabel(long handler, long groupIdentifier, long poiIdentifier, float colorRed, float colorGreen, float colorBlue, float colorAlpha, int outlineSize, float outlineRed, float outlineGreen, float outlineBlue, float outlineAlpha, float shadowRed, float shadowGreen, float shadowBlue, float shadowAlpha, int shadowSize, float backgroundcolorRed, float backgroundcolorGreen, float backgroundcolorBlue, float backgroundcolorAlpha);

	native private static boolean nativeSetNightColors(long handler, long groupIdentifier, long poiIdentifier, float red1, float green1, float blue1, float alpha1, float red2, float green2, float blue2, float alpha2);

	native private static boolean nativeSetShadowColors(long handler, long groupIdentifier, long poiIdentifier, float red1, float green1, float blue1, float alpha1, float red2, float green2, float blue2, float alpha2);

	/**
	 * Built-in states are 0 to 3 and application states are 10 to 15. UNKNOWN is only returned by
	 * getState, never passed to setState.
	 */
	public static class DynamicPoiStates {
		public static final int DEFAULT = 0;
		public static final int SELECTED = 1;
		public static final int DISABLED = 2;
		public static final int HOVERED = 3;
		public static final int USER_0 = 10;
		public static final int USER_1 = 11;
		public static final int USER_2 = 12;
		public static final int USER_3 = 13;
		public static final int USER_4 = 14;
		public static final int USER_5 = 15;
		public static final int UNKNOWN = -1;
	}

	/**
	 * Only NOT_LOCKED is thrown in this class. It stands for any failed native update.
	 */
	public enum DynamicPoiUpdateExceptionCause {
		NOT_LOCKED, ALREADY_LOCKED
	}

	/**
	 * The appearance a dynamic POI can have. Each entry corresponds to one concrete value passed by JNI.
	 */
	public enum DynamicPoiAppearance {

		/**
		 * The normal icon appearance.
		 */
		Icon,
		/**
		 * The circular folded appearance.
		 */
		CircularFolded,
		/**
		 * The circular folded with a label appearance.
		 */
		CircularFoldedLabel,
		/**
		 * The circular unfolded appearance.
		 */
		CircularUnFolded,
		/**
		 * The appearance to show a label with an arrow on the left side.
		 */
		LabelWithArrowLeft,
		/**
		 * The appearance to show a label with an arrow on the right side.
		 */
		LabelWithArrowRight,
		/**
		 * The appearance to show an icon together with a first label as text.
		 */
		IconWithFirstLabel,
		/**
		 * The appearance to show an icon together with both labels as text.
		 */
		IconWithBothLabel
	}

	public static class DynamicPoiUpdateException extends Exception {

		private static final long serialVersionUID = 2071646756194373175L;

		/**
		 * Read this through getError. The inherited getCause() does not return it.
		 */
		DynamicPoiUpdateExceptionCause cause;

		public DynamicPoiUpdateException(final DynamicPoiUpdateExceptionCause cause) {
			this.cause = cause;
		}

		public DynamicPoiUpdateExceptionCause getError() {
			return cause;
		}
	}
}
