/*
 * Pairs a location with its position in a tour as a value. Two stations are equal only when both
 * position and location are equal, and hashCode combines the same two fields.
 */
package de.talvivio.navigator.objects;

import de.talvivio.navigator.models.RichLocation;

import java.util.Objects;

public class TourStation
{

  public final RichLocation location;
  public final int tourPosition;

  public TourStation(RichLocation location, int tourPosition)
  {
    this.location = location;
    this.tourPosition = tourPosition;
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    TourStation that = (TourStation) o;
    if (tourPosition != that.tourPosition)
      return false;
    return Objects.equals(location, that.location);
  }

  @Override
  public int hashCode()
  {
    // A null location hashes to 0, matching the null handling of Objects.equals in equals.
    int result = location != null ? location.hashCode() : 0;
    result = 31 * result + tourPosition;
    return result;
  }

  @Override
  public String toString()
  {
    return "TourStation{" +
            "location=" + location.toString() +
            ", tourPosition=" + tourPosition +
            '}';
  }

}
