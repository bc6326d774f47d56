/*
 * fromString yields LICENSE_TOKEN only for the exact text "LICENSE_TOKEN", and LICENSE_FILE for
 * anything else, including null.
 */
package de.talvivio.navigator.objects;

public enum LicenseMode
{
  LICENSE_FILE,
  LICENSE_TOKEN;

  public static LicenseMode fromString(String name)
  {
    if (name != null && name.equals(LICENSE_TOKEN.toString()))
    {
      return LICENSE_TOKEN;
    }

    return LICENSE_FILE;
  }
}
