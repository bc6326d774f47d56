/*
 * Holds the one road block that a road block dialog shows or edits in an activity scope.
 */
package de.talvivio.navigator.dataproviders;

import de.talvivio.navigator.base.LBDataProvider;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.objects.RoadBlockWrapper;

import javax.inject.Inject;

@ActivityScope
public class RoadBlockDialogDataProvider extends LBDataProvider
{
    /**
     * Null until setRoadBlock is called. The setter and getter pass the same reference through, so
     * changes made through one are seen through the other.
     */
    private RoadBlockWrapper roadBlock;

    @Inject
    public RoadBlockDialogDataProvider()
    {

    }

    public RoadBlockWrapper getRoadBlock()
    {
        return roadBlock;
    }

    public void setRoadBlock(RoadBlockWrapper roadBlock)
    {
        this.roadBlock = roadBlock;
    }
}
