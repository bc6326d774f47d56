package de.talvivio.localion.map;

import pelnotia.base.AColor;
import pelnotia.base.unittest.AUnitTestJava;

import de.talvivio.localion.DesignManager;
import de.talvivio.localion.GeoDbManager;
import de.talvivio.localion.location.Location;

import java.util.Locale;

/**
 * Stepwise test in which execute runs once per step and GetStep selects the block. It also listens
 * for the map events checked in step 5.
 */
public class MapViewTest extends AUnitTestJava implements MapViewController.OnMapClickListener, MapViewController.OnMapNightModeChangedListener, MapViewController.OnMapMode3dChangedListener {

  private MapView mpview;
  private boolean nativeFollowUpTest;
  private boolean gotNightModeChangedEvent = false;
  private boolean gotMode3dChangedEvent = false;
  private long idLocationEdge1 = 0;
  private long idLocationEdge2 = 0;
  private boolean cleanUpMode = false;

  /**
   * Arguments for the test constructor
   *
   * @param id                   unique id of the test in the current application
   * @param mpviewInput          a map view instance to test
   * @param nativeFollowUpTest   execute native follow up tests?
   */
  public MapViewTest(long id, MapView mpviewInput, boolean nativeFollowUpTest) {
    super(id, "de.talvivio.localionm.map.java", "Tests the map view functionality", 20, "java;localionm;map");
    cleanUpMode = false;
    this.nativeFollowUpTest = nativeFollowUpTest;
    this.mpview = mpviewInput;
  }

  /**
   * Constructor for a cleanup test that removes the map view of previous tests
   *
   * @param id            unique id of the test in the current application
   * @param mpview        a map view instance to test
   */
  public MapViewTest(long id, MapView mpview) {
    super(id, "de.talvivio.localionm.map.remove.java", "Removes the map view of previous tests", 1, "java;localionm;map");
    nativeFollowUpTest = false;
    cleanUpMode = true;
    this.mpview = mpview;
  }

