/*
 * Orders map touch objects by their distance from one touch coordinate, nearest first, so sorting
 * puts the closest candidate at index 0.
 */
package de.talvivio.navigator.objects;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.map.MapViewController;

import java.util.Comparator;

public class TouchObjectDistanceComparator implements Comparator<MapViewController.MapTouchObject>
{

  private GeoCoord touchCoordinate;

  public TouchObjectDistanceComparator(GeoCoord touchCoordinate)
  {
    this.touchCoordinate = touchCoordinate;
  }

  @Override
  public int compare(MapViewController.MapTouchObject leftObject, MapViewController.MapTouchObject rightObject)
  {
    int difference = 0;

    GeoCoord leftObjCoord = new GeoCoord(leftObject.latitude, leftObject.longitude);
    double leftObjDistance = touchCoordinate.distanceTo(leftObjCoord);

    GeoCoord rightObjCoord = new GeoCoord(rightObject.latitude, rightObject.longitude);
    double rightObjDistance = touchCoordinate.distanceTo(rightObjCoord);

    // Maps the sign to −1, 0 or 1 so that fractional differences still count: 0.3 − 0.7 gives −1,
    // and equal distances give 0.
    double differenceTmp = leftObjDistance - rightObjDistance;

    if (differenceTmp < 0)
      difference = -1;
    else if (differenceTmp > 0)
      difference = 1;

    return difference;
  }

}
