/*
 * Holds the inputs for a reverse geocoding lookup in an activity scope: one coordinate, a list of
 * coordinates, a result limit, a search radius and whether the screen was opened through an
 * intent. The resulting addresses live in the inherited list.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.Address;

import java.util.List;

import javax.inject.Inject;

@ActivityScope
public class ReverseGeoCodingDataProvider extends ListDataProvider<Address>
{
    /**
     * The single coordinate and the coordinate list are stored separately, and both stay null
     * until set.
     */
    private GeoCoord coordinate;
    private List<GeoCoord> coordinates;
    /**
     * maxResults and searchRadius default to 0, and the setters apply no range check.
     */
    private int maxResults;
    private int searchRadius;
    private boolean openedThroughIntent;

    @Inject
    public ReverseGeoCodingDataProvider()
    {

    }

    public GeoCoord getCoordinate()
    {
        return coordinate;
    }

    public void setCoordinate(GeoCoord coordinate)
    {
        this.coordinate = coordinate;
    }

    public int getMaxResults()
    {
        return maxResults;
    }

    public void setMaxResults(int maxResults)
    {
        this.maxResults = maxResults;
    }

    public int getSearchRadius()
    {
        return searchRadius;
    }

    public void setSearchRadius(int searchRadius)
    {
        this.searchRadius = searchRadius;
    }

    public boolean isOpenedThroughIntent()
    {
        return openedThroughIntent;
    }

    public void setOpenedThroughIntent(boolean openedThroughIntent)
    {
        this.openedThroughIntent = openedThroughIntent;
    }

    public List<GeoCoord> getCoordinates()
    {
        return coordinates;
    }

    public void setCoordinates(List<GeoCoord> coordinates)
    {
        this.coordinates = coordinates;
    }
}
