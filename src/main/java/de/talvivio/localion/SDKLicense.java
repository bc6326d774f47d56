/*
 * Holds license terms for the SDK: an expiry date kept as an eight-digit year-month-day string,
 * empty when no date is given, a transport flag and a list of file names. Only the transport flag
 * has a getter.
 */
package de.talvivio.localion;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class SDKLicense {
	private String expirationDate;
	private boolean transportPermitted;
	private String[] licensedFileNames;

	public SDKLicense(LocalDate expirationDate, boolean transportPermitted, String[] licensedFileNames) {
		if (expirationDate != null) {
			this.expirationDate = expirationDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		}
		else {
			this.expirationDate = "";
		}
		this.transportPermitted = transportPermitted;
		this.licensedFileNames = licensedFileNames;
	}

	public boolean isTransportPermitted() {
		return transportPermitted;
	}

}
