/*
 * Holds a coordinate that is already split into direction labels and text values, and compares
 * instances by all four strings.
 */
package de.talvivio.navigator.objects;

public class FormattedCoordinate
{
  private String latDir;
  private String lngDir;
  private String latitude;
  private String longitude;

  public FormattedCoordinate(String latDir, String latitude, String lngDir, String longitude)
  {
    this.latDir = latDir;
    this.latitude = latitude;
    this.lngDir = lngDir;
    this.longitude = longitude;
  }

  public String getLatDir()
  {
    return latDir;
  }

  public String getLngDir()
  {
    return lngDir;
  }

  public String getLatitude()
  {
    return latitude;
  }

  public String getLongitude()
  {
    return longitude;
  }

  /**
   * Example: ("N", "52.5", "E", "13.4") prints as "N 52.5, E 13.4"; a null field prints as "null".
   */
  @Override
  public String toString()
  {
    return latDir + " " + latitude + ", " + lngDir + " " + longitude;
  }

  /**
   * Two instances are equal when each of the four fields is equal or both are null; an instance of
   * a subclass never equals one of this exact class.
   */
  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }

    FormattedCoordinate that = (FormattedCoordinate) o;

    if (latDir != null ? !latDir.equals(that.latDir) : that.latDir != null)
    {
      return false;
    }
    if (lngDir != null ? !lngDir.equals(that.lngDir) : that.lngDir != null)
    {
      return false;
    }
    if (latitude != null ? !latitude.equals(that.latitude) : that.latitude != null)
    {
      return false;
    }
    return longitude != null ? longitude.equals(that.longitude) : that.longitude == null;

  }

  /**
   * Combines the same four fields as equals using the 31 multiplier, with a null field counting as
   * 0, so equal objects hash alike.
   */
  @Override
  public int hashCode()
  {
    int result = latDir != null ? latDir.hashCode() : 0;
    result = 31 * result + (lngDir != null ? lngDir.hashCode() : 0);
    result = 31 * result + (latitude != null ? latitude.hashCode() : 0);
    result = 31 * result + (longitude != null ? longitude.hashCode() : 0);
    return result;
  }
}
