/*
 * Carries license details through an ACSPackage inside one object tagged "LicenseInfo": six
 * strings, two ints and a list of per-country entries. loadFrom reads the plain attributes first
 * and then the country list, and saveTo writes them in that same order. Each CountryEntry handles
 * its own six string attributes between a list-object open and close. The parent only sizes the
 * array, creates the entries and drives the loop.
 */
package de.talvivio.serviceInterface.responseTypes;

import pelnotia.base.services.ACSPackage;
import pelnotia.base.services.ACSPackage.PackageException;
import pelnotia.base.services.ACSResponseType;

public class LicenseInfo implements ACSResponseType
{
  /**
   * A list element rather than a response type. It opens with beginListObjectRead or
   * beginListObjectWrite, which take no tag. Unlike the element classes that extend a response
   * type, it has no embedded sync step.
   */
  public static class CountryEntry
  {
    public String Name;
    public String Provider;
    public String Version;
    public String Types;
    public String Features;
    public String Date;

    public void loadFrom(ACSPackage acsp) throws PackageException
    {
      acsp.beginListObjectRead();
      
      Name = acsp.readStringAttribute("Name");
      Provider = acsp.readStringAttribute("Provider");
      Version = acsp.readStringAttribute("Version");
      Types = acsp.readStringAttribute("Types");
      Features = acsp.readStringAttribute("Features");
      Date = acsp.readStringAttribute("Date");

      acsp.endObjectRead();
    }

    public void saveTo(ACSPackage acsp) throws PackageException
    {
      acsp.beginListObjectWrite();
      
      acsp.writeStringAttribute(Name, "Name");
      acsp.writeStringAttribute(Provider, "Provider");
      acsp.writeStringAttribute(Version, "Version");
      acsp.writeStringAttribute(Types, "Types");
      acsp.writeStringAttribute(Features, "Features");
      acsp.writeStringAttribute(Date, "Date");

      acsp.endObjectWrite();
    }
  }

  public String Version;
  public String LicensedFor;
  public String CreationDate;
  public String ValidTill;
  public String LicenseType;
  /**
   * TruckLicensed and LicenseValid are carried as ints through readIntAttribute and
   * writeIntAttribute, between LicenseType and Features in both methods.
   */
  public int TruckLicensed;
  public int LicenseValid;
  public String Features;
  public CountryEntry[] countries;

  public void loadFrom(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectRead("LicenseInfo");
    
    Version = acsp.readStringAttribute("Version");
    LicensedFor = acsp.readStringAttribute("LicensedFor");
    CreationDate = acsp.readStringAttribute("CreationDate");
    ValidTill = acsp.readStringAttribute("ValidTill");
    LicenseType = acsp.readStringAttribute("LicenseType");
    TruckLicensed = acsp.readIntAttribute("TruckLicensed");
    LicenseValid = acsp.readIntAttribute("LicenseValid");
    Features = acsp.readStringAttribute("Features");
  
    // The returned count sizes countries. Each new entry then reads its own attributes in turn,
    // and endListRead follows only after the last one.
    int len = acsp.beginSubListRead("countries", "CountryEntry", null);
    countries = new CountryEntry[len];
    
    for (int i = 0; i < len; i++)
    {
      countries[i] = new CountryEntry();
      countries[i].loadFrom(acsp);
    }
    acsp.endListRead();

    acsp.endObjectRead();
  }

  public void saveTo(ACSPackage acsp) throws PackageException
  {
    acsp.beginObjectWrite("LicenseInfo");
    
    acsp.writeStringAttribute(Version, "Version");
    acsp.writeStringAttribute(LicensedFor, "LicensedFor");
    acsp.writeStringAttribute(CreationDate, "CreationDate");
    acsp.writeStringAttribute(ValidTill, "ValidTill");
    acsp.writeStringAttribute(LicenseType, "LicenseType");
    acsp.writeIntAttribute(TruckLicensed, "TruckLicensed");
    acsp.writeIntAttribute(LicenseValid, "LicenseValid");
    acsp.writeStringAttribute(Features, "Features");
  
    // countries must be non-null here, because its length gives the count written before the
    // entries.
    int len = countries.length;
    acsp.beginSubListWrite("countries", "CountryEntry", len);
    
    for (int i = 0; i < len; i++)
    {
      countries[i].saveTo(acsp);
    }
    acsp.endListWrite();

    acsp.endObjectWrite();
  }
}
