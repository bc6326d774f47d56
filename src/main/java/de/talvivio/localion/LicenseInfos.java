/*
 * Fetches license data from an LBNLicenseController and exposes its fields through getters. Each
 * getter first calls getLicenseInfos while Info is still null, so a failed fetch is retried on the
 * next getter call. If the fetch stays null, string getters return "", isValid returns false and
 * getLicensedCountries returns an empty array. Calling getLicenseInfos directly replaces the
 * cached data with a fresh fetch.
 */
package de.talvivio.localion;

import de.talvivio.serviceInterface.controllers.LBNLicenseController;
import de.talvivio.serviceInterface.responseTypes.LicenseInfo;

public class LicenseInfos {

	public class LicenseCountry {
		public String Name;
		public String Provider;
		public String Date;
		public String Version;
		public String Types;
		public String Features;
	};

	protected LicenseInfo Info;

	protected LBNLicenseController licenseInfoController;
	/**
	 * Creates the controller once, on first use, and reuses it for every later fetch.
	 */
	protected LBNLicenseController getLicenseInfoController() {
		if (licenseInfoController == null) licenseInfoController = new LBNLicenseController();
		return licenseInfoController;
	}

	public void getLicenseInfos() {
		Info = getLicenseInfoController().getLicenseInfo();
	}

	public String getVersion() {
		if (Info == null) getLicenseInfos();
		return (Info != null) ? Info.Version: "";
	}

	public String getLicensedFor() {
		if (Info == null) getLicenseInfos();
		return (Info != null) ? Info.LicensedFor: "";
	}

	public String getCreationDate() {
		if (Info == null) getLicenseInfos();
		return (Info != null) ? Info.CreationDate: "";
	}

	public String getValidTill() {
		if (Info == null) getLicenseInfos();
		return (Info != null) ? Info.ValidTill: "";
	}

	public boolean isValid() {
		if (Info == null) getLicenseInfos();
		// Only a LicenseValid value of exactly 1 counts as valid; any other value gives false.
		return (Info != null) ? Info.LicenseValid == 1 : false;
	}

	public String getLicenseType() {
		if (Info == null) getLicenseInfos();
		return (Info != null) ? Info.LicenseType: "";
	}

	public String getLicenseFeatures() {
		if (Info == null) getLicenseInfos();
		return (Info != null) ? Info.Features: "";
	}

	/**
	 * Builds a new array of fresh LicenseCountry copies on each call, so changing the result does
	 * not touch the cached Info.
	 */
	public LicenseCountry[] getLicensedCountries() {
		if (Info == null) getLicenseInfos();
		if (Info != null) {
			LicenseCountry[] Countries = new LicenseCountry[Info.countries.length];
			for(int i = 0; i < Info.countries.length; i++) {
				Countries[i] = new LicenseCountry();
				Countries[i].Name = Info.countries[i].Name;
				Countries[i].Provider = Info.countries[i].Provider;
				Countries[i].Date = Info.countries[i].Date;
				Countries[i].Version = Info.countries[i].Version;
				Countries[i].Types = Info.countries[i].Types;
				Countries[i].Features = Info.countries[i].Features;
			}
			return Countries;
		} else return new LicenseCountry[0];
	};

}
