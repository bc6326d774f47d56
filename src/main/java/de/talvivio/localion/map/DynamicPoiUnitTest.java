/*
 * Exercises dynamic POIs on a map across four steps that share state only through stored ids. Step
 * 1 asks the map controller to create a POI group and an image-backed category and remembers their
 * ids. Later steps rebuild DynamicPoiGroup and DynamicPoiCategory wrappers from those ids instead
 * of keeping the objects. Step 2 adds one POI under the group lock, and step 3 reads the group
 * back and checks ids and category. Step 4 moves and labels that POI and centres the map on it, so
 * the steps must run in this order.
 */
package de.talvivio.localion.map;

import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.SdkManager;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.poi.DynamicPoiCategory;
import de.talvivio.localion.poi.DynamicPoiGroup;

public class DynamicPoiUnitTest extends AUnitTestJava
{
    private MapView mapview;
    /**
     * Each id stays -1 until the step that fills it has run; later steps read these instead of
     * keeping the wrapper objects.
     */
    private long    groupId = -1;
    private long    categoryId = -1;
    private long    poiId = -1;

    public DynamicPoiUnitTest(long testid, MapView mapview)
    {
        super(testid,
                "de.talvivio.localionm.dynamicpois.java",
                "Tests the map DynamicPoi functionality",
                5,
                "java;localionm;dynamicpoi");
        this.mapview = mapview;
    }


    @Override
    public void execute()
    {
        int taskid = GetStep();

        switch (taskid)
        {
            case 1:
                AutAssert(mapview != null, "MapView exists");
                // get group
                MapViewController mapview_controller = mapview.getController();
                DynamicPoiGroup gr = mapview_controller.createPoiGroup();
                groupId = gr.getId();

                // get category
                DynamicPoiCategory cat        =   mapview_controller.createPoiCategory("unittestCat");
                // The category image path is the SDK graphics root with a relative file name
                // appended.
                String             marker_fn  =   SdkManager.SDKPaths.getGraphicsPath() + "SineGeo/map/TargetFlag.png";
                cat.setImage(marker_fn, 30f, 30f, 0.1f, 0.95f, 0);

                categoryId = cat.getId();
                break;
            case 2:
                // get group
                mapview_controller = mapview.getController();
                // A new wrapper around the id stored in step 1; the group itself was created
                // through the controller.
                gr = new DynamicPoiGroup(mapview_controller, groupId);

                try {
                    // The group is changed between lock and unlock; an update exception jumps to
                    // the catch and fails the step with an assertion.
                    gr.lock();
                    // generate poi
                    DynamicPoiCategory cat1 = new DynamicPoiCategory(mapview_controller, categoryId);
                    GeoCoord pos = new GeoCoord(50.0, 10.0);
                    // create poi
                    DynamicPoi poi = gr.addPoi(gr.createGenericId(), cat1, pos);
                    poiId = poi.getId();
                    gr.unlock();
                } catch (de.talvivio.localion.poi.DynamicPoi.DynamicPoiUpdateException e) {
                    AutAssert(false, "DynamicPoiUpdateException (:-()");
                }
                break;
            case 3:
                // get group
                mapview_controller = mapview.getController();
                gr = new DynamicPoiGroup(mapview_controller, groupId);

                try {
                    gr.lock();
                    // test poi id in group
                    int[] naIds = gr.getObjectsIdList();
                    // Exactly one POI is expected, since step 2 added one; its int id is widened
                    // to long for the comparison with poiId.
                    AutAssert((naIds.length == 1) && (naIds[0] == poiId), "getObjectsIdList() length is 1");
                    // test poi params
                    DynamicPoi []naPois = gr.getObjectsList();
                    // The group is unlocked right after reading the list; the assertions below
                    // only use the returned array.
                    gr.unlock();
                    AutAssert((naPois.length == 1) && (naPois[0] != null), "getObjectsList() length is 1");
                    // Each check ties the POI back to the ids stored in steps 1 and 2.
                    AutAssert(naPois[0].getCategoryId() == categoryId, "getCategoryId() is ok");
                    AutAssert(naPois[0].getGroupId() == groupId, "getGroupId() is ok");
                    AutAssert(naPois[0].getId() == poiId, "getId() is ok");

                } catch (de.talvivio.localion.poi.DynamicPoi.DynamicPoiUpdateException e) {
                    AutAssert(false, "DynamicPoiUpdateException (:-()");
                }
                break;
            case 4:
                // get group
                mapview_controller = mapview.getController();
                gr = new DynamicPoiGroup(mapview_controller, groupId);

                try {
                    gr.lock();
                    // test poi backend side
                    DynamicPoi []naPois = gr.getObjectsList();
                    AutAssert((naPois.length == 1) && (naPois[0] != null), "getObjectsList() length is 1");
                    // set new coordinates
                    GeoCoord pos_new = new GeoCoord(50.01, 10.01);
                    // Coordinate and label are changed on the POI taken from the list while the
                    // group is still locked, then unlock follows.
                    naPois[0].setCoordinate(pos_new);
                    naPois[0].setLabel("POI label test");
                    gr.unlock();
                    // center map to poi
                    mapview_controller.setLocation(pos_new, 1.0);
                } catch (de.talvivio.localion.poi.DynamicPoi.DynamicPoiUpdateException e) {
                    AutAssert(false, "DynamicPoiUpdateException (:-()");
                }
                break;
            default:
                break;
        }
    }



}
