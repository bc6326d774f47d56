/*
 * Pairs a numeric type code with a message. Codes fall into an error range from 2 to 9 and a
 * warning range from 11 to 13. NONE (0) and values such as 1, 10 or above 13 count as neither an
 * error nor a warning.
 */
package de.talvivio.localion;

public class SdkErrorReport {
	public class SdkErrorType {
		public static final int LBSPSDK_ERROR_TYPE_NONE                = 0;
		/**
		 * MIN and MAX repeat the first and last codes of each range, so a code added past either
		 * end needs the matching MAX raised before the range checks include it.
		 */
		public static final int LBSPSDK_ERROR_TYPE_MIN                 = 2;
		public static final int LBSPSDK_ERROR_TYPE_NO_LICENSE_FILE_FOUND = 2;
		public static final int LBSPSDK_ERROR_TYPE_LICENSE_INVALID     = 3;
		public static final int LBSPSDK_ERROR_TYPE_LICENSE_OUTDATED    = 4;
		public static final int LBSPSDK_ERROR_TYPE_WORLDMAP_MISSING    = 5;
		public static final int LBSPSDK_ERROR_TYPE_POI_CATEGORIES_MISSING = 6;
		public static final int LBSPSDK_ERROR_TYPE_SHADERS_MISSING     = 7;
		public static final int LBSPSDK_ERROR_TYPE_NO_LOCALIZATION_AVAILABLE = 8;
		public static final int LBSPSDK_ERROR_TYPE_SDK_NOT_INITIALIZED = 9;
		public static final int LBSPSDK_ERROR_TYPE_MAX                 = 9;
		public static final int LBSPSDK_ERROR_TYPE_WARNING_MIN                    = 11;
		public static final int LBSPSDK_ERROR_TYPE_NO_POIS_FOR_COUNTRY            = 11;
		public static final int LBSPSDK_ERROR_TYPE_DB_COUNT_MISMATCHES_COUNTRY_COUNT = 12;
		public static final int LBSPSDK_ERROR_TYPE_LICENSE_WILL_EXPIRE            = 13;
		public static final int LBSPSDK_ERROR_TYPE_WARNING_MAX                    = 13;
	}

	public int type;
	public String message;

	/**
	 * The default report has type NONE and an empty message, so both range checks return false for
	 * it.
	 */
	public SdkErrorReport() {
		type = SdkErrorType.LBSPSDK_ERROR_TYPE_NONE;
		message = "";
	}

	public SdkErrorReport(int type, String message) {
		this.type = type;
		this.message = message;
	}

	public boolean isOfTypeError() {
		return (this.type >= SdkErrorType.LBSPSDK_ERROR_TYPE_MIN &&
				this.type <= SdkErrorType.LBSPSDK_ERROR_TYPE_MAX);
	}

	public boolean isOfTypeWarning() {
		return (this.type >= SdkErrorType.LBSPSDK_ERROR_TYPE_WARNING_MIN &&
				this.type <= SdkErrorType.LBSPSDK_ERROR_TYPE_WARNING_MAX);
	}
}
