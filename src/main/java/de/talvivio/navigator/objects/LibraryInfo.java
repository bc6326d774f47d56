/*
 * Describes one library with seven strings set once in the constructor, and compares instances by
 * the values of all of them rather than by identity.
 */
package de.talvivio.navigator.objects;

public class LibraryInfo
{
  private final String name;
  private final String creator;
  private final String version;
  private final String description;
  private final String website;
  private final String licenseType;
  private final String licenseUrl;

  /**
   * Stores the arguments as given; any field may be null, and equals and hashCode handle that.
   */
  public LibraryInfo(String name, String creator, String version, String description, String website, String licenseType, String licenseUrl)
  {
    this.name = name;
    this.creator = creator;
    this.version = version;
    this.description = description;
    this.website = website;
    this.licenseType = licenseType;
    this.licenseUrl = licenseUrl;
  }

  public String getName()
  {
    return name;
  }

  public String getCreator()
  {
    return creator;
  }

  public String getVersion()
  {
    return version;
  }

  public String getDescription()
  {
    return description;
  }

  public String getWebsite()
  {
    return website;
  }

  public String getLicenseType()
  {
    return licenseType;
  }

  public String getLicenseUrl()
  {
    return licenseUrl;
  }

  /**
   * Two instances are equal only when the other object has exactly this class and every field
   * matches, with two nulls counting as a match. Version and license fields are compared as plain
   * text, so "1.0" and "1.0.0" differ.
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

    LibraryInfo that = (LibraryInfo) o;

    if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null)
    {
      return false;
    }
    if (getCreator() != null ? !getCreator().equals(that.getCreator()) : that.getCreator() != null)
    {
      return false;
    }
    if (getVersion() != null ? !getVersion().equals(that.getVersion()) : that.getVersion() != null)
    {
      return false;
    }
    if (getDescription() != null ? !getDescription().equals(that.getDescription()) : that.getDescription() != null)
    {
      return false;
    }
    if (getWebsite() != null ? !getWebsite().equals(that.getWebsite()) : that.getWebsite() != null)
    {
      return false;
    }
    if (getLicenseType() != null ? !getLicenseType().equals(that.getLicenseType()) : that.getLicenseType() != null)
    {
      return false;
    }
    return getLicenseUrl() != null ? getLicenseUrl().equals(that.getLicenseUrl()) : that.getLicenseUrl() == null;
  }

  /**
   * Folds the seven fields in constructor order as result = 31 * result + fieldHash, with 0 for a
   * null, matching equals. For name "a" and all other fields null, the result is 97 * 31^6 in
   * wrapping int arithmetic.
   */
  @Override
  public int hashCode()
  {
    int result = getName() != null ? getName().hashCode() : 0;
    result = 31 * result + (getCreator() != null ? getCreator().hashCode() : 0);
    result = 31 * result + (getVersion() != null ? getVersion().hashCode() : 0);
    result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
    result = 31 * result + (getWebsite() != null ? getWebsite().hashCode() : 0);
    result = 31 * result + (getLicenseType() != null ? getLicenseType().hashCode() : 0);
    result = 31 * result + (getLicenseUrl() != null ? getLicenseUrl().hashCode() : 0);
    return result;
  }
}