  @Override
  public void execute() {
    // A cleanup instance only drops the native unit test handle and runs no steps.
    if (cleanUpMode) {
      MapViewController._unsetNativeUnitTestHandle();
      return;
    }
    if (GetStep() == 1) {
      // Setup test data
      this.AutAssert(this.mpview != null, "MapView exists");
      // The map starts in day mode, so the switch to night in step 2 is a real change and raises
      // the event asserted in step 5.
      DesignManager.setNightMode(DesignManager.NightMode.DAY);
      SleepSeconds(0.5);
    }
    if (GetStep() == 2) {
      MapViewController controller = mpview.getController();

      // setup controller
      controller.setShowScale(false);
      controller.setShowZoomButtons(false);
      controller.setFixedNorth(true);
      controller.setAllowLongpress(true);
      controller.addOnMapClickListener(this);
      controller.addOnMapNightModeChangedListener(this);
      // Registered so step 5 can check that nothing in steps 2 to 4 switched 3D mode.
      controller.addOnMapMode3dChangedListener(this);
      controller.enableRoadBlocksDisplay(true, true, new AColor(0.8f, 0.1f, 0.0f, 0.5f));

      // Position on Hannover and mark the city edge
      Location locHannover = new Location(0, "Hannover");
      controller.setLocation(locHannover.getPoint(), 10.0);
      // The returned id must be positive; step 5 asserts it and then unselects it.
      idLocationEdge1 = controller.setLocationEdgeSelected(locHannover, AColor.aclMagenta);

      // switch to night mode
      DesignManager.setNightMode(DesignManager.NightMode.NIGHT);
      // Runs the controller's timer handler at once instead of waiting for its scheduled tick.
      controller.onTimer();

      // start to draw the map in night mode
      SleepSeconds(0.5);
    }
    if (GetStep() == 3) {
      // Zoom in on Hannover and mark the edge again
      MapViewController controller = mpview.getController();
      Location locHannover = new Location(0, "Hannover");
      controller.setLocation(locHannover.getPoint(), 1.0);
      idLocationEdge2 = controller.setLocationEdgeSelected(locHannover, AColor.aclMagenta);
      SleepSeconds(0.5);
    }
    if (GetStep() == 4) {
      // tap on map for the map click event
      mpview.simulateTouchBegin(300.0f, 300.0f);
      mpview.simulateTouchEnd(300.0f, 300.0f);
      SleepSeconds(0.5);
    }
    if (GetStep() == 5) {
      // verify and clean up
      AutAssert(this.gotNightModeChangedEvent, "NightMode event received?");
      AutAssert(!this.gotMode3dChangedEvent, "Mode3d event should not be risen");
      AutAssert(idLocationEdge1 > 0, "idLocationEdge1 set");
      AutAssert(idLocationEdge2 > 0, "idLocationEdge2 set");

      MapViewController controller = mpview.getController();
      controller.setLocationEdgeUnSelected(idLocationEdge1);
      controller.setLocationEdgeUnSelected(idLocationEdge2);
    }
    if (GetStep() == 6) {
      // Check Map Perceptibility
      MapViewController controller = mpview.getController();
      double fOrg = controller.getMapPerceptibility();
      double fChanged = controller.setMapPerceptibility(0.99);
      // Exact double comparisons: the default must be exactly 1.0, and 0.99 must come back
      // unchanged.
      this.AutAssert(fOrg == 1.0, "fOrg is 1.0");
      this.AutAssert(fChanged == 0.99, "fChanged is 0.99");
      // Restores the original values so later tests see the defaults.
      fChanged = controller.setMapPerceptibility(fOrg);
      controller.setStandardPoiPerceptibility(fOrg);
      controller.setUserPoiPerceptibility(fOrg);
      this.AutAssert(fChanged == fOrg, "fChanged is fOrg");
    }
    if (GetStep() == 7) {
      mpview.getController().removeOnMapMode3dChangedListener(this);
    }
    if (GetStep() == 8) {
      if (nativeFollowUpTest) {
        // test map view items and their native counterparts
        DesignManager.setMapColorsDesignName("Modern");
        mpview.getController()._setNativeUnitTestHandle();
      }
      SetDone();
    }
  }

  @Override
  public void onMapClick(Object sender, MapViewController.MapTouchEvent event) {
    // An event without an object list is ignored.
    if (event == null || event.objects == null) {
      return;
    }
    for (int index = 0; index < event.objects.size(); index++) {
      MapViewController.MapTouchObject obj = event.objects.get(index);
      obj.type.toString();

      String.format(Locale.US, " pixel:%d ", obj.screenDistance);

      // if it is an edge, it might be possible there is address information on screen
      boolean bOutputLong = true;

      if (obj.type == MapViewController.MapObjectType.EDGE) {
        GeoDbManager manager = new GeoDbManager();
        Location addr = manager.getEdgeAddress(obj.valueA, obj.valueB, obj.valueC, obj.valueD, obj.valueE, event.coordinate, true);
        // A null or empty street counts as no address, and the raw edge values are used instead.
        if (addr.getStreet() != null && addr.getStreet().length() > 0) {
          addr.getStreet();
          addr.getZip();
          addr.getCity();
          addr.getCityPart();
          bOutputLong = false;
        }
      }
      // output the edge
      if (bOutputLong) {
        String.format(Locale.US, "(%d-%d-%d-%d-%d-%.3f-%.3f)", obj.valueA, obj.valueB, obj.valueC, obj.valueD, obj.valueE, obj.longitude, obj.latitude);
      }
    }
  }

  @Override
  public void onMapNightModeChange(Object sender, boolean bNightMode) {
    this.gotNightModeChangedEvent = true;
  }

  @Override
  public void onMapMode3dChanged(Object sender, boolean b3dView) {
    this.gotMode3dChangedEvent = true;
  }
}
