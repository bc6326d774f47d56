package de.talvivio.navigator.delegates;
import de.talvivio.localion.map.MapTileProvider;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.routing.Router;
import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.constants.AnalyticEvents;
import de.talvivio.navigator.constants.Duration;
import de.talvivio.navigator.constants.LogTag;
import de.talvivio.navigator.constants.Perspective;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.MapDataProvider;
import de.talvivio.navigator.dialog.ActivateGPSDialogNotificationDecisionHandler;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.LocationManager;
import de.talvivio.navigator.managers.NotificationManager;
import de.talvivio.navigator.objects.BackPressAction;
import de.talvivio.navigator.objects.MapPerspective;
import de.talvivio.navigator.objects.RunnableTerminator;
import de.talvivio.navigator.screens.MapScreen;
import de.talvivio.navigator.utils.CoordinateUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Pair;

import de.talvivio.lnintents.DestinationAction;
import de.talvivio.lnintents.poi.DynamicPoiDefinition;
import de.talvivio.localion.TrafficInfo;
import de.talvivio.localion.TrafficInfoOnRoute;
import de.talvivio.localion.location.GeoBounding;
import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.location.GeoCoordList;
import de.talvivio.localion.location.GpsManager;
import de.talvivio.localion.location.Location;
import de.talvivio.localion.map.MapOverlayGroup;
import de.talvivio.localion.map.MultilineOverlay;
import de.talvivio.localion.map.PolygonOverlay;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.localion.poi.DynamicPoiGroup;
import de.talvivio.localion.poi.LBPoi;
import de.talvivio.localion.roads.EdgeAttributes;
import de.talvivio.localion.roads.RoadBlockManager;
import de.talvivio.localion.routing.RouteStep;
import de.talvivio.localion.routing.Tour;
import de.talvivio.navigator.base.LBGeneralActivity;
import de.talvivio.navigator.constants.Colors;
import de.talvivio.navigator.constants.DynamicPoiType;
import de.talvivio.navigator.constants.MapTask;
import de.talvivio.navigator.constants.Scale;
import de.talvivio.navigator.constants.SettingsDefaults;
import de.talvivio.navigator.constants.ThemeUpdate;
import de.talvivio.navigator.constants.TrafficVisibility;
import de.talvivio.navigator.controllers.RoutingController;
import de.talvivio.navigator.dataproviders.MapCustomPoiDataProvider;
import de.talvivio.navigator.managers.DeviceManager;
import de.talvivio.navigator.managers.ScreenManager;
import de.talvivio.navigator.models.MapProvider;
import de.talvivio.navigator.objects.ClickResult;
import de.talvivio.navigator.objects.DrawableLocation;
import de.talvivio.navigator.objects.RoadBlockItem;
import de.talvivio.navigator.objects.RoadBlockPolygon;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.objects.TouchObjectDistanceComparator;
import de.talvivio.navigator.utils.ConvertUtils;
import de.talvivio.navigator.utils.FormatUtils;
import de.talvivio.navigator.utils.Settings;
import de.talvivio.navigator.utils.SimpleTextUtils;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import pelnotia.base.AColor;

/**
 * One instance per activity scope. The class implements the router, map view, location and GPS
 * source listener interfaces itself, and addMapListener registers this instance with each source,
 * so all callbacks below act on the same data provider state.
 */
@ActivityScope
public class MapDelegate
  extends LBDelegate<MapScreen, MapDataProvider>
  implements Router.OnProgressListener,
             Router.OnFinishedListener,
             MapViewController.OnMapPositionChangedListener,
             MapViewController.OnMapClickListener,
             MapViewController.OnMapRotationChangedListener,
             MapViewController.OnMapRotationManualChangedListener,
             LocationManager.MovementDetectedListener,
             LocationManager.GpsSourceObserver,
             MapViewController.OnMapFollowingModeChangedListener
{

   // region == Constants ================================================================================================================================

   private static final double KEEP_CURRENT_DISTANCE = -1f;

   /**
    * Value for setDirection meaning leave the heading as it is; setDirection changes the direction
    * only when the value differs from -1. It is used when no navigation state supplies an angle.
    */
   private static final double KEEP_CURRENT_DIRECTION = -1f;

   /**
    * Anchor fractions for marker icons. The createPois comments describe 0.5 as the middle and 1
    * as the bottom, and createPois and updateDynamicPoiSize pass these same values to
    * setImageAlignment as literals.
    */
   private static final float  POI_ALIGNMENT_CENTER  = 0.5f;
   private static final float  POI_ALIGNMENT_BOTTOM  = 1f;

   // endregion

   // region == Constructor(s) ===========================================================================================================================

   @Inject
   public MapDelegate(MapDataProvider dataProvider)
   {
      // The injected provider becomes the store for everything this delegate tracks between calls:
      // markers, groups, perspectives, selection ids and terminators.
      super(dataProvider);
   }

   // endregion

   // region == Getter and Setter ========================================================================================================================

   @Override
   public MapScreen getScreen()
   {
      // The map screen is fetched from the screen manager on every call rather than kept in a
      // field, so each getScreen() call returns whatever instance the manager currently holds.
      return getScreenManager().getMapScreen();
   }

   // endregion

   // region == Callback-Methods =========================================================================================================================

   @Override
   public void onPause()
   {
      // Map listeners are removed on pause only while no navigation runs. During navigation the
      // map keeps delivering click, position, rotation and following callbacks to this delegate
      // while the activity is paused. onResume adds them again through addMapListener.
      if (getRoutingController() != null && !getRoutingController().isNavigationInProgress() && getScreen().getMapViewController() != null)
      {
         getScreen().getMapViewController()
                    .clearAllListeners();
      }

      // Each sub-delegate is checked for null on its own and forwarded the pause, because the
      // component may not provide every one of them.
      if (getDelegateComponent() != null)
      {
         if (getDelegateComponent().navigationDelegate() != null)
         {
            getDelegateComponent().navigationDelegate()
                                  .onPause();
         }
         if (getDelegateComponent().mapDestinationDelegate() != null)
         {
            getDelegateComponent().mapDestinationDelegate()
                                  .onPause();
         }
         if (getDelegateComponent().mapRoutingDelegate() != null)
         {
            getDelegateComponent().mapRoutingDelegate()
                                  .onPause();
         }
         if (getDelegateComponent().mapCruisingDelegate() != null)
         {
            getDelegateComponent().mapCruisingDelegate()
                                  .onPause();
         }

      }
      // The custom tile layer is detached and closed, but the MapProvider key is kept together
      // with a null layer. onResume then passes that key to setMapProvider, which sees the null
      // layer and builds a fresh layer for the same provider.
      if (getDataProvider().getTileProvider() != null)
      {
         MapTileProvider customLayer = getDataProvider().getTileProvider()
                                                        .getValue();
         if (customLayer != null)
         {
            getScreen().getMapViewController()
                       .removeCustomLayer(customLayer);
            customLayer.close();
         }
         getDataProvider().setTileProvider(Pair.of(getDataProvider().getTileProvider()
                                                                    .getKey(),
                                                   null));
      }

   }

   /**
    * On the first start only, the screen is put into LOADING_SCREEN. The following onResume sees
    * that state and starts the loading visualisation instead of running the map task.
    */
   public void onStart()
   {
      if (getDataProvider().isFirstStart())
      {
         getScreen().switchState(MapScreen.State.LOADING_SCREEN);
      }
   }


   @Override
   public void onResume()
   {
      // This block runs on the first resume only, because the first-start flag is cleared inside
      // it. It creates the marker groups, loads roadblocks, schedules the stored settings, checks
      // GPS and builds the perspective list.
      if (getDataProvider().isFirstStart())
      {
         log(LogTag.MAP_TAG,
             "Load contents on first start");
         // createPois returns early when the map view controller does not exist yet, leaving the
         // groups null. The marker methods further down call it again lazily in that case.
         createPois();
         loadRoadBlocks();
         // The stored map, vehicle and advanced settings are applied by a repeating task
         // (scheduled with 500 and 100 ms). Each run does nothing until a settings controller
         // exists; the first run that finds one applies all three and cancels its own terminator,
         // so the settings are applied exactly once.
         RunnableTerminator terminator = new RunnableTerminator();
         getSharedManager().runOnOSThread(
            () ->
            {
               if (getSettingsController() != null)
               {
                  getSettingsController().applyStoredMapSettings();
                  getSettingsController().applyStoredVehicleProfile();
                  getSettingsController().applyStoredAdvancedSettings();
                  terminator.cancelExecution();
               }

            },
            500L,
            100L,
            terminator,
            true);
         // Cleared right after scheduling, so a dialog or any later step in this block cannot make
         // a second resume repeat the first-start work.
         getDataProvider().setFirstStart(false);
         // Whether the map follows the vehicle in cruising comes from configuration, not from the
         // following flag last stored in the provider.
         enablePositionFollowing(getConfigurationRepository().isFollowVehicleDuringCruising());

         // The GPS activation dialog is shown only on the first start; later resumes rely on the
         // GPS warning whose visibility is re-evaluated below.
         if (!getLocationManager().isGpsActivated())
         {
            getNotificationManager().showDialog(NotificationManager.DialogType.ACTIVATE_GPS,
                                                new ActivateGPSDialogNotificationDecisionHandler(getSharedManager()));
         }
         // The list is built here and the changed flag set, so the isPerspectiveSettingChanged
         // check further down in this same call applies the stored perspective to the map.
         updateAvailablePerspectives();
         getDataProvider().setPerspectiveSettingChanged(true);
      }
      // Called on every resume. addMapListener clears the map listeners before adding them, so
      // repeated resumes do not leave duplicate map registrations.
      addMapListener();
      log(LogTag.MAP_TAG,
          "Current screen state is " + getScreen().getState());
      // In LOADING_SCREEN or UNSET only the loading visualisation is started and the pending
      // MapTask is not run here. In every other state the task runs now and is reset to NONE by
      // runMapTask.
      if (getScreen().getState() == MapScreen.State.LOADING_SCREEN || getScreen().getState() == MapScreen.State.UNSET)
      {
         getScreen().startMapLoadingVisualisation();
      }
      else if (getScreen().getState() != MapScreen.State.UNSET)
      {
         runMapTask();
      }
      getScreen().reevaluateGpsWarningVisibility();
      // During navigation the map recentres on the vehicle, except in UNSET, DESTINATION or
      // ROADBLOCK. moveToCurrentPosition begins with deselectDestination, which would discard the
      // selection the user is looking at in those states.
      if (isNavigationInProgress() && !EnumSet.of(MapScreen.State.UNSET, MapScreen.State.DESTINATION, MapScreen.State.ROADBLOCK)
                                               .contains(getScreen().getState()))
      {
         moveToCurrentPosition();
      }
      // Traffic visibility depends on navigation and route state, which may have changed while the
      // activity was paused.
      updateTrafficEventsVisibility();
      // Only the navigation and cruising sub-delegates receive onResume; the destination and
      // routing delegates are paused in onPause but not resumed from here.
      if (getDelegateComponent() != null)
      {
         if (getDelegateComponent().navigationDelegate() != null)
         {
            getDelegateComponent().navigationDelegate()
                                  .onResume();
         }
         if (getDelegateComponent().mapCruisingDelegate() != null)
         {
            getDelegateComponent().mapCruisingDelegate()
                                  .onResume();
         }
      }

      // The flag is consumed once: the stored perspective is applied and the flag cleared, so
      // later resumes keep whatever perspective the user has switched to since.
      if (getDataProvider().isPerspectiveSettingChanged())
      {
         updatePerspective();
         getDataProvider().setPerspectiveSettingChanged(false);
      }

      // Rebuilds the custom tile layer that onPause closed; setMapProvider sees the stored key
      // with a null layer and creates a new one.
      if (getDataProvider().getTileProvider() != null)
      {
         setMapProvider(getDataProvider().getTileProvider()
                                         .getKey());
      }

      // Marketing campaigns are requested only with an AndroidManager and only while cruising, 100
      // ms after the resume work has been queued.
      if (getSharedManager() instanceof AndroidManager && getScreen().getState() == MapScreen.State.CRUISING)
      {
         getSharedManager().runOnOSThread(() -> ((AndroidManager) getSharedManager()).getMarketingController()
                                                                                     .showCampaignsIfAvailable(false),
                                          100L);
      }
   }

   /**
    * Same delayed campaign request as at the end of onResume, made when the map switches to
    * cruising by another path; it does nothing unless the shared manager is an AndroidManager.
    */
   public void switchedToCruising()
   {
      if (getSharedManager() instanceof AndroidManager)
      {
         getSharedManager().runOnOSThread(() -> ((AndroidManager) getSharedManager()).getMarketingController()
                                                                                     .showCampaignsIfAvailable(false),
                                          100L);
      }
   }

   @Override
   public void onStop()
   {
      // Only the navigation and cruising sub-delegates are forwarded onStop.
      if (getDelegateComponent() != null)
      {
         if (getDelegateComponent().navigationDelegate() != null)
         {
            getDelegateComponent().navigationDelegate()
                                  .onStop();
         }
         if (getDelegateComponent().mapCruisingDelegate() != null)
         {
            getDelegateComponent().mapCruisingDelegate()
                                  .onStop();
         }
      }
   }

   @Override
   public boolean onBackPressed()
   {
      // Returns true when the press was handled here. With BACK_PRESS_FROM_MAP_TO_PREVIOUS the
      // previous screen is shown first, and the open map sub-view is closed with refreshLastScreen
      // false, so the screen history just used for going back is not cleared.
      if (getScreenManager().getBackPressAction() == BackPressAction.BACK_PRESS_FROM_MAP_TO_PREVIOUS)
      {
         getScreenManager().showPreviousScreen();
         // The routing view is closed only when a route is actually visible; a ROUTING state
         // without a visible route falls through to the other state checks.
         if (getDataProvider().isRouteVisible() && getScreen().getState() == MapScreen.State.ROUTING)
         {
            closeRoutingView(false);
         }
         else if (getScreen().getState() == MapScreen.State.DESTINATION)
         {
            closeDestinationView(false,
                                 false);
         }
         else if (getScreen().getState() == MapScreen.State.ROADBLOCK)
         {
            closeRoadblockView(false);
         }
         else if (getScreen().getState() == MapScreen.State.TOUR_STATIONS)
         {
            closeTourStationsView(false);
         }
         else if (getScreen().getState() == MapScreen.State.ADJUST_MAP_APPEARANCE)
         {
            closeAdjustMapAppearanceView();
         }
         return true;
      }
      // Without the special back action, the current state picks the reaction. Sub-views close
      // back to their base view, CLEAR restores the hidden UI, and every handled state returns
      // true so the activity does not leave the map.
      switch (getScreen().getState())
      {
         case ROUTING:
            closeRoutingView();
            return true;

         case DESTINATION:
            closeDestinationView();
            return true;

         case ROADBLOCK:
            closeRoadblockView();
            return true;

         case ADJUST_MAP_APPEARANCE:
            closeAdjustMapAppearanceView();
            return true;

         case NAVIGATION:
            // During active navigation back never leaves the map. The panel is collapsed and a
            // confirmation dialog shown; only a positive answer stops navigation, through the
            // internal communications manager with both flags false.
            if (getRoutingController().isNavigationInProgress())
            {
               if (getScreen().getDraggablePanel()
                              .isExpanded())
               {
                  getScreen().getDraggablePanel()
                             .collapse();
               }
               getNotificationManager().showDialog(NotificationManager.DialogType.CANCEL_NAVIGATION,
                                                   confirmation ->
                                                   {
                                                      if (confirmation)
                                                      {
                                                         if (getInternalCommunicationsManager() != null)
                                                         {
                                                            getInternalCommunicationsManager().NavigationDelegate_onStopNavigation(false,
                                                                                                                                   false);
                                                         }
                                                      }
                                                   });
               return true;
            }
            else
            {
               // A NAVIGATION state without active navigation is stale, so back simply switches
               // the screen to cruising.
               getScreen().switchState(MapScreen.State.CRUISING);
            }
            return true;

         case CLEAR:
            toggleClearView();
            return true;

         // While loading, back is swallowed: it returns true with no action so the activity does
         // not close during loading.
         case LOADING_SCREEN:
            // Rückgabe keine Reaktion
            return true;

         case UNSET:
         default:
            // UNSET and any state not listed return false, leaving the press to the caller.
            return false;
      }
   }

   @Override
   public void onRoutingProgress(Router router,
                                 float progress)
   {
      // progress is scaled by 100 and truncated to an int percentage, e.g. 0.437 becomes 43.
      getScreen().showRouteCalculationProgress(true,
                                               (int) (progress * 100f));
   }

   @Override
   public void onRoutingFinished(Router router)
   {
      // The progress indicator is hidden first so it disappears on success, failure and a null
      // router alike.
      getScreen().showRouteCalculationProgress(false,
                                               0);
      if (router != null)
      {
         // The router's statistics decide success: with null statistics or an empty coordinate
         // array no route exists and only the NO_VALID_DESTINATION dialog is shown.
         Router.TourStatistics tourStatistics = router.getStatistics();
         Map<String, Double> params = new HashMap<>();
         if (tourStatistics == null || tourStatistics.routeCoordinates.length <= 0)
         {
            getNotificationManager().showDialog(NotificationManager.DialogType.NO_VALID_DESTINATION);
         }
         else
         {
            // Duration and length are stored before the routing delegate's stats update and before
            // any view is shown, because updateRoutingData later formats these stored values.
            getDataProvider().setDurationToDestination(tourStatistics.duration);
            getDataProvider().setDistanceToDestination(tourStatistics.length);
            getInternalCommunicationsManager().MapRoutingDelegate_updateRouteStats(tourStatistics,
                                                                                   getRoutingController().getTour());
            // The route length is sent as a Double analytics parameter under ROUTING_FINISHED.
            params.put(AnalyticEvents.Param.ROUTE_LENGTH.name(),
                       tourStatistics.length);
            getSharedManager().logEvent(AnalyticEvents.Event.ROUTING_FINISHED.name(),
                                        null,
                                        null,
                                        params);
            // The routing controller's tour becomes the selected tour, and station -1 means no
            // single station is selected.
            getDataProvider().setSelectedTour(getRoutingController().getTour());
            getDataProvider().setSelectedTourStation(-1);
            // With auto-start the router's own tour replaces the one stored above, the flag is
            // cleared so it applies to this one calculation only, and navigation starts at once
            // instead of showing the routing view.
            if (getDataProvider().isAutoStartEnabled())
            {
               getDataProvider().setSelectedTour(router.getTour());
               getDataProvider().setSelectedTourStation(-1);
               getDataProvider().setAutoStartEnabled(false);
               startNavigation();
               // For a tour, all station markers are drawn, skipping the first location when the
               // start position is part of the tour. For a single destination the final markers
               // are placed; without a display destination all final markers and the line are
               // hidden.
               if (getRoutingController().isTour())
               {
                  generateTourMarkers(router.getTour(),
                                      getRoutingController().isStartIncluded());
               }
               else if (getRoutingController().getDisplayDestination() != null)
               {
                  moveFinalDestinationMarkerTo(getRoutingController().getDisplayDestination()
                                                                     .getPoint());
                  // The entry-point marker and the connecting line are drawn only when
                  // CoordinateUtils.doesLineFitBetweenCoordinates accepts the displayed point and
                  // the navigation point; otherwise both are hidden so ones left from an earlier
                  // route do not remain.
                  if (CoordinateUtils.doesLineFitBetweenCoordinates(getRoutingController().getDisplayDestination()
                                                                                          .getPoint(),
                                                                    getRoutingController().getNavigationDestination()))
                  {
                     moveFinalEntryPointMarkerTo(getRoutingController().getNavigationDestination());
                     moveFinalDestinationLineBetween(getRoutingController().getDisplayDestination()
                                                                          .getPoint(),
                                                     getRoutingController().getNavigationDestination());
                  }
                  else
                  {
                     hideFinalDestinationLine();
                     hideFinalEntryPointMarker();
                  }
               }
               else
               {
                  hideFinalEntryPointMarker();
                  hideFinalDestinationLine();
                  hideFinalDestinationMarker();
               }
            }
            else
            {
               // Without auto-start the route is presented in the routing view, and reroute true
               // makes showRoutingView centre the whole route through showRoute.
               showRoutingView(getRoutingController().getRouteType(),
                               true);
            }
         }
      }
      else
      {
         // A null router counts as a finished calculation without result, and the map returns to
         // cruising.
         showCruisingView();
      }
   }

   @Override
   public void onMapClick(Object sender,
                          MapViewController.MapTouchEvent event)
   {
      // Only long presses select things. Before processing, the previous selection and any pending
      // destination intent action are dropped, so processMapClick starts from reset ids (-1), and
      // the three update calls afterwards re-link whatever it selected to roadblocks, favorites
      // and traffic events.
      if (event != null && event.type.equals(MapViewController.TouchEventType.LONGPRESS))
      {
         log(LogTag.MAP_TAG,
             "click on map: type: " + event.type + ", numObjects: " + event.objects.size());
         deselectDestination();
         resetDestinationAction();
         processMapClick(event);
         updateRoadblockSelection();
         updateFavoriteSelection();
         updateTrafficSelection();
      }
      else if (getScreen().isQuickSettingsVisible())
      {
         showQuickSettings(false);
      }
      else if (!EnumSet.of(MapScreen.State.UNSET, MapScreen.State.ROADBLOCK, MapScreen.State.NAVIGATION).contains(getScreen().getState()) && !getScreenManager().isNavigationDrawerOpening())
      {
         toggleClearView();
      }
   }

   @Override
   public void onPositionChange(Object sender,
                                MapViewController.MapObserverPosition position)
   {
      // Position callbacks are ignored until the screen manager exists, because getScreen() goes
      // through it.
      if (getScreenManager() != null)
      {
         // Handles the first-start poll and the route button; the compass and wind indicator are
         // then redrawn for the new map position.
         processPositionChange(position);
         getScreen().compassRotationShouldChange();
         getScreen().windDirectionShouldChange(getDataProvider().getWindSpeed(),
                                               getDataProvider().getWindSpeedUnit(),
                                               getDataProvider().getWindDirection());
      }
   }

   @Override
   public void onMapFollowingModeChange(Object sender,
                                        boolean following)
   {
      // Following changes which perspectives are offered (3D and north-fixed only while
      // following), so the list is rebuilt before the position button and scale bar are
      // re-evaluated.
      getDataProvider().setFollowing(following);
      updateAvailablePerspectives();
      getScreen().showPositionButton(determinePositionButtonVisibility());
      getScreen().reevaluateScaleBarVisibility();
   }

   /**
    * Rebuilds the perspective list and keeps the selection on an equivalent entry. Not following:
    * direction of travel and north aligned. Following: 3D when movement was detected or navigation
    * runs, then direction of travel and north fixed. User rotations are appended in both cases.
    * North aligned and north fixed count as the same choice, so switching the follow mode keeps a
    * north-up map north-up.
    */
   public void updateAvailablePerspectives()
   {
      boolean movementDetected = getDataProvider().getMovementsDetected();
      boolean followMode = getDataProvider().isFollowing();

      List<MapPerspective> availablePerspectives = new ArrayList<>();

      if (!followMode)
      {
         availablePerspectives.add(MapPerspective.DIRECTION_OF_TRAVEL);
         availablePerspectives.add(MapPerspective.NORTH_ALIGNED);
      }
      else
      {
         // 3D is offered only after movement was detected or while navigating, and never when not
         // following.
         boolean show3DModeIfAvailable = movementDetected || isNavigationInProgress();
         if (show3DModeIfAvailable)
         {
            availablePerspectives.add(MapPerspective.MODE_3D);
         }
         availablePerspectives.add(MapPerspective.DIRECTION_OF_TRAVEL);
         availablePerspectives.add(MapPerspective.NORTH_FIXED);
      }

      availablePerspectives.addAll(getUserPerspectives());

      List<MapPerspective> oldAvailablePerspectives = getDataProvider().getMapPerspectives();
      int currentPerspectiveIndex = getDataProvider().getCurrentMapPerspectiveIndex();

      int newIndex = 0;

      // On the first build the perspective stored in settings is searched. FIXED_DEGREES entries
      // also need a matching title, because several user rotations share that perspective type.
      // Example: settings NORTH_FIXED while not following gives [DIRECTION_OF_TRAVEL,
      // NORTH_ALIGNED, ...] and selects index 1 through the north equivalence.
      if (oldAvailablePerspectives == null || oldAvailablePerspectives.isEmpty())
      {
         Perspective activePerspective = getSettings().getPerspective();
         for (int index = 0; index < availablePerspectives.size(); index++)
         {
            MapPerspective perspective = availablePerspectives.get(index);
            if (perspective.getPerspective() == activePerspective)
            {
               if (activePerspective != Perspective.FIXED_DEGREES)
               {
                  newIndex = index;
                  break;
               }
               String activeUserPerspectiveTitle = getSettings().getPerspectiveTitle();
               if (perspective.getTitle()
                              .equals(activeUserPerspectiveTitle))
               {
                  newIndex = index;
                  break;
               }
            }
            else if ((activePerspective == Perspective.NORTH_ALIGNED && perspective.getPerspective() == Perspective.NORTH_FIXED) ||
                     (activePerspective == Perspective.NORTH_FIXED && perspective.getPerspective() == Perspective.NORTH_ALIGNED))
            {
               newIndex = index;
               break;
            }
         }
      }
      else
      {
         // On later builds the previously selected entry is matched by perspective and direction,
         // or by the north pair. User rotations match by direction, not title. The stored index
         // must be valid for the old list. If nothing matches, index 0 is selected.
         MapPerspective oldPerspectiveSetting = oldAvailablePerspectives.get(currentPerspectiveIndex);
         for (int index = 0; index < availablePerspectives.size(); index++)
         {
            MapPerspective perspective = availablePerspectives.get(index);
            if ((perspective.getPerspective() == oldPerspectiveSetting.getPerspective() &&
                 perspective.getDirection() == oldPerspectiveSetting.getDirection()) ||
                (oldPerspectiveSetting.getPerspective() == Perspective.NORTH_ALIGNED && perspective.getPerspective() == Perspective.NORTH_FIXED) ||
                (oldPerspectiveSetting.getPerspective() == Perspective.NORTH_FIXED && perspective.getPerspective() == Perspective.NORTH_ALIGNED))
            {
               newIndex = index;
               break;
            }
         }
      }
      // The new list and index are stored together; onCompassClick and
      // determinePerspectiveRotation index into this list.
      getDataProvider().setMapPerspectives(availablePerspectives);
      getDataProvider().setCurrentMapPerspectiveIndex(newIndex);
   }

   private List<MapPerspective> getUserPerspectives()
   {
      // Each configured extra rotation becomes a FIXED_DEGREES perspective titled with its key and
      // using its integer value as direction in degrees. The order follows the map's iteration
      // order, and a null map yields an empty list.
      List<MapPerspective> perspectives = new ArrayList<>();
      Map<String, Integer> mapRotations = getConfigurationRepository().getAdditionalMapRotations();
      if (mapRotations != null)
      {
         for (Map.Entry<String, Integer> entry : mapRotations.entrySet())
         {
            perspectives.add(new MapPerspective(entry.getKey(),
                                                Perspective.FIXED_DEGREES,
                                                entry.getValue().doubleValue()));
         }
      }
      return perspectives;
   }

   public void onCompassClick()
   {
      // Clicks within TIME_UNLOCK_COMPASS_DELAY of the last accepted click are ignored, and only
      // accepted clicks refresh the stamp, so rapid taps cannot skip through several perspectives.
      if ((System.currentTimeMillis() - getDataProvider().getCompassClickStamp()) >= Duration.TIME_UNLOCK_COMPASS_DELAY)
      {
         getDataProvider().setCompassClickStamp(System.currentTimeMillis());
         List<MapPerspective> availablePerspectives = getDataProvider().getMapPerspectives();
         int currentPerspectiveIndex = getDataProvider().getCurrentMapPerspectiveIndex();
         boolean followMode = getDataProvider().isFollowing();
         // This value becomes the updateTitle argument of the four-argument updatePerspective, so
         // it decides whether the chosen perspective's title is saved to settings: true while
         // following, or in cruising when vehicle following is configured off.
         boolean willFollowPosition = (getScreen().getState() == MapScreen.State.CRUISING &&
                                       !getConfigurationRepository().isFollowVehicleDuringCruising()) || followMode;

         // Without user rotations the compass cycles through the list with the index plus one
         // modulo its size; with three entries, index 2 goes back to 0. A toast names the new
         // perspective.
         if (getConfigurationRepository().getAdditionalMapRotations()
                                         .isEmpty())
         {
            int newPerspectiveIndex = (currentPerspectiveIndex + 1) % availablePerspectives.size();
            MapPerspective newPerspective = availablePerspectives.get(newPerspectiveIndex);
            updatePerspective(newPerspective,
                              willFollowPosition,
                              followMode);
            getDataProvider().setCurrentMapPerspectiveIndex(newPerspectiveIndex);
            getNotificationManager().showDirectionChangedToast(newPerspective.getPerspective(),
                                                               newPerspective.getTitle());
         }
         else
         {
            // With user rotations a choice dialog lists translated labels; FIXED_DEGREES entries
            // show their own title and unknown types an empty string. The callback uses the list
            // captured when the dialog opened, and choosing the active index changes nothing.
            getNotificationManager().showChoiceDialog(availablePerspectives.stream()
                                                                           .map(item ->
                                                                                {
                                                                                   switch (item.getPerspective())
                                                                                   {
                                                                                      case DIRECTION_OF_TRAVEL:
                                                                                         return getTranslationManager().getString(
                                                                                            "lb_string_compass_alignment_travel_direction");

                                                                                      case NORTH_FIXED:
                                                                                      case NORTH_ALIGNED:
                                                                                         return getTranslationManager().getString(
                                                                                            "lb_string_compass_alignment_north");

                                                                                      case MODE_3D:
                                                                                         return getTranslationManager().getString(
                                                                                            "lb_string_view_mode_3d");

                                                                                      case FIXED_DEGREES:
                                                                                         return item.getTitle();

                                                                                      default:
                                                                                         return "";
                                                                                   }
                                                                                })
                                                                           .collect(Collectors.toList()),
                                                      currentPerspectiveIndex,
                                                      (index,
                                                       value) ->
                                                      {
                                                         if (currentPerspectiveIndex != index)
                                                         {
                                                            updatePerspective(availablePerspectives.get(index),
                                                                              willFollowPosition,
                                                                              followMode);
                                                            getDataProvider().setCurrentMapPerspectiveIndex(index);
                                                            getNotificationManager().showDirectionChangedToast(availablePerspectives.get(index)
                                                                                                                                    .getPerspective(),
                                                                                                               availablePerspectives.get(index)
                                                                                                                                    .getTitle());
                                                         }
                                                      });
         }
      }
   }

   public void updatePerspective()
   {
      // Re-applies the stored perspective with the provider's current following flag.
      updatePerspective(getDataProvider().isFollowing());
   }

   public void updatePerspective(boolean followMode)
   {
      // Maps the perspective stored in settings onto the available list and applies it. The list
      // is built first if none exists yet.
      List<MapPerspective> availablePerspectives = getDataProvider().getMapPerspectives();

      if (availablePerspectives == null || availablePerspectives.isEmpty())
      {
         updateAvailablePerspectives();
         availablePerspectives = getDataProvider().getMapPerspectives();
      }

      Perspective activePerspective = getSettings().getPerspective();
      String activeUserPerspectiveTitle = getSettings().getPerspectiveTitle();
      // First entry with the stored perspective type; FIXED_DEGREES entries must also carry the
      // stored title.
      MapPerspective newPerspective = availablePerspectives.stream()
                                                           .filter(availablePerspective -> availablePerspective.getPerspective() ==
                                                                                           activePerspective &&
                                                                                           (( activePerspective == Perspective.FIXED_DEGREES && availablePerspective.getTitle()
                                                                                                                                      .equals(
                                                                                                                                         activeUserPerspectiveTitle) ) ||
                                                                                            activePerspective != Perspective.FIXED_DEGREES))
                                                           .findFirst()
                                                           .orElse(null);
      // A stored NORTH_FIXED is not offered while not following, so NORTH_ALIGNED is used instead
      // when the list contains it. If still nothing matches, the map and the stored index stay
      // unchanged.
      if (newPerspective == null && activePerspective == Perspective.NORTH_FIXED && availablePerspectives.contains(MapPerspective.NORTH_ALIGNED))
      {
         newPerspective = MapPerspective.NORTH_ALIGNED;
      }

      if (newPerspective != null)
      {
         // false for the title flag: re-applying the stored perspective never rewrites its title
         // in settings.
         updatePerspective(newPerspective,
                           false,
                           followMode);
         // The index is taken from the list just searched; NORTH_ALIGNED found through the
         // fallback is located by equality.
         getDataProvider().setCurrentMapPerspectiveIndex(availablePerspectives.indexOf(newPerspective));
      }
   }

   private void updatePerspective(MapPerspective newPerspective,
                                  boolean willFollowPosition,
                                  boolean followMode)
   {
      // The direction for perspectives without their own angle is read on the calling thread: the
      // navigation state's angle when one exists, otherwise KEEP_CURRENT_DIRECTION so setDirection
      // leaves the heading alone.
      double currentDirection = (getRoutingController() != null && getRoutingController().getNavigationState() != null) ?
                                getRoutingController().getNavigationState().angle : KEEP_CURRENT_DIRECTION;

      // The map changes run through runOnOSThread. User rotations are given in degrees and
      // converted here, e.g. 90 becomes about 1.5708 radians; other perspectives take the
      // navigation angle as it is.
      getSharedManager().runOnOSThread(
         () ->
         {
            // a direction of -2 means the perspective has no fixed direction of its own
            updatePerspective(newPerspective.getPerspective(),
                              newPerspective.getDirection() != -2.0 ? Math.toRadians(newPerspective.getDirection()) :
                              currentDirection,
                              willFollowPosition,
                              newPerspective.getTitle());
            getScreen().compassRotationShouldChange();
            getScreen().windDirectionShouldChange(getDataProvider().getWindSpeed(),
                                                  getDataProvider().getWindSpeedUnit(),
                                                  getDataProvider().getWindDirection());
            // When following was on, it is switched on again after the direction and 3D changes
            // have been applied.
            if (followMode)
            {
               enablePositionFollowing(true);
            }
         });
   }

   // endregion

    private void updatePerspective(Perspective perspective, double driversPerspectiveDegrees, boolean updateTitle, String fixedDegrees) {
        // With updateTitle the settings title becomes the perspective's own title, or for
        // FIXED_DEGREES the user rotation name passed as the last argument.
        if (updateTitle) {
            getSettings().setPerspectiveTitle(perspective != Perspective.FIXED_DEGREES ? perspective.getTitle() : fixedDegrees);
        }
        // Each case sets 3D mode and direction. The fixed flag given to setDirection is true for
        // NORTH_FIXED and FIXED_DEGREES and false otherwise. MODE_3D sets the direction before
        // enabling 3D; all other cases turn 3D off first.
        switch (perspective) {
            case DIRECTION_OF_TRAVEL:
                enable3DMode(false);
                setDirection(driversPerspectiveDegrees, false);
                break;
            case NORTH_FIXED:
                enable3DMode(false);
                setDirection(0.0, true);
                break;
            case NORTH_ALIGNED:
                enable3DMode(false);
                setDirection(0.0, false);
                break;
            case MODE_3D:
                setDirection(driversPerspectiveDegrees, false);
                enable3DMode(true);
                break;
            case FIXED_DEGREES:
                enable3DMode(false);
                setDirection(driversPerspectiveDegrees, true);
                break;
        }
        // The vehicle's screen anchor depends on whether north is fixed, so it is recomputed after
        // every perspective change.
        updateVehiclePosition();
    }

    @Override
    public void onMapRotationChange(Object o, MapViewController.MapObserverPosition mapObserverPosition) {
        // Rotation only redraws the compass and wind indicator; the perspective list and index are
        // not touched.
        if (getScreenManager() != null) {
            getScreen().compassRotationShouldChange();
            getScreen().windDirectionShouldChange(getDataProvider().getWindSpeed(),
                    getDataProvider().getWindSpeedUnit(), getDataProvider().getWindDirection());
        }
    }

    @Override
    public void onMapRotationManualChange(Object o, MapViewController.MapObserverPosition mapObserverPosition) {
        // Same redraw for rotations made by the user's gesture.
        if (getScreenManager() != null) {
            getScreen().compassRotationShouldChange();
            getScreen().windDirectionShouldChange(getDataProvider().getWindSpeed(),
                    getDataProvider().getWindSpeedUnit(), getDataProvider().getWindDirection());
        }
    }

    @Override
    public void onGpsSourcesUpdated(final GeoCoord gl,final GeoCoord nl,final GeoCoord gpsS,final GeoCoord pollGpsS,final GeoCoord gpsRI) {
        // Only when GPS POIs are enabled in settings are the five sources drawn. Their order in
        // this list gives each source a stable POI id, 1 to 5, inside showGpsSources.
        if (getSettings().areGpsPoisEnabled()) {
            showGpsSources(Arrays.asList(Pair.of("SdkM", gl), Pair.of("SdkO", nl),
                    Pair.of("Ggl", gpsS), Pair.of("OS", pollGpsS), Pair.of("Netw", gpsRI)));
        }
    }

    public void runMapTask() {
        // Runs the one-shot task stored in the provider and resets it to NONE at the end, so each
        // request executes once. Display tasks first reset the rotation to 0, which through
        // setDirection means north up with the fixed flag off.
        log(LogTag.MAP_TAG, "run map task: " + getDataProvider().getMapTask());
        switch (getDataProvider().getMapTask()) {
            case FIRST_START: showCurrentLocationOnFirstStart(); break;
            case SHOW_LAST_LOCATION: showLastKnownLocation(); break;
            case SHOW_FAVORITE:
            case SHOW_RECENT_LOCATION:
            case SHOW_USER_POI:
            case SHOW_POI:
            // These tasks all show the provider's drawable location as the selected location, with
            // zoom and selection linking enabled.
            case SHOW_ROUTE_STEP: setDirection(0); showSelectedLocation(getDataProvider().getDrawableLocation()); break;
            case SHOW_ADDRESS: setDirection(0); showSelectedAddress(); break;
            case SHOW_MULTIPLE_POIs: setDirection(0); showMultiplePois(); break;
            case SHOW_TRAFFIC_EVENT: setDirection(0); showSelectedTrafficEvent(getDataProvider().getSelectedTrafficInfo()); break;
            case SHOW_ROAD_BLOCK: setDirection(0); showSelectedRoadBlock(getDataProvider().getCorrespondingRoadblock()); break;
            case SHOW_ROAD_BLOCK_POLYGON: setDirection(0); showSelectedRoadBlockPolygon(getDataProvider().getCorrespondingRoadblockPolygon()); break;
            case SHOW_TOUR_STATIONS: setDirection(0); showSelectedTourStations(getDataProvider().getSelectedTour(), getDataProvider().getSelectedTourStation()); break;
            // Returns to cruising at the last known position, drops the provisional destination
            // marker and line, shows the final destination marker with its entry point and line
            // when they fit, and then lets the destination delegate start the calculation.
            case CALCULATE_ROUTE:
                showLastKnownLocation();
                updateDestinationData();
                hideDestinationMarker();
                hideDestinationLine();
                DrawableLocation drawableLocation = getDataProvider().getDrawableLocation();
                if (drawableLocation != null) {
                    if (CoordinateUtils.doesLineFitBetweenCoordinates(drawableLocation.getCoordinate(), drawableLocation.getNavigationCoordinate())) {
                        moveFinalEntryPointMarkerTo(drawableLocation.getNavigationCoordinate());
                        moveFinalDestinationLineBetween(drawableLocation.getCoordinate(), drawableLocation.getNavigationCoordinate());
                    }
                    else {
                        hideFinalEntryPointMarker();
                        hideFinalDestinationLine();
                    }
                    moveFinalDestinationMarkerTo(drawableLocation.getCoordinate());
                }
                else {
                    hideFinalDestinationLine();
                    hideFinalDestinationMarker();
                    hideFinalEntryPointMarker();
                }
                // The special-rights flag applies to this request only and is cleared right after.
                // This requires the delegate component to be present.
                getDelegateComponent().mapDestinationDelegate().calculateRoute(getDataProvider().isNextRoutingFromIntentWithSpecialRights());
                getDataProvider().setNextRoutingFromIntentWithSpecialRights(false);
                break;
            case CALCULATE_TOUR:
                showLastKnownLocation();
                // Tours computed from a task always include the last known location as their
                // start.
                calculateTourButtonPressed(true, getDataProvider().isNextRoutingFromIntentWithSpecialRights());
                getDataProvider().setNextRoutingFromIntentWithSpecialRights(false);
                break;
            case SHOW_NAVIGATION: startNavigation(); break;
            // No task: the view of the current screen state is rebuilt, with CRUISING used when no
            // state is set and LOADING_SCREEN also ending in cruising. A visible route first gets
            // its perspective re-applied.
            case NONE: {
                if (getDataProvider().isRouteVisible()) {
                    updatePerspective();
                }
                MapScreen.State state = getScreen().getState();
                if (state == null) {
                    state = MapScreen.State.CRUISING;
                }
                log(LogTag.MAP_TAG, "run map state: " + state);
                switch (state) {
                    case LOADING_SCREEN: showCruisingView(); break;
                    case ROUTING: showRoutingView(getRoutingController().getRouteType(), true); break;
                    case NAVIGATION: showNavigationView(); break;
                    case CRUISING: showCruisingView(); break;
                    case ROADBLOCK: showRoadblockView(); break;
                    case DESTINATION: showDestinationView(); break;
                    case UNSET: showEmptyView(); break;
                }
                // Changed vehicle settings trigger a route recalculation and then clear their own
                // changed flag.
                if (getDataProviderComponent() != null && getDataProviderComponent().vehicleSettingsDataProvider() != null && getDataProviderComponent().vehicleSettingsDataProvider().isSettingsChanged()) {
                    applyNewRouteSettings();
                }
                // Tour markers are removed when there is neither an editable selected tour nor a
                // running tour navigation, unless the routing view is active.
                if (!areTourInformationAvailable() && !areRouteInformationAvailable() && getScreen().getState() != MapScreen.State.ROUTING) {
                    hideTourMarkers();
                }
                break;
            }
        }
        // Reset after every branch, including NONE, so a task cannot run twice.
        getDataProvider().setMapTask(MapTask.NONE);
    }

    public void loadDefaultMapSetup() {
        // Long presses are enabled here, and they are the only touch type onMapClick uses to
        // select objects. Both roadblock kinds are drawn with the enabled colours; the polygon
        // border width comes from the settings controller.
        if (getScreen().getMapViewController() != null) {
            getScreen().getMapViewController().setAllowLongpress(true);
            getScreen().getMapViewController().setShowZoomButtons(false);
            getScreen().getMapViewController().enableRoadBlocksDisplay(true, false, Colors.ENABLED_ROADBLOCK);
            getScreen().getMapViewController().enableRoadBlocksPolygonDisplay(true, Colors.ENABLED_ROADBLOCK_POLYGON_BODY, getSettingsController().getWidthOfRoadBlockLines(), Colors.ENABLED_ROADBLOCK_POLYGON_BORDER, -1, -1);
        }
    }

    private void addMapListener() {
        // Clears before adding, so repeated calls leave one registration per listener. The night
        // mode listener is the screen manager, not this delegate.
        if (getScreen().getMapViewController() != null) {
            getScreen().getMapViewController().clearAllListeners();
            log(LogTag.MAP_TAG, "add map listeners");
            getScreen().getMapViewController().addOnMapClickListener(this);
            getScreen().getMapViewController().addOnMapPositionChangedListener(this);
            getScreen().getMapViewController().addOnMapRotationChangedListener(this);
            getScreen().getMapViewController().addOnMapRotationManualChangedListener(this);
            getScreen().getMapViewController().addOnMapFollowingModeChangedListener(this);
            getScreen().getMapViewController().addOnMapNightModeChangedListener(getScreenManager());
        }
        // Besides the map, this wires the location manager (distance threshold from the routing
        // vehicle, movement and GPS source callbacks, location updates) and the router's progress
        // and finished callbacks to this delegate.
        getLocationManager().setDistanceThreshold(getInternalCommunicationsManager().VehicleSettings_getRoutingVehicle());
        getLocationManager().setMovementDetectedListener(this);
        getLocationManager().setGpsSourceObserver(this);
        getLocationManager().requestLocationUpdates();
        getRoutingController().setOnProgressListener(this);
        getInternalCommunicationsManager().setMapDelegateRouteFinishedListener(this);
    }

    private void createPois() {
        // Creates each marker category and group only while its group is still null, so a second
        // call fills in only what is missing. Without the map view controller nothing is created.
        log(LogTag.MAP_TAG, "Create POIs");
        if (getScreen().getMapViewController() == null) {
            return;
        }
        // Default scale MEDIUM on tablets and SMALL otherwise; settings may override it, and
        // without settings the default from SettingsDefaults applies.
        Scale scale = getDeviceManager() != null && getDeviceManager().getDeviceType() == DeviceManager.DeviceType.TABLET ? Scale.MEDIUM : Scale.SMALL;
        if (getSettings() != null) {
            scale = getSettings().getScale(scale);
        }
        else {
            scale = Scale.fromString(SettingsDefaults.MAP_SET_SCALE_DEFAULT);
        }

        // Base sizes 48, 30 and 12 are converted for the scale by the design manager; without one
        // they are used unchanged. updateDynamicPoiSize repeats the same sizing.
        int poiScaledSize = 48;
        if (getDesignManager() != null) {
            poiScaledSize = getDesignManager().getScaledDynamicPoiSize(scale, 48);
        }

        int favoritePoiScaledSize = 30;
        if (getDesignManager() != null) {
            favoritePoiScaledSize = getDesignManager().getScaledDynamicPoiSize(scale, 30);
        }

        int trackingPoiScaledSize = 12;
        if (getDesignManager() != null) {
            trackingPoiScaledSize = getDesignManager().getScaledDynamicPoiSize(scale, 12);
        }
        // Create category for destinationPoi marker -> anchor : middle bottom
        if (getDataProvider().getDestinationMarkerGroup() == null) {
            // Category and group are stored separately; every marker method looks up both from the
            // provider when adding or moving its marker.
            getDataProvider().setDestinationMarkerCategory(getScreen().getMapViewController().createPoiCategory("destinationPoi"));
            getDataProvider().getDestinationMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_destination.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
            getDataProvider().setDestinationMarkerGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getDestinationMarkerGroup() != null) {
                getDataProvider().getDestinationMarkerGroup().setOrderIndex(14);

            }
        }

        // Create category for finalDestinationPoi marker -> anchor : middle bottom
        if (getDataProvider().getFinalDestinationMarkerGroup() == null) {
            getDataProvider().setFinalDestinationMarkerCategory(getScreen().getMapViewController().createPoiCategory("finalDestinationPoi"));
            getDataProvider().getFinalDestinationMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_marker.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
            getDataProvider().setFinalDestinationMarkerGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getFinalDestinationMarkerGroup() != null) {
                getDataProvider().getFinalDestinationMarkerGroup().setOrderIndex(11);
            }
        }

        // Create category for entryPoint marker -> anchor : center
        if (getDataProvider().getEntryPointMarkerGroup() == null) {
            getDataProvider().setEntryPointMarkerCategory(getScreen().getMapViewController().createPoiCategory("entryPointPoi"));
            getDataProvider().getEntryPointMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_entry_point.png", trackingPoiScaledSize, trackingPoiScaledSize, 0.5f, 0.5f);
            getDataProvider().setEntryPointMarkerGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getEntryPointMarkerGroup() != null) {
                getDataProvider().getEntryPointMarkerGroup().setOrderIndex(12);
            }
        }

        // Create category for positionPoi marker -> anchor : middle middle
        if (getDataProvider().getPositionMarkerGroup() == null) {
            // The position marker is created together with its group, at the last known
            // coordinates, so movePositionMarkerTo normally only moves it.
            getDataProvider().setPositionMarkerCategory(getScreen().getMapViewController().createPoiCategory("positionPoi"));
            getDataProvider().getPositionMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/LBNNavArrow.png", poiScaledSize, poiScaledSize, 0.5f, 0.5f);

            getDataProvider().setPositionMarkerGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getPositionMarkerGroup() != null) {
                getDataProvider().getPositionMarkerGroup().setOrderIndex(20);
            }

            GeoCoord currentLoc = getLocationManager().getLastKnownCoordinates();
            try {
                // A failure to add the marker is only printed; the group stays, and
                // movePositionMarkerTo will try to create the marker again because its reference
                // is still null.
                createPositionMarker(currentLoc);
            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                e.printStackTrace();
            }
        }

        // Create category for roadblock A poi -> anchor : middle bottom
        if (getDataProvider().getRoadblockGroup() == null) {
            // One roadblock group holds both end markers, using category A for one end and
            // category B for the other.
            getDataProvider().setRoadblockGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getRoadblockGroup() != null) {
                getDataProvider().getRoadblockGroup().setOrderIndex(17);
            }
            getDataProvider().setRoadblockCategoryA(getScreen().getMapViewController().createPoiCategory("roadblockPoiA"));
            getDataProvider().getRoadblockCategoryA().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_a_marker.png", poiScaledSize, poiScaledSize, 0.5f, 1f);

            // Create category for roadblock B poi -> anchor : middle bottom
            getDataProvider().setRoadblockCategoryB(getScreen().getMapViewController().createPoiCategory("roadblockPoiB"));
            getDataProvider().getRoadblockCategoryB().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_b_marker.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
        }

        // Create category for favorite poi -> anchor : center
        if (getDataProvider().getFavoriteGroup() == null) {
            // Favorite markers are anchored at their centre, use the smaller favorite size and are
            // given map distance levels 21 and 13.
            getDataProvider().setFavoriteCategory(getScreen().getMapViewController().createPoiCategory("favoritePoi"));
            getDataProvider().getFavoriteCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/favorite_marker.png", favoritePoiScaledSize, favoritePoiScaledSize, 0.5f, 0.5f);
            getDataProvider().setFavoriteGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getFavoriteGroup() != null) {
                getDataProvider().getFavoriteGroup().setOrderIndex(2);
                getDataProvider().getFavoriteGroup().setMapDistanceLevels(21, 13);
            }
            // Fills the new group immediately; showFavorites relies on this when it calls
            // createPois to show favorites again.
            createFavoritePois();
        }


        // Dynamic POI definitions waiting to be restored are recreated once and then cleared, also
        // when the creation throws; the exception is only logged.
        if (getDataProvider().getDynamicPoiDefinitionsToRestore() != null) {
            try {
                getSharedManager().getDynamicPoiController().createDynamicPois(getDataProvider().getDynamicPoiDefinitionsToRestore(), getScreenManager().getMapScreen().getMapViewController());
            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                this.logException(e);
            }
            getDataProvider().setDynamicPoiDefinitionsToRestore(null);
        }
    }

    private void createPositionMarker(GeoCoord currentLoc) throws DynamicPoi.DynamicPoiUpdateException {
        // Group lookups may run createPois first; the marker is then added under the group lock,
        // marked as used for the current position and stored in the provider.
        DynamicPoiGroup positionMarkerGroup = getDataProvider().getPositionMarkerGroup();
        if (positionMarkerGroup == null) {
            createPois();

            positionMarkerGroup = getDataProvider().getPositionMarkerGroup();
        }

        // Group mutations are bracketed by lock and unlock, the same pattern every marker method
        // here follows.
        positionMarkerGroup.lock();
        final DynamicPoi positionMarker = positionMarkerGroup.addPoi(positionMarkerGroup.createGenericId(), getDataProvider().getPositionMarkerCategory(), currentLoc);
        getDataProvider().setPositionMarker(positionMarker);
        positionMarker.setUsedForCurrentPosition(true);
        positionMarkerGroup.unlock();
    }

    public void updateDynamicPoiSize(Scale scale) {
        // Same base sizes and anchors as createPois, applied only to groups that exist, followed
        // by a repaint so the new sizes become visible.
        int poiScaledSize = 48;
        if (getDesignManager() != null) {
            poiScaledSize = getDesignManager().getScaledDynamicPoiSize(scale, 48);
        }

        int favoritePoiScaledSize = 30;
        if (getDesignManager() != null) {
            favoritePoiScaledSize = getDesignManager().getScaledDynamicPoiSize(scale, 30);
        }
        int trackingPoiScaledSize = 12;
        if (getDesignManager() != null) {
            trackingPoiScaledSize = getDesignManager().getScaledDynamicPoiSize(scale, 12);
        }
        if (getDataProvider().getDestinationMarkerGroup() != null) {
            getDataProvider().getDestinationMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_destination.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
        }
        if (getDataProvider().getFinalDestinationMarkerGroup() != null) {
            getDataProvider().getFinalDestinationMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_marker.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
        }
        if (getDataProvider().getEntryPointMarkerGroup() != null) {
            getDataProvider().getEntryPointMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_entry_point.png", trackingPoiScaledSize, trackingPoiScaledSize, 0.5f, 0.5f);
        }
        if (getDataProvider().getPositionMarkerGroup() != null) {
            getDataProvider().getPositionMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/LBNNavArrow.png", poiScaledSize, poiScaledSize, 0.5f, 0.5f);
        }
        if (getDataProvider().getRoadblockGroup() != null) {
            getDataProvider().getRoadblockCategoryA().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_a_marker.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
        }
        if (getDataProvider().getRoadblockGroup() != null) {
            getDataProvider().getRoadblockCategoryB().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/ic_b_marker.png", poiScaledSize, poiScaledSize, 0.5f, 1f);
        }
        if (getDataProvider().getFavoriteGroup() != null) {
            getDataProvider().getFavoriteCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/favorite_marker.png", favoritePoiScaledSize, favoritePoiScaledSize, 0.5f, 0.5f);
        }
        if (getScreen() != null && getScreen().getMapViewController() != null) {
            getScreen().getMapViewController().repaintMap();
        }
    }

    private void createRoadblockPois(GeoCoord a, GeoCoord b) {
        // Adds markers A and B at the two ends of a blocked edge; both coordinates must be
        // non-null. The provider keeps references to the latest pair, which hideRoadblockPois
        // invalidates.
        log(LogTag.MAP_TAG, "Create roadblock markers at " + SimpleTextUtils.getFormattedCoordinate(a) + " and " + SimpleTextUtils.getFormattedCoordinate(b));
        DynamicPoiGroup group = getDataProvider().getRoadblockGroup();

        if (group == null) {
            createPois();
            group = getDataProvider().getRoadblockGroup();
        }

        if (a != null && b != null && group != null) {
            try {
                group.lock();

                getDataProvider().setRoadblockMarkerA(group.addPoi(group.createGenericId(), getDataProvider().getRoadblockCategoryA(), a));
                getDataProvider().setRoadblockMarkerB(group.addPoi(group.createGenericId(), getDataProvider().getRoadblockCategoryB(), b));

                group.unlock();
            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                e.printStackTrace();
            }
        }
    }

    private void hideRoadblockPois() {
        // Invalidates the stored pair under the group lock and then forgets both references; the
        // group and categories stay for the next roadblock.
        if (getDataProvider().getRoadblockGroup() != null) {
            try {
                getDataProvider().getRoadblockGroup().lock();

                if (getDataProvider().getRoadblockMarkerA() != null) {
                    getDataProvider().getRoadblockMarkerA().invalidate();
                }
                if (getDataProvider().getRoadblockMarkerB() != null) {
                    getDataProvider().getRoadblockMarkerB().invalidate();
                }

                getDataProvider().getRoadblockGroup().unlock();

                getDataProvider().setRoadblockMarkerA(null);
                getDataProvider().setRoadblockMarkerB(null);

            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                e.printStackTrace();
            }
        }
    }

    private void createFavoritePois() {

        // A null settings object counts as showing favorites; only an explicit off setting skips
        // the rebuild.
        if(getSettings() != null && !getSettings().isShowFavoritePois()) {
            return;
        }

        try {
            // All favorite markers are rebuilt: existing elements are invalidated and each
            // favorite is added with its identifier as POI id, which lets favoriteWasRemoved and
            // click handling map a marker back to its favorite. The list is copied first, so the
            // loop iterates over a snapshot of the controller's list.
            getDataProvider().getFavoriteGroup().lock();
            getDataProvider().getFavoriteGroup().invalidateElements();

            for (DrawableLocation tmp : new ArrayList<>(getFavoriteController().getFavorites())) {
                getDataProvider().getFavoriteGroup().addPoi(tmp.getIdentifier(), getDataProvider().getFavoriteCategory(), tmp.getCoordinate());
            }

            getDataProvider().getFavoriteGroup().setOrderIndex(2L);
            getDataProvider().getFavoriteGroup().setMapDistanceLevels(21L, 13L);
            getDataProvider().getFavoriteGroup().unlock();
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a favorite was added by the user.
     *
     * @param location The added favorite
     */
    public void newFavoriteAdded(DrawableLocation location) {

        // Same settings rule as createFavoritePois: null settings count as enabled.
        if(getSettings() != null && !getSettings().isShowFavoritePois()) {
            return;
        }

        // If no group exists yet, createPois builds it and fills it from the favorite controller;
        // the marker for this location is then added with its identifier.
        if (getDataProvider().getFavoriteGroup() == null) {
            createPois();
        }

        if (getDataProvider().getFavoriteGroup() != null) {
            try {
                getDataProvider().getFavoriteGroup().lock();
                getDataProvider().getFavoriteGroup().addPoi(location.getIdentifier(), getDataProvider().getFavoriteCategory(), location.getCoordinate());
                getDataProvider().getFavoriteGroup().unlock();
            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Triggered if a favorite was removed by the user. Removes the according onscreen marker.
     *
     * @param identifier The identifier of the removed favorite
     */
    public void favoriteWasRemoved(long identifier) {
        // The marker id equals the favorite identifier, so the removed favorite's marker is
        // invalidated directly; without a group there is nothing to remove.
        if (getDataProvider().getFavoriteGroup() != null) {
            try {
                getDataProvider().getFavoriteGroup().lock();
                getDataProvider().getFavoriteGroup().invalidateElement(identifier);
                getDataProvider().getFavoriteGroup().unlock();
            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or hides all favorites on the map.
     *
     * @param showFavorites Show or hide favorites
     */
    public void showFavorites(boolean showFavorites) {
        // Showing without a group runs createPois, which creates and fills it; with a group the
        // markers are rebuilt. Hiding invalidates and drops both group and category, so the next
        // show creates them anew.
        if (showFavorites) {
            if (getDataProvider().getFavoriteGroup() == null) {
                createPois();
            } else {
                createFavoritePois();
            }
        } else {
            if (getDataProvider().getFavoriteGroup() != null) {
                getDataProvider().getFavoriteGroup().invalidate();
                getDataProvider().setFavoriteGroup(null);
                getDataProvider().getFavoriteCategory().invalidate();
                getDataProvider().setFavoriteCategory(null);
            }
        }
    }

    /**
     * Triggers the visibility of the zoom buttons on the {@link MapScreen}
     *
     * @param show True to show the zoom buttons, false to hide them
     */
    public void showZoomButtons(boolean show) {
        getScreen().showZoomButtons(show);
    }

    /**
     * Triggers the visibility of several quick settings on the {@link MapScreen}.
     *
     * @param show True to show all quick settings, false to hide them
     */
    public void showQuickSettings(boolean show) {
        getScreen().showQuickSettings(show);
    }

    private void processMapClick(MapViewController.MapTouchEvent event) {

        // Touched objects are sorted by TouchObjectDistanceComparator around the touch coordinate
        // and then turned into ClickResults in that order.
        Collections.sort(event.objects, new TouchObjectDistanceComparator(event.coordinate));

        ClickResult bestResult = null;

        for (int i = 0; i < event.objects.size(); i++) {

            MapViewController.MapTouchObject obj = event.objects.get(i);

            log(LogTag.MAP_TAG, "object type: " + obj.type + " selected");

            ClickResult res = null;

            switch (obj.type) {
                case DYNAMIC_POI:
                    res = processDynamicPoiClick(obj.valueA, obj.valueB);
                    break;
                case ROADBLOCK:
                    res = processRoadblockClick(obj.valueA, event.coordinate);
                    break;
                case TRAFFIC:
                    res = processTrafficEventClick(obj.valueA, event);
                    break;
                case STATIC_POI:
                    res = processStaticPoiClick(obj.valueA, obj.valueB, obj.valueC);
                    break;
            }

            // The first result kept is the first non-null one, which is replaced only when it is
            // incomplete and a later result is complete. Example: a static POI (incomplete)
            // followed by a traffic event (complete) ends with the traffic result.
            if (bestResult == null) {
                bestResult = res;
            } else if ((!bestResult.wasCompleted()) && (res != null && res.wasCompleted())) {
                bestResult = res;
            }
        }

        // No object produced a result, so the tap point itself is reverse geocoded.
        if (bestResult == null) {
            bestResult = processEmptyClick(event);
        }

        // A complete result means its handler already showed its own UI. Only an incomplete result
        // with a location is shown here as the selected location, with selection linking off
        // because the click already set the remembered ids.
        if (bestResult != null && !bestResult.wasCompleted() && bestResult.getLocation() != null) {
            log(LogTag.MAP_TAG, "Processed click location: " + bestResult.getLocation());

            showSelectedLocation(bestResult.getLocation(), false);
        }
    }

    private ClickResult processDynamicPoiClick(long elementIdentifier, long groupIdentifier) {
        if (getSharedManager() != null) {
            // Marker groups are told apart by group id. Tour marker ids map to tour location
            // indexes through the provider's map that generateTourMarkers fills.
            if (getDataProvider().getTourMarkerGroup() != null && getDataProvider().getTourMarkerGroup().getId() == groupIdentifier) {
                // Clicked on a round tour marker, show information
                boolean hasRoute = getDataProvider().isRouteVisible() || getRoutingController().isNavigationInProgress();
                int targetIndex = -1;

                if (getDataProvider().getTourMarkers() != null && getDataProvider().getTourMarkers().containsKey(elementIdentifier)) {
                    targetIndex = getDataProvider().getTourMarkers().get(elementIdentifier);
                }

                // The station number shown is the index plus one, minus one when a route is shown
                // and the tour includes the start. Example: index 2 with the start included shows
                // station 2, without it station 3.
                int correction = (hasRoute && getRoutingController().isStartIncluded()) ? 1 : 0;

                if(targetIndex >= 0) {
                    final Tour tour = getDataProvider().getSelectedTour();
                    Location location = null;

                    if (tour != null && tour.getLocationCount() > targetIndex) {
                        location = tour.getLocation(targetIndex);
                    }

                    if (location != null) {
                        // The dialog is the whole reaction, so the result is marked complete and
                        // processMapClick shows no selection for it.
                        getNotificationManager().showTourStationInformationDialog(targetIndex + 1 - correction, location, true);
                        return new ClickResult(null, true);
                    }
                }
            } else {
                // A favorite id is remembered only when none is remembered yet (-1), so the first
                // favorite touched keeps its link. The favorite itself is returned as an
                // incomplete result and shown as the selection.
                if (getDataProvider().getFavoriteGroup() != null && getDataProvider().getFavoriteGroup().getId() == groupIdentifier
                        && getFavoriteController().getFavoriteById(elementIdentifier) != null) {
                    // clicked on a favorite marker. If no deselect had happened before, set the current
                    // favorite id to deselect, then move on
                    if(getDataProvider().getDeselectedFavoriteId() == -1) {
                        getDataProvider().setDeselectedFavoriteId(elementIdentifier);
                    }
                    return new ClickResult(getFavoriteController().getFavoriteById(elementIdentifier));
                }

                // Ignore events on destinations or position markers
                if (!((getDataProvider().getDestinationMarkerGroup() != null && getDataProvider().getDestinationMarkerGroup().getId() == groupIdentifier)
                        || (getDataProvider().getFinalDestinationMarkerGroup() != null && getDataProvider().getFinalDestinationMarkerGroup().getId() == groupIdentifier)
                        || (getDataProvider().getPositionMarkerGroup() != null && getDataProvider().getPositionMarkerGroup().getId() == groupIdentifier))) {
                    // Clicked on a poi from the dynamic poi controller, show a popup
                    DynamicPoiDefinition poi = getDynamicPoiController().getDynamicPoiDefinitionById(groupIdentifier, elementIdentifier);

                    // Other dynamic POIs are looked up by group and element id in the dynamic POI
                    // controller; one that is found becomes a location named after the POI,
                    // labelled with the translated custom POI title.
                    if (poi != null) {
                        String labelTitle = getTranslationManager().getString("lb_string_custom_poi");

                        DrawableLocation drawableLocation = new DrawableLocation(new GeoCoord(poi.getLatitude(), poi.getLongitude()),
                                poi.getName(),
                                "",
                                labelTitle,
                                getSdkManager());
                        // Type 4 is the value moveSelectedPoiToFront checks.
                        drawableLocation.setType(4);

                        return new ClickResult(drawableLocation);
                    }
                }
            }
        }

        // Also returned for tour markers without a matching tour location and for the destination,
        // final destination and position marker groups, which are ignored.
        return null;
    }

    private ClickResult processRoadblockClick(long elementIdentifier, GeoCoord eventCoordinates) {
        // The roadblock is looked up by the touched element id. Its edge or polygon becomes the
        // selection only when no roadblock id is remembered yet.
        RoadBlockWrapper wrapper = getInternalCommunicationsManager().RoadBlock_findRoadBlockById(elementIdentifier);
        if (wrapper != null) {
            if (wrapper.isBlockedEdge()) {
                // Clicked on an edge based roadblock, show related information
                // mark the selection, then move along
                if(getDataProvider().getDeselectedRoadblockId() == -1) {
                    getDataProvider().setSelection(wrapper.getBlockedEdge());
                    getDataProvider().setDeselectedRoadblockId(elementIdentifier);
                }

                final DrawableLocation location = new DrawableLocation(wrapper.getBlockedEdge(), getSdkManager(), getTranslationManager());
                // The location keeps its own coordinate and takes the tap point as its second
                // coordinate.
                location.updateCoordinates(location.getCoordinate(), eventCoordinates, getSdkManager());

                return new ClickResult(location);
            } else {
                // Clicked on a polygon based roadblock, show related information
                // mark the selection, then move along
                if(getDataProvider().getDeselectedRoadblockId() == -1) {
                    getDataProvider().setSelection(wrapper.getBlockedPolygon());
                    getDataProvider().setDeselectedRoadblockId(elementIdentifier);
                }

                DrawableLocation location = new DrawableLocation(wrapper.getBlockedPolygon(), getSdkManager(), getTranslationManager());
                // A polygon has no single point of its own, so the tap coordinate is applied as
                // its coordinate first and then used for both coordinates.
                location.applyCoordinates(eventCoordinates, getSdkManager());
                location.updateCoordinates(location.getCoordinate(), eventCoordinates, getSdkManager());

                return new ClickResult(location);
            }
        }
        return null;
    }

    private ClickResult processTrafficEventClick(long elementIdentifier, MapViewController.MapTouchEvent event) {
        // The traffic event is shown directly, centred on the tap coordinate, and a complete
        // result is returned so processMapClick does not put a generic selection on top. No result
        // is produced when the tap point gives no location.
        TrafficInfo selectedEvent = getTrafficController().getTrafficManager().getTrafficInfoFromId(elementIdentifier);
        if(selectedEvent != null) {
            if(getDataProvider().getDeselectedFavoriteId() == -1) {
                getDataProvider().setDeselectedTrafficId(elementIdentifier);
            }

            Location location = getSdkManager().createNewLocation(event.coordinate);
            if (location != null) {
                getDataProvider().setDrawableLocation(new DrawableLocation(location, getTranslationManager()));
                showSelectedTrafficEvent(selectedEvent, location.getPoint());
                return new ClickResult(null, true);
            }
        }
        return null;
    }

    private ClickResult processStaticPoiClick(long elementIdentifier, long type, long providerId) {
        // The communications manager may return no location; the result is still incomplete, and
        // processMapClick then shows nothing for it.
        final DrawableLocation location = getInternalCommunicationsManager().PoiScreen_getPoiFor(elementIdentifier, type, providerId);
        return new ClickResult(location, false);
    }

    private ClickResult processEmptyClick(MapViewController.MapTouchEvent event) {
        // Empty click. Get surrounding information via sdk and move on
        Location location = getSdkManager().createNewLocation(event.coordinate);
        if (location != null && !location.getStreet().isEmpty()) {
            location.setType(4096);
        }
        DrawableLocation drawableLocation = null;
        if (location != null) {
            drawableLocation = new DrawableLocation(location, getTranslationManager());
        }
        if (drawableLocation != null) {
            drawableLocation.updateCoordinates(location.getPoint(), location.getPointMatched(), getSdkManager());
        }
        return drawableLocation != null ? new ClickResult(drawableLocation, false) : null;
    }

    /**
     * Forces a full reset of all roadblocks and reloads them after that.
     */
    public void reloadRoadBlocks() {
        log(LogTag.MAP_TAG, "Load reload roadblocks");
        // Enabled roadblocks are removed from the SDK manager by id, and loadRoadBlocks then
        // recreates them from the stored list. Nothing happens without a map view controller.
        if (getScreen().getMapViewController() != null) {

            final RoadBlockManager manager = getSdkManager().getRoadBlockManager();
            final List<RoadBlockWrapper> list = getInternalCommunicationsManager().RoadBlock_getRoadBlocks();

            if (list != null && !list.isEmpty() && manager != null) {
                for (RoadBlockWrapper tmp : list) {
                    if (tmp.isEnabled()) {
                        manager.removeRoadBlockID(tmp.getId());
                    }
                }
            }

            loadRoadBlocks();
        }
    }

    /**
     * Only load roadblocks that are currently valid
     */
    private void loadRoadBlocks() {
        // Only load roadblocks if the map exists
        log(LogTag.MAP_TAG, "Load roadblocks");
        // Reconciles the stored roadblocks with the installed countries in one pass, collecting
        // deletions (bad or duplicate ids, missing geometry), creations (country installed and
        // flag set), reactivations (country installed but flag cleared) and deactivations (country
        // missing). All changes are applied after the loop, so the stored list is never changed
        // while it is being read.
        if (getScreen().getMapViewController() != null) {
            final RoadBlockManager manager = getSdkManager().getRoadBlockManager();
            final List<RoadBlockWrapper> list = getInternalCommunicationsManager().RoadBlock_getRoadBlocks();
            final List<RoadBlockWrapper> toDelete = new ArrayList<>();
            final List<RoadBlockWrapper> toCreate = new ArrayList<>();
            final List<Long> needToDeactivateFlags = new ArrayList<>();
            final List<Long> needToReactivateFlags = new ArrayList<>();
            boolean needsSave = false;

            if (list != null && !list.isEmpty() && manager != null) {
                // Capacity of twice the list size, so the set of claimed ids does not grow during
                // the pass.
                final Set<Long> busyIds = new HashSet<>(list.size() * 2);
                final List<Integer> downloadedCountries = getDeviceManager().getInstalledCountryIds(getSdkManager().getGeoDbManager());

                for (RoadBlockWrapper tmp : list) {
                    // For enabled entries, negative ids and every repeated id are deleted, and the
                    // first copy claims the id. Example: ids [5, 5, -1] keep the first 5 and
                    // delete the second 5 and the -1.
                    if (tmp.isEnabled()) {
                        // Check conditions that trigger filtering
                        if (tmp.getId() < 0 || busyIds.contains(tmp.getId())) {
                            // Remove incorrect or duplicated identifiers
                            toDelete.add(tmp);
                            continue;
                        } else {
                            // Store for later, avoids multiple passes
                            busyIds.add(tmp.getId());
                        }

                        // Reactivate element if country is available, deactivate if it is not
                        if (tmp.getBlockedEdge() != null) {
                            // Missing direction and passage class get defaults, BOTH_DIRECTIONS
                            // and RB_PASSAGE_ALL_CLOSED, and needsSave marks the list for writing
                            // back at the end.
                            RoadBlockItem item = tmp.getBlockedEdge();

                            // Check whether road blocks have a valid direction, update it if needed
                            if(item.getDirection() == null) {
                                item.setDirection(RoadBlockItem.RoadBlockDirection.BOTH_DIRECTIONS);
                                needsSave = true;
                            }

                            // Check whether road blocks have a valid passage class, update it if needed
                            if(item.getRoadBlockPassageClass() == null) {
                                item.setRoadBlockPassageClass(RoadBlockManager.RoadBlockPassage.RB_PASSAGE_ALL_CLOSED);
                                needsSave = true;
                            }

                            // The country of an edge roadblock is the country of the location
                            // created at the edge's coordinate.
                            GeoCoord coordinate = item.getCoordinate();
                            if (coordinate != null) {

                                final Location temp = getSdkManager().createNewLocation(coordinate);

                                if (downloadedCountries.contains(temp.getCountryID())) {
                                    if(tmp.isCountryAvailable()) {
                                        toCreate.add(tmp);
                                    }
                                    else {
                                        needToReactivateFlags.add(tmp.getId());
                                    }
                                }
                                else {
                                    // This branch passes the blocked edge's id, while every other
                                    // branch passes the wrapper's id.
                                    needToDeactivateFlags.add(item.getId());
                                }
                            } else {
                                // Incomplete data
                                toDelete.add(tmp);
                            }
                        } else if (tmp.getBlockedPolygon() != null) {
                            // A polygon counts as available when at least one vertex lies in an
                            // installed country. Example: a border polygon with one vertex in an
                            // installed country is kept or reactivated.
                            final GeoCoordList coords = tmp.getBlockedPolygon().getCoordinates();

                            if (coords != null) {
                                boolean isValid = false;
                                for (int i = 0; i < coords.getCount(); i++) {
                                    GeoCoord coord = coords.get(i);
                                    final Location temp = getSdkManager().createNewLocation(coord);

                                    if (downloadedCountries.contains(temp.getCountryID())) {
                                        isValid = true;
                                        break;
                                    }
                                }

                                if (isValid) {
                                    if(tmp.isCountryAvailable()) {
                                        toCreate.add(tmp);
                                    }
                                    else {
                                        needToReactivateFlags.add(tmp.getId());
                                    }
                                } else {
                                    // An unavailable polygon is deactivated only while its country
                                    // flag is still set, so polygons already flagged unavailable
                                    // are not flagged again.
                                    if(tmp.isCountryAvailable()) {
                                        needToDeactivateFlags.add(tmp.getId());
                                    }
                                }
                            } else {
                                // Incomplete data
                                toDelete.add(tmp);
                            }
                        } else {
                            // No geometry included, erase
                            toDelete.add(tmp);
                        }
                    } else {
                        // Deactivated element, reactivate if country is available
                        if (tmp.getBlockedEdge() != null) {
                            // Entries that are not enabled go through the same country checks, so
                            // they can still reach the creation list when their country is
                            // installed and their flag is set.
                            final GeoCoord coordinate = tmp.getBlockedEdge().getCoordinate();
                            if (coordinate != null) {
                                final Location temp = getSdkManager().createNewLocation(coordinate);

                                if (downloadedCountries.contains(temp.getCountryID())) {
                                    if(tmp.isCountryAvailable()) {
                                        toCreate.add(tmp);
                                    }
                                    else {
                                        needToReactivateFlags.add(tmp.getId());
                                    }
                                } else {
                                    // Country not installed, deactivate
                                    needToDeactivateFlags.add(tmp.getId());
                                }
                            } else {
                                // Incomplete data
                                toDelete.add(tmp);
                            }
                        } else if (tmp.getBlockedPolygon() != null) {
                            final GeoCoordList coords = tmp.getBlockedPolygon().getCoordinates();

                            if (coords != null) {
                                boolean isValid = false;
                                for (int i = 0; i < coords.getCount(); i++) {
                                    GeoCoord coord = coords.get(i);
                                    final Location temp = getSdkManager().createNewLocation(coord);

                                    if (downloadedCountries.contains(temp.getCountryID())) {
                                        isValid = true;
                                        break;
                                    }
                                }
                                if (isValid) {
                                    if(tmp.isCountryAvailable()) {
                                        toCreate.add(tmp);
                                    } else {
                                        needToReactivateFlags.add(tmp.getId());
                                    }
                                } else {
                                    if(tmp.isCountryAvailable()) {
                                        needToDeactivateFlags.add(tmp.getId());
                                    }
                                }
                            } else {
                                // Incomplete data
                                toDelete.add(tmp);
                            }
                        }
                    }
                }

                // A creation result of 0 or less counts as failure, and that roadblock is moved to
                // the delete list processed right after.
                for (RoadBlockWrapper tmp : toCreate) {
                    // Create roadblock, delete on error
                    if (getInternalCommunicationsManager().RoadBlock_createRoadBlock(tmp) <= 0) {
                        toDelete.add(tmp);
                    }
                }

                // Deletion runs after creation, so entries whose creation failed are removed in
                // the same pass.
                for (RoadBlockWrapper tmp : toDelete) {
                    // Delete roadblock
                    getInternalCommunicationsManager().RoadBlock_removeEntry(tmp);
                }

                // Country flags are updated in bulk, one call each for deactivation and
                // reactivation; both may receive empty arrays.
                getInternalCommunicationsManager().RoadBlock_updateCountryFlagOfRoadBlocksByID(needToDeactivateFlags.stream().mapToLong(Long::longValue).toArray(), false);
                getInternalCommunicationsManager().RoadBlock_updateCountryFlagOfRoadBlocksByID(needToReactivateFlags.stream().mapToLong(Long::longValue).toArray(), true);

                // Force an update for the creation of all roadblocks
                manager.refreshMap();
                // Defaults filled in above are persisted only when at least one entry needed them.
                if(needsSave) {
                    getInternalCommunicationsManager().RoadBlock_writeCurrentOriginalListToStorage();
                }
            }
        }
    }

    /**
     * Shows the last known GPS location on the map.
     */
    void showLastKnownLocation() {
        // Save last follow mode state
        final boolean wasFollowing = getDataProvider().isFollowing();
        // Center the map on the last known location
        final GeoCoord location = getLocationManager().getLastKnownCoordinates();
        // Switch over to cruising
        showCruisingView();
        // Following resumes after the move only if it was on before and configuration wants
        // vehicle following in cruising; the flag was read before showCruisingView ran.
        moveToSelectedAddress(location, false, getConfigurationRepository().isFollowVehicleDuringCruising() && wasFollowing);
        movePositionMarkerTo(location);
    }

    /**
     * Zooms the map onto the last known location.
     */
    public void zoomToLastKnownLocation() {
        // Center the map on the last known location
        final GeoCoord location = getLocationManager().getLastKnownCoordinates();
        // Moves without animation at the capped distance and without following.
        moveToSelectedAddress(location, false);
    }

    /**
     * Shows the current detected location of the GPS device on the map.
     * <p>The map will follow changes in position after the method was completed.</p>
     */
    private void showCurrentLocationOnFirstStart() {
        // Switch over to cruising
        showCruisingView();

        // Center the map on the last known location
        GeoCoord location = getLocationManager().setupFirstLocation();

        // Without a first fix the last known coordinate is used, and a poll (first after 20 ms,
        // then every 100 ms) enables following once all map tiles are loaded. A tile count of 0
        // counts as not loaded. processPositionChange also cancels this poll when the map stops
        // following with tiles complete.
        if(location == null) {
            // LocationManager is listening, so use the last known instead
            location = getLocationManager().getLastKnownCoordinates();

            // Set up a periodic check for a completed map
            final RunnableTerminator checkTerminator = new RunnableTerminator();
            getDataProvider().setShowCurrentOnFirstStartTerminator(checkTerminator);
            getSharedManager().runOnOSThread(() -> {
                MapViewController.MapProgressEvent mapProgress = getScreen().getMapViewController().getMapProgress();

                if(mapProgress.totalTiles > 0 && mapProgress.tilesDone >= mapProgress.totalTiles) {
                    enablePositionFollowing(getConfigurationRepository().isFollowVehicleDuringCruising());
                    checkTerminator.cancelExecution();
                }
            }, 20L, 100L, checkTerminator);
        }
        else {
            // A fresh first fix is stored as the last known location.
            getLocationManager().setLastKnownLocation(location);
        }

        // Centres without animation; following is enabled after the recentre delay only if
        // configuration asks for it.
        moveToSelectedAddress(location, false, getConfigurationRepository().isFollowVehicleDuringCruising());
        movePositionMarkerTo(location);
    }

    public void showSelectedFavorite(DrawableLocation location) {
        showSelectedLocation(location);
    }

    public void showSelectedLocation(DrawableLocation location) {
        showSelectedLocation(location, true);
    }

    /**
     * Updates the map to display the new address or location of interest.
     *
     * @param drawableLocation drawable object that contains a location and can draw itself in a certain shape
     * @param zoomToLocation if set, the roadblock, favorite and traffic selections are updated as well
     */
    public void showSelectedLocation(DrawableLocation drawableLocation, final boolean zoomToLocation) {
        if (drawableLocation != null) {
            log(LogTag.MAP_TAG, "Show selected location " + drawableLocation);

            // The location becomes both the drawable location and the selection before the linking
            // calls, which read the remembered ids and the drawable coordinate.
            getDataProvider().setDrawableLocation(drawableLocation);
            getDataProvider().setSelection(drawableLocation);

            if (zoomToLocation) {
                updateRoadblockSelection();
                updateFavoriteSelection();
                updateTrafficSelection();
            }

            // The provisional destination marker is reused; the entry point and line follow only
            // when the two coordinates are accepted by doesLineFitBetweenCoordinates, otherwise
            // old ones are hidden.
            moveDestinationMarkerTo(drawableLocation.getCoordinate());

            if (CoordinateUtils.doesLineFitBetweenCoordinates(drawableLocation.getCoordinate(), drawableLocation.getNavigationCoordinate())) {
                moveEntryPointMarkerTo(drawableLocation.getNavigationCoordinate());
                moveDestinationLineBetween(drawableLocation.getCoordinate(), drawableLocation.getNavigationCoordinate());
            } else {
                hideEntryPointMarker();
                hideDestinationLine();
            }

            moveSelectedPoiToFront(drawableLocation);
            // Following is switched off, so the map does not move back to the vehicle right after
            // centring on the selection.
            enablePositionFollowing(false);
            showDestinationView();

            moveToClickedLocation(drawableLocation);
        }
    }


    /**
     * Moves the map to the given location, applying a pending custom zoom level if one is set.
     *
     * @param drawableLocation object that contains a location and can draw itself in a certain shape
     */
    private void moveToClickedLocation(DrawableLocation drawableLocation) {
        // A custom zoom from 0 to 21 is used once: 3D is turned off, the distance level is set,
        // the value is reset to -1, and the map moves without animation, passing -1.0 as distance
        // instead of determineDestinationDistance(). Without it, 3D also means a jump without
        // animation, and otherwise the move is animated.
        MapViewController mapViewController = getScreen().getMapViewController();

        if (drawableLocation != null && mapViewController != null) {
            int customZoom = getDataProvider().getCustomZoom();

            if (customZoom >= 0 && customZoom <= 21) {
                if (mapViewController.getMode3d()) set3dMode(false);
                mapViewController.setDistanceLevel(customZoom);
                getDataProvider().setCustomZoom(-1);
                moveToSelectedAddress(drawableLocation.getCoordinate(), -1.0, false);
            } else {
                if (mapViewController.getMode3d()) {
                    set3dMode(false);
                    moveToSelectedAddress(drawableLocation.getCoordinate(), false);
                } else {
                    moveToSelectedAddressWithAnimation(drawableLocation.getCoordinate());
                }
            }
        }
    }

    /**
     * Updates the map to display the new recently searched address.
     * @param drawableLocation high level wrapper class with additional information that implements DrawableItem
     *                 which is used to show different locations of interest on the map
     */
    public void showSelectedRecentLocation(DrawableLocation drawableLocation) {
        // Same marker handling as showSelectedLocation, but selection and remembered ids are left
        // untouched; the highlighted location is set from the drawable location instead. The
        // location must not be null.
        getDataProvider().setDrawableLocation(drawableLocation);
        getDataProvider().setHighlightedLocation(drawableLocation.getLocation(getSdkManager()));

        moveDestinationMarkerTo(getDataProvider().getDrawableLocation().getCoordinate());

        if (CoordinateUtils.doesLineFitBetweenCoordinates(getDataProvider().getDrawableLocation().getCoordinate(), getDataProvider().getDrawableLocation().getNavigationCoordinate())) {
            moveEntryPointMarkerTo(getDataProvider().getDrawableLocation().getNavigationCoordinate());
            moveDestinationLineBetween(getDataProvider().getDrawableLocation().getCoordinate(), getDataProvider().getDrawableLocation().getNavigationCoordinate());
        } else {
            hideEntryPointMarker();
            hideDestinationLine();
        }

        moveToSelectedAddressWithAnimation(getDataProvider().getDrawableLocation().getCoordinate());
        enablePositionFollowing(false);
        showDestinationView();
    }

    /**
     * Updates the map to display a POI of interest.
     *
     * @param poi high-level Location of Interest object to be displayed
     */
    public void showSelectedPoi(LBPoi poi) {
        // The POI is wrapped once and stored as both drawable and highlighted location; the
        // destination view is shown before the marker is placed.
        final DrawableLocation drawableLocation = new DrawableLocation(poi, getTranslationManager(), getSdkManager());
        getDataProvider().setDrawableLocation(drawableLocation);
        getDataProvider().setHighlightedLocation(drawableLocation.getLocation(getSdkManager()));

        enablePositionFollowing(false);
        showDestinationView();

        moveDestinationMarkerTo(getDataProvider().getDrawableLocation().getCoordinate());

        if (CoordinateUtils.doesLineFitBetweenCoordinates(getDataProvider().getDrawableLocation().getCoordinate(), getDataProvider().getDrawableLocation().getNavigationCoordinate())) {
            moveEntryPointMarkerTo(getDataProvider().getDrawableLocation().getNavigationCoordinate());
            moveDestinationLineBetween(getDataProvider().getDrawableLocation().getCoordinate(), getDataProvider().getDrawableLocation().getNavigationCoordinate());
        } else {
            hideEntryPointMarker();
            hideDestinationLine();
        }

        moveSelectedPoiToFront(drawableLocation);

        moveToSelectedAddressWithAnimation(getDataProvider().getDrawableLocation().getCoordinate());
    }

    private void moveSelectedPoiToFront(final DrawableLocation poi) {
        // type 4 marks a POI
        if (poi.getType() == 4) {
            final Integer poiType = (Integer) poi.getAdditionalInformation().get("poiType");
            final Integer poiId = (Integer) poi.getAdditionalInformation().get("poiId");
            final Integer poiSetId = (Integer) poi.getAdditionalInformation().get("poiSetId");
            if (poiType != null && poiId != null && poiSetId != null) {
                getScreen().getMapViewController().setSelectedPoi(poiType, poiSetId, poiId);
            }
        } else {
            getScreen().getMapViewController().unsetSelectedPoi();
        }
    }

    /**
     * Show all passed POIs on the map
     */
    public void showMultiplePois() {
        // Custom zoom and rotation are used once: the stored values are reset (-1 and empty
        // string), and the values read are still passed to the screen. The stored rotation must
        // not be null.
        int customZoom = getDataProvider().getCustomZoom();
        if (customZoom >= 0 && customZoom <= 21)
            getDataProvider().setCustomZoom(-1);
        String customRotation = getDataProvider().getCustomRotation();
        if (!customRotation.isEmpty())
            getDataProvider().setCustomRotation("");

        getScreen().showMultiplePois(getSharedManager().getDataProviderComponent().mapCustomPoiDataProvider(),
                customZoom, customRotation);
    }

    /**
     * Updates the map to display a newly selected address
     */
    public void showSelectedAddress() {
        // The drawable location is read before deselectDestination, because that call sets it to
        // null.
        DrawableLocation drawableLocation = getDataProvider().getDrawableLocation();
        if(drawableLocation != null) {
            deselectDestination();
            showSelectedLocation(drawableLocation);
        }
    }

    /**
     * Shows a traffic event with the provided information on the map.
     *
     * @param trafficInfo high-level traffic-related data
     */
    public void showSelectedTrafficEvent(TrafficInfo trafficInfo) {
        showSelectedTrafficEvent(trafficInfo, null);
    }

    /**
     * Shows a traffic event with the provided information on the map.
     *
     * @param trafficInfo high-level traffic-related data
     * @param coordinate  coordinate that describe a highlighted part of the item
     */
    public void showSelectedTrafficEvent(TrafficInfo trafficInfo, GeoCoord coordinate) {
        // A traffic event gets only the destination marker; the entry point and line are hidden.
        // Without a coordinate the screen shows the event's bounding box; with one the map centres
        // on that point.
        if (trafficInfo != null) {
            final TrafficInfoOnRoute trafficInfoOnRoute = getInternalCommunicationsManager().TrafficDelegate_getTrafficInfoOnRouteByTrafficInfo(trafficInfo);
            DrawableLocation drawableLocation = new DrawableLocation(trafficInfo, trafficInfoOnRoute, getSdkManager(), getTranslationManager(), getLocationManager());
            getDataProvider().setSelection(trafficInfo);
            getDataProvider().setDrawableLocation(drawableLocation);

            moveDestinationMarkerTo(getDataProvider().getDrawableLocation().getCoordinate());

            hideEntryPointMarker();
            hideDestinationLine();

            enablePositionFollowing(false);
            showDestinationView();

            if (coordinate == null) {
                getScreen().showTrafficEvent(trafficInfo.getLeftTopPoint(), trafficInfo.getRightBottomPoint());
            } else {
                moveToSelectedAddress(coordinate, false);
            }
        }
    }

    /**
     * Updates the map to display a roadblock.
     *
     * @param roadBlockItem roadblock object to be shown on the map
     */
    public void showSelectedRoadBlock(RoadBlockItem roadBlockItem) {
        // After the previous selection is cleared, the roadblock id is remembered so later
        // selection lookups find it, and the nearest edge at the roadblock's coordinate is
        // highlighted before the roadblock view opens.
        if (roadBlockItem != null) {
            deselectDestination();
            getDataProvider().setSelection(roadBlockItem);
            getDataProvider().setCorrespondingRoadblock(roadBlockItem);
            DrawableLocation drawableLocation = new DrawableLocation(roadBlockItem, getSdkManager(), getTranslationManager());
            getDataProvider().setDrawableLocation(drawableLocation);
            getDataProvider().setDeselectedRoadblockId(roadBlockItem.getId());
            enablePositionFollowing(false);
            selectLocation(getNearestEdge(roadBlockItem.getCoordinate()));
            showRoadblockView();
        }
    }

    /**
     * Updates the map to display a roadblock.
     *
     * @param roadBlockPolygon roadblock object to be shown on the map
     */
    public void showSelectedRoadBlockPolygon(RoadBlockPolygon roadBlockPolygon) {
        // Same as for edge roadblocks, but no edge is highlighted; showRoadblockView frames the
        // polygon itself.
        if (roadBlockPolygon != null) {
            deselectDestination();
            getDataProvider().setSelection(roadBlockPolygon);
            getDataProvider().setCorrespondingRoadblockPolygon(roadBlockPolygon);
            DrawableLocation drawableLocation = new DrawableLocation(roadBlockPolygon, getSdkManager(), getTranslationManager());
            getDataProvider().setDrawableLocation(drawableLocation);
            getDataProvider().setDeselectedRoadblockId(roadBlockPolygon.getId());
            enablePositionFollowing(false);
            showRoadblockView();
        }
    }

    /**
     * Shows the stations of a tour on the map.
     *
     * @param tour         tour whose stations are shown
     * @param stationIndex index of the station to show as destination; out of range shows the whole tour
     */
    public void showSelectedTourStations(Tour tour, int stationIndex) {
        // Markers are regenerated with every location numbered, starting with the first. A station
        // index from 0 to count-1 shows that station as destination, with its straight-line
        // distance from the current coordinate (0 without a fix). Any other index shows the whole
        // tour: bounded with button-sized padding for two or more points, centred on a single
        // point, or the last known position when the tour is empty.
        setTourEditable(true);
        generateTourMarkers(tour, false);
        enablePositionFollowing(false);
        if (tour != null) {
            GeoCoord[] coordinates = ConvertUtils.tourToCoordinates(tour, 0, tour.getLocationCount())
                    .toArray(new GeoCoord[0]);
            int scaledButtonSize = getDesignManager().getScaledButtonSize();

            if (stationIndex >= 0 && stationIndex <= tour.getLocationCount() - 1) {
                Location station = tour.getLocation(stationIndex);
                if (station != null) {
                    DrawableLocation drawableLocation = ConvertUtils.stationToLocation(station, stationIndex, getTranslationManager());
                    getDataProvider().setDrawableLocation(drawableLocation);
                    getDataProvider().setDestinationContainingTour(tour);
                    GeoCoord currentCoordinate = getLocationManager().getCurrentCoordinate();
                    double distance = currentCoordinate != null ? currentCoordinate.distanceTo(station.getPoint()) : 0.0;
                    getDataProvider().setDistanceToDestination(distance);
                    moveToSelectedAddressWithAnimation(station.getPoint());
                    showDestinationView();
                }
            } else {
                showTourStationView();
                if (coordinates.length > 1) {
                    getScreen().showBoundedRoute(coordinates, scaledButtonSize, scaledButtonSize, scaledButtonSize,
                            scaledButtonSize);
                } else if (coordinates.length == 1) {
                    moveToSelectedAddressWithAnimation(coordinates[0]);
                } else {
                    moveToSelectedAddress(getLocationManager().getLastKnownCoordinates(), false);
                }
            }
        }
    }

    public void setTourEditable(boolean editable) {
        getDataProvider().setTourEditable(editable);
    }

    /**
     * Updates the map to display a single step of the route.
     *
     * @param drawableLocation route step to be shown on the map
     */
    public void showSelectedRouteStep(RouteStep drawableLocation) {
        if (drawableLocation != null) {
            deselectDestination();
            final GeoCoord coord;
            // A step is shown at its last step point, or at its start point when it has none; the
            // map is then rotated to the step's end angle.
            if (drawableLocation.stepPointsCount > 0) {
                coord = drawableLocation.stepPoints.get(drawableLocation.stepPointsCount - 1);
            } else {
                coord = drawableLocation.startPoint;
            }
            final DrawableLocation drawableItemFromRouteStep = new DrawableLocation(drawableLocation, getSdkManager(), getTranslationManager());
            getDataProvider().setDrawableLocation(drawableItemFromRouteStep);

            enablePositionFollowing(false);
            showDestinationView();
            moveDestinationMarkerTo(coord);
            setDirection(drawableLocation.angleEnd);

            int customZoom = getDataProvider().getCustomZoom();

            // A custom zoom is used once; here the map moves first and the distance level is set
            // afterwards.
            if (customZoom >= 0 && customZoom <= 21) {
                moveToSelectedAddress(coord, -1.0, false);
                if (getScreen().getMapViewController() != null)
                    getScreen().getMapViewController().setDistanceLevel(customZoom);
                getDataProvider().setCustomZoom(-1);
            } else {
                moveToSelectedAddressWithAnimation(coord);
            }
        }
    }

    /**
     * Notifies the screen that the height of the drag panel has changed.
     */
    public void dragPanelHeightChanged() {
        if (getScreen() != null){
            // The screen recomputes its layout for the new panel height before the vehicle anchor
            // is recalculated from it; cancel buttons are shown in DESTINATION,
            // ADJUST_MAP_APPEARANCE, ROUTING and ROADBLOCK.
            getScreen().dragPanelHeightChanged();
        }
        updateVehiclePosition();
        getScreen().showCancelButtons(EnumSet.of(MapScreen.State.DESTINATION, MapScreen.State.ADJUST_MAP_APPEARANCE,
                MapScreen.State.ROUTING, MapScreen.State.ROADBLOCK).contains(getScreen().getState()));
    }

    public void onDragPanelClicked() {
        if (getScreen().getDraggablePanel() != null) {
            getScreen().getDraggablePanel().onClick();
        }
    }

    private void movePositionMarkerTo(GeoCoord coordinate) {
        try {
            // The marker is created on demand at the target coordinate, then moved under its group
            // lock.
            if (getDataProvider().getPositionMarker() == null) {
                createPositionMarker(coordinate);
            }
            getDataProvider().getPositionMarkerGroup().lock();
            getDataProvider().getPositionMarker().setCoordinate(coordinate);
            getDataProvider().getPositionMarkerGroup().unlock();
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private void moveDestinationMarkerTo(GeoCoord coordinate) {
        log(LogTag.MAP_TAG, "Show selected location " + SimpleTextUtils.getFormattedCoordinate(coordinate));

        // A single provisional destination marker is reused: it is added at first use and
        // afterwards only moved.
        DynamicPoiGroup dynamicPoiGroup = getDataProvider().getDestinationMarkerGroup();

        if (dynamicPoiGroup == null) {
            createPois();
            dynamicPoiGroup = getDataProvider().getDestinationMarkerGroup();
        }

        try {
            if (dynamicPoiGroup != null) {
                dynamicPoiGroup.lock();
                if (getDataProvider().getDestinationMarker() == null) {
                    getDataProvider().setDestinationMarker(dynamicPoiGroup.addPoi(dynamicPoiGroup.createGenericId(),
                            getDataProvider().getDestinationMarkerCategory(), coordinate));
                }
                getDataProvider().getDestinationMarker().setCoordinate(coordinate);
                dynamicPoiGroup.unlock();
            }
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private void hideDestinationMarker() {
        try {
            // The marker is invalidated and its reference dropped, so the next
            // moveDestinationMarkerTo adds a new one.
            if (getDataProvider().getDestinationMarker() != null
                    && getDataProvider().getDestinationMarkerGroup() != null) {
                getDataProvider().getDestinationMarkerGroup().lock();
                getDataProvider().getDestinationMarker().invalidate();
                getDataProvider().getDestinationMarkerGroup().unlock();
                getDataProvider().setDestinationMarker(null);
            }
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private void moveFinalDestinationMarkerTo(GeoCoord coordinate) {
        // The final destination marker has its own group and reference, so browsing other
        // locations with the provisional marker does not move the route's destination.
        DynamicPoiGroup dynamicPoiGroup = getDataProvider().getFinalDestinationMarkerGroup();

        if (dynamicPoiGroup == null) {
            createPois();
            dynamicPoiGroup = getDataProvider().getFinalDestinationMarkerGroup();
        }

        try {
            dynamicPoiGroup.lock();
            if (getDataProvider().getFinalDestinationMarker() == null) {
                getDataProvider().setFinalDestinationMarker(dynamicPoiGroup.addPoi(dynamicPoiGroup.createGenericId(),
                        getDataProvider().getFinalDestinationMarkerCategory(), coordinate));
            }
            getDataProvider().getFinalDestinationMarker().setCoordinate(coordinate);
            dynamicPoiGroup.unlock();
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private void hideFinalDestinationMarker() {
        try {
            if (getDataProvider().getFinalDestinationMarker() != null
                    && getDataProvider().getFinalDestinationMarkerGroup() != null) {
                getDataProvider().getFinalDestinationMarkerGroup().lock();
                getDataProvider().getFinalDestinationMarker().invalidate();
                getDataProvider().getFinalDestinationMarkerGroup().unlock();
                getDataProvider().setFinalDestinationMarker(null);
            }
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private void moveEntryPointMarkerTo(GeoCoord coordinate) {
        DynamicPoiGroup dynamicPoiGroup = getDataProvider().getEntryPointMarkerGroup();

        if (dynamicPoiGroup == null) {
            createPois();
            dynamicPoiGroup = getDataProvider().getEntryPointMarkerGroup();
        }

        try {
            dynamicPoiGroup.lock();
            if (getDataProvider().getEntryPointMarker() == null) {
                getDataProvider().setEntryPointMarker(dynamicPoiGroup.addPoi(dynamicPoiGroup.createGenericId(),
                        getDataProvider().getEntryPointMarkerCategory(), coordinate));
            }
            getDataProvider().getEntryPointMarker().setCoordinate(coordinate);
            dynamicPoiGroup.unlock();
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private void hideEntryPointMarker() {
        try {
            if (getDataProvider().getEntryPointMarker() != null
                    && getDataProvider().getEntryPointMarkerGroup() != null) {
                getDataProvider().getEntryPointMarkerGroup().lock();
                getDataProvider().getEntryPointMarker().invalidate();
                getDataProvider().getEntryPointMarkerGroup().unlock();
                getDataProvider().setEntryPointMarker(null);
            }
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private void moveFinalEntryPointMarkerTo(GeoCoord coordinate) {
        // Shares the entry point group and category with the provisional entry marker but keeps
        // its own reference, so the two can be shown and hidden independently.
        DynamicPoiGroup dynamicPoiGroup = getDataProvider().getEntryPointMarkerGroup();

        if (dynamicPoiGroup == null) {
            createPois();
            dynamicPoiGroup = getDataProvider().getEntryPointMarkerGroup();
        }

        try {
            dynamicPoiGroup.lock();
            if (getDataProvider().getFinalEntryPointMarker() == null) {
                getDataProvider().setFinalEntryPointMarker(dynamicPoiGroup.addPoi(dynamicPoiGroup.createGenericId(),
                        getDataProvider().getEntryPointMarkerCategory(), coordinate));
            }
            getDataProvider().getFinalEntryPointMarker().setCoordinate(coordinate);
            dynamicPoiGroup.unlock();
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private void hideFinalEntryPointMarker() {
        try {
            // Only the final entry reference is invalidated; the provisional entry marker in the
            // same group is untouched.
            if (getDataProvider().getFinalEntryPointMarker() != null
                    && getDataProvider().getEntryPointMarkerGroup() != null) {
                getDataProvider().getEntryPointMarkerGroup().lock();
                getDataProvider().getFinalEntryPointMarker().invalidate();
                getDataProvider().getEntryPointMarkerGroup().unlock();
                getDataProvider().setFinalEntryPointMarker(null);
            }
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private void moveDestinationLineBetween(GeoCoord point1, GeoCoord point2) {
        // No line is drawn for missing or invalid coordinates, for the same GeoCoord instance on
        // both ends, or when the pair is rejected by doesLineFitBetweenCoordinates.
        if (getScreen() == null || getScreen().getMapViewController() == null || point1 == null
                || point2 == null || point1 == point2 || !CoordinateUtils.isCoordinateValid(point1)
                || !CoordinateUtils.isCoordinateValid(point2)) return;
        if (!CoordinateUtils.doesLineFitBetweenCoordinates(point1, point2)) return;
        MapOverlayGroup mapOverlayGroup = getDataProvider().getDestinationLineGroup();

        // The overlay group is created on first use and shared with the final destination line;
        // each line keeps its own reference.
        if (mapOverlayGroup == null) {
            mapOverlayGroup = getScreen().getMapViewController().createOverlayGroup();
            mapOverlayGroup.setOrderIndex(11L);
            getDataProvider().setDestinationLineGroup(mapOverlayGroup);
        }

        try {
            mapOverlayGroup.lock();

            // The line is created once with a fixed appearance; later calls only replace its two
            // coordinates.
            if (getDataProvider().getDestinationLine() == null) {
                MultilineOverlay multilineOverlay = mapOverlayGroup.addMultiline(mapOverlayGroup.createGenericId());
                multilineOverlay.setAppearance(2.0F, AColor.aclBlue, 0.0F, AColor.aclClear, 5.0F, 5.0F);
                getDataProvider().setDestinationLine(multilineOverlay);
            }
            getDataProvider().getDestinationLine().setCoordinates(new GeoCoord[]{point1, point2});
            mapOverlayGroup.unlock();
        } catch (MapOverlayGroup.MapOverlayException e) {
            e.printStackTrace();
        }
    }

    private void hideDestinationLine() {
        try {
            // Invalidating the line and dropping its reference leaves the shared group in place
            // for the final line.
            if (getDataProvider().getDestinationLine() != null
                    && getDataProvider().getDestinationLineGroup() != null) {
                getDataProvider().getDestinationLineGroup().lock();
                getDataProvider().getDestinationLine().invalidate();
                getDataProvider().getDestinationLineGroup().unlock();
                getDataProvider().setDestinationLine(null);
            }
        } catch (MapOverlayGroup.MapOverlayException e) {
            e.printStackTrace();
        }
    }

    private void moveFinalDestinationLineBetween(GeoCoord from, GeoCoord to) {
        // Same guards as moveDestinationLineBetween, combined into one condition.
        if (getScreen() != null && getScreen().getMapViewController() != null && from != null && to != null && from != to && CoordinateUtils.isCoordinateValid(from) && CoordinateUtils.isCoordinateValid(to) && CoordinateUtils.doesLineFitBetweenCoordinates(from, to)) {
            MapOverlayGroup group = getDataProvider().getDestinationLineGroup();
            if (group == null) {
                group = getScreen().getMapViewController().createOverlayGroup();

                group.setOrderIndex(11L);
                getDataProvider().setDestinationLineGroup(group);
            }
            try {
                group.lock();
                if (getDataProvider().getFinalDestinationLine() == null) {
                    long lineId = group.createGenericId();
                    MultilineOverlay line = group.addMultiline(lineId);
                    line.setAppearance(2f, AColor.aclBlue, 0f, AColor.aclClear, 5f, 5f);
                    getDataProvider().setFinalDestinationLine(line);
                }
                getDataProvider().getFinalDestinationLine().setCoordinates(new GeoCoord[]{from, to});
                group.unlock();
            } catch (MapOverlayGroup.MapOverlayException e) {
                e.printStackTrace();
            }
        }
    }

    private void hideFinalDestinationLine() {
        if (getDataProvider().getFinalDestinationLine() != null && getDataProvider().getDestinationLineGroup() != null) {
            try {
                getDataProvider().getDestinationLineGroup().lock();
                getDataProvider().getFinalDestinationLine().invalidate();
                getDataProvider().getDestinationLineGroup().unlock();

                getDataProvider().setFinalDestinationLine(null);
            } catch (MapOverlayGroup.MapOverlayException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the DynamicPOIs for a tour
     *
     * @param isFastestToursEnabled whether the first tour location gets no marker
     */
    public void generateTourMarkers(Tour tour, boolean isFastestToursEnabled) {
        // Nothing is drawn without a map view controller. The category with its icon and lettering
        // is created once, together with the tour group.
        if (getScreen().getMapViewController() == null) {
            return;
        }
        if (getDataProvider().getTourMarkerCategory() == null) {
            getDataProvider().setTourMarkerCategory(getScreen().getMapViewController().createPoiCategory("tourPoi"));
            getDataProvider().getTourMarkerCategory().setImageAlignment(getPrivateDataPath() + "Navigator/Icons/DynamicPoiIcons/tour_station.png", 64 * 3.25f, 64 * 3.25f, 0.5f, 0.5f);
            getDataProvider().getTourMarkerCategory().setPoiLetteringInPercent("Arial", 18, 0, 0.5f, 64f * 6, 64f * 6);
            getDataProvider().getTourMarkerCategory().setPoiLetteringDefaults(0, AColor.aclWhite, 2, AColor.aclBlack);
            getDataProvider().getTourMarkerCategory().setPoiLetteringFrame(4, 15, AColor.aclBlue, AColor.aclBlack);
            getDataProvider().getTourMarkerCategory().setPoiLetteringAlignment(1, 3);
            getDataProvider().getTourMarkerCategory().setPoiSecondLetteringInPercent("Arial", 20, 5, 0.5f, 64f * 6, 64f * 6);
            getDataProvider().getTourMarkerCategory().setPoiSecondLetteringDefaults(0, AColor.aclWhite, 2, AColor.aclBlack);
            getDataProvider().getTourMarkerCategory().setPoiSecondLetteringFrame(20, 6, AColor.aclClear, AColor.aclClear);

            getDataProvider().setTourMarkerGroup(getScreen().getMapViewController().createPoiGroup());
            if (getDataProvider().getTourMarkerGroup() != null) {
                getDataProvider().getTourMarkerGroup().setOrderIndex(8);
            }
        }
        // Existing markers are invalidated first, so a null tour ends with an empty map of markers
        // shown.
        if (getDataProvider().getTourMarkers().size() > 0) {
            hideTourMarkers();
        }

        if (tour == null) {
            return;
        }

        try {
            // The marker-to-index map is cleared and rebuilt together with the markers, so
            // processDynamicPoiClick never sees ids of invalidated markers.
            getDataProvider().getTourMarkers().clear();
            getDataProvider().getTourMarkerGroup().lock();
            // When the flag is true the first tour location gets no marker and numbering starts at
            // the second location.
            int offset = isFastestToursEnabled ? 1 : 0;
            for (int i = offset; i < tour.getLocationCount(); ++i) {
                Location location = tour.getLocation(i);
                if (location == null) {
                    continue;
                }
                GeoCoord point = new GeoCoord(location.getLatitude(), location.getLongitude());
                long markerId = getDataProvider().getTourMarkerGroup().createGenericId();
                DynamicPoi marker = getDataProvider().getTourMarkerGroup().addPoi(markerId, getDataProvider().getTourMarkerCategory(), point);
                final int defaultActiveColor = 0xFF0119BC;
                final int defaultInActiveColor = 0xFF3E3CF8;
                final int defaultActiveDarkModeColor = 0xFF01362D;
                final int defaultInActiveDarkModeColor = 0xFF015E52;
                marker.setDayColors(new AColor(defaultActiveColor), new AColor(defaultInActiveColor));
                marker.setNightColors(new AColor(defaultActiveDarkModeColor), new AColor(defaultInActiveDarkModeColor));
                marker.setFontnameAndSize("Roboto", "Roboto", 20, 12);
                int tourStationPoiSize = getScreen().getTourStationPoiSize();
                marker.setAppearance(DynamicPoi.DynamicPoiAppearance.CircularUnFolded, tourStationPoiSize, tourStationPoiSize, Integer.MAX_VALUE);
                marker.setFontColorFirstLabel(new AColor(1f, 1f, 1f, 1f), 0, new AColor(1f, 1f, 1f, 1f), new AColor(0xFFC8CDCC), 0, new AColor(0f, 1f, 1f, 1f));
                marker.setFontColorSecondLabel(new AColor(1f, 1f, 1f, 1f), 0, new AColor(1f, 1f, 1f, 1f), new AColor(0xFFC8CDCC), 0, new AColor(0f, 1f, 1f, 1f));
                StringBuilder stringBuilder = new StringBuilder();
                String locationName = (location.getName() != null) ? location.getName() : "";
                // The label is the station number, 1 + i - offset; with offset 1, location 1 is
                // labelled "1".
                String locationNo = "" + (1 + i - offset);
                // Break the name into lines of at most 12 characters
                stringBuilder.append(locationName.substring(0, Math.min(12, locationName.length())));
                // The name is split into lines of at most 12 characters. Example: "Central Station
                // East" (20 characters) becomes "Central Stat" and "ion East".
                for (int cursor = 1; 12 * cursor < locationName.length(); ++cursor) {
                    stringBuilder.append('\n');
                    stringBuilder.append(locationName.substring(12 * cursor, Math.min(12 * (cursor+1), locationName.length())));
                }
                marker.setLabel(locationNo);
                marker.setSecondLabel(stringBuilder.toString());
                // The stored value is the tour location index, not the label number, so click
                // handling can look up the location directly.
                getDataProvider().getTourMarkers().put(markerId, i);
            }
            getDataProvider().getTourMarkerGroup().setOrderIndex(8);
            getDataProvider().getTourMarkerGroup().unlock();
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the tour DynamicPOIs
     */
    public void hideTourMarkers() {
        // Only the elements are invalidated; the group and category stay, and the id map is
        // cleared when generateTourMarkers runs next.
        if (getDataProvider().getTourMarkerGroup() != null) {
            try {
                getDataProvider().getTourMarkerGroup().lock();
                getDataProvider().getTourMarkerGroup().invalidateElements();
                getDataProvider().getTourMarkerGroup().unlock();
            } catch (DynamicPoi.DynamicPoiUpdateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Adds or updates a coordinate POI for each of the located GPS sources
     *
     * @param gpsSources A list of names and corresponding locations.
     */
    private void showGpsSources(List<Pair<String, GeoCoord>> gpsSources) {
        try {
            for (int i = 0; i < gpsSources.size(); ++i) {
                Pair<String, GeoCoord> entry = gpsSources.get(i);
                // Entries without a coordinate or with latitude 0 are skipped. Each POI id is the
                // list position plus one, so every source keeps a stable id across updates.
                if (entry == null || entry.getRight() == null || entry.getRight().latitude == 0 || entry.getRight().latitude == 0) {
                    continue; // Skip entries without a usable coordinate
                }

                long poiId = i + 1;
                long gpsSourcePoiGroupId = checkGpsSourcesRequirements();
                // The POI is created on first sight and afterwards only moved to the new
                // coordinate.
                if (getDynamicPoiController().getDynamicPoiDefinitionById(gpsSourcePoiGroupId, poiId) == null) {
                    DynamicPoiDefinition definition = new DynamicPoiDefinition(poiId, entry.getLeft(), true, "Navigator/Icons/DynamicPoiIcons/tour_station.png", entry.getRight().latitude, entry.getRight().longitude);
                    definition.setColor(0.2f, 0.8f, 0.2f, 1f);
                    getDynamicPoiController().createDynamicPoi(gpsSourcePoiGroupId, "GpsSource", definition, getScreen().getMapViewController());
                } else {
                    getDynamicPoiController().updatePoiPosition(gpsSourcePoiGroupId, poiId, entry.getRight());
                }
            }
        } catch (DynamicPoi.DynamicPoiUpdateException e) {
            e.printStackTrace();
        }
    }

    private long checkGpsSourcesRequirements() {
        // A group id below 0 means no group exists yet; the new group id is stored in the custom
        // POI data provider so later calls and hideGpsSources reuse it. The GpsSource category is
        // created once.
        MapCustomPoiDataProvider dataProvider = getDataProviderComponent().mapCustomPoiDataProvider();

        long gpsSourcePoiGroupId = dataProvider.getGpsSourcePoiGroupId();
        if (gpsSourcePoiGroupId < 0) {
            gpsSourcePoiGroupId = getDynamicPoiController().createPoiGroup(getScreen().getMapViewController());
            if (getDynamicPoiController().getGroupForId(gpsSourcePoiGroupId) != null) {
                getDynamicPoiController().getGroupForId(gpsSourcePoiGroupId).setOrderIndex(20);
            }
            dataProvider.setGpsSourcePoiGroupId(gpsSourcePoiGroupId);
        }

        if (getDynamicPoiController().getCategoryForId("GpsSource") == null) {
            getDynamicPoiController().createPoiCategory(getScreen().getMapViewController(), "GpsSource", "Navigator/Icons/DynamicPoiIcons/tour_station.png",
                    28, 28, 0.5f, 0.5f, 16, 0.5f, 0.5f,
                    8, 8, 2, AColor.aclWhite, AColor.aclBlack);
        }
        return gpsSourcePoiGroupId;
    }

    public void hideGpsSources() {
        // -1 means no GPS source group was ever created; otherwise the whole group is invalidated,
        // and its id stays stored for reuse.
        long gpsSourcePoiId = getDataProviderComponent().mapCustomPoiDataProvider().getGpsSourcePoiGroupId();
        if (gpsSourcePoiId != -1) {
            getDynamicPoiController().invalidateGroup(gpsSourcePoiId);
        }
    }

    private void moveToSelectedAddressWithAnimation(GeoCoord coordinate) {
        // The overloads only fill in defaults: distance from determineDestinationDistance,
        // animation as given and following off, and each ends in the four-argument version.
        moveToSelectedAddress(coordinate, true);
    }

    private void moveToSelectedAddressWithAnimation(GeoCoord coordinate, boolean enableFollowing) {
        moveToSelectedAddress(coordinate, true, enableFollowing);
    }

    private void moveToSelectedAddress(GeoCoord coordinate, boolean withAnimation) {
        moveToSelectedAddress(coordinate, determineDestinationDistance(), withAnimation, false);
    }

    private void moveToSelectedAddress(GeoCoord coordinate, boolean withAnimation, boolean enableFollowing) {
        moveToSelectedAddress(coordinate, determineDestinationDistance(), withAnimation, enableFollowing);
    }

    private void moveToSelectedAddress(GeoCoord coordinate, double distance, boolean animate) {
        moveToSelectedAddress(coordinate, distance, animate, false);
    }

    private void moveToSelectedAddress(GeoCoord coordinate, double distance, boolean animate, boolean enableFollowing) {
        // Every move logs a SELECT_TARGET analytics event with the source value MAP LONGPRESS,
        // whichever caller triggered it.
        log(LogTag.MAP_TAG, "Move to address " + SimpleTextUtils.getFormattedCoordinate(coordinate) + ", distance " + distance + ", animation " + animate + ", following " + enableFollowing);

        MapViewController map = getScreen().getMapViewController();
        if (map != null) {
            Map<String, String> params = new HashMap<>();
            params.put(AnalyticEvents.Param.SELECT_TARGET_SOURCE.name(), "MAP LONGPRESS");
            getSharedManager().logEvent(AnalyticEvents.Event.SELECT_TARGET.name(), params);
            // In portrait the map centres on the coordinate, animated or instantly as requested.
            if (isPortrait()) {
                if (animate) {
                    map.setLocation(coordinate, distance, -1, Duration.TIME_SHOW_LOCATION_ANIMATION / 1000.0);
                } else {
                    map.setLocation(coordinate, distance, -1, 0);
                }
            } else if (getScreen() != null && getScreen().getState() != null) {
                // In landscape, ROUTING, DESTINATION and NAVIGATION shift the centre by half the
                // side panel width scaled by 160/dpi, and always animate. Example: a panel of 600
                // at 320 dpi gives an offset of 150. Other states centre normally.
                switch (getScreen().getState()) {
                    case ROUTING:
                    case DESTINATION:
                    case NAVIGATION:
                        // shift the map by half the horizontal panel width
                        float scaleFactor = (getDesignManager() != null) ? (160f / getDesignManager().getDpi()) : 1;
                        int offset = (int) ((getScreenManager() != null) ? (scaleFactor * (getScreenManager().getHorizontalPanelWidth() / 2.0f)) : 0);

                        map.setLocation(coordinate, distance, -1, Duration.TIME_SHOW_LOCATION_ANIMATION / 1000.0, offset, (getDesignManager() != null) ? getDesignManager().getSmallSpace() : 0);
                        break;
                    default:
                        if (animate) {
                            map.setLocation(coordinate, distance, -1, Duration.TIME_SHOW_LOCATION_ANIMATION / 1000.0);
                        } else {
                            map.setLocation(coordinate, distance, -1, 0);
                        }
                        break;
                }
            }

            // Following is switched on only after the recentre animation plus the following delay,
            // so it starts after the animation has had its full duration.
            if (enableFollowing) {
                // Enable position following a delay after the recenter animation
                getSharedManager().runOnOSThread(() -> {
                    enablePositionFollowing(true);
                }, Duration.TIME_SHOW_LOCATION_ANIMATION + Duration.TIME_FOLLOWING_DELAY);
            }
        }
    }

    public double determineDestinationDistance() {
        // Current map distance capped at 0.02. Without a map controller the fallback of 0.2 is
        // also capped, so the result is then always 0.02.
        double distance = (getScreen().getMapViewController() != null) ? getScreen().getMapViewController().getDistance() : 0.2;
        if (distance > 0.02) {
            distance = 0.02;
        }
        return distance;
    }

    public double determinePerspectiveRotation() {
        // Same rule as the private updatePerspective: the perspective's own angle in radians, else
        // the navigation angle, else -1. The perspective list and index must already be set.
        MapPerspective perspective = getDataProvider().getMapPerspectives().get(getDataProvider().getCurrentMapPerspectiveIndex());
        double direction = (getRoutingController().getNavigationState() != null) ? getRoutingController().getNavigationState().angle : -1;
        if (perspective.getDirection() != -2) {
            direction = Math.toRadians(perspective.getDirection());
        }
        return direction;
    }

    private void selectLocation(Location location) {
        selectLocation(location, Colors.HIGHLIGHTED_EDGE);
    }

    private void selectLocation(Location location, AColor color) {
        // The edge is highlighted in the given colour, and its id and location are stored so the
        // colour can be changed or the highlight removed later.
        if (getScreen().getMapViewController() != null) {
            long selectedEdgeId = getScreen().getMapViewController().setLocationEdgeSelected(location, color);
            getDataProvider().setSelectedEdgeIdentifier(selectedEdgeId);
            getDataProvider().setHighlightedLocation(location);
        }
    }

    public void updateSelectedEdgeColor(AColor color) {
        // The edge is unselected and selected again with the new colour, storing the new id the
        // controller returns; an id of 0 or below means nothing is highlighted.
        if (getScreen().getMapViewController() != null && getDataProvider().getSelectedEdgeIdentifier() > 0 && getDataProvider().getHighlightedLocation() != null) {
            getScreen().getMapViewController().setLocationEdgeUnSelected(getDataProvider().getSelectedEdgeIdentifier());
            long selectedEdgeId = getScreen().getMapViewController().setLocationEdgeSelected(getDataProvider().getHighlightedLocation(), color);
            getDataProvider().setSelectedEdgeIdentifier(selectedEdgeId);
        }
    }

    public void deselectDestination() {
        // The edge highlight is removed only when one exists; all selection fields are then reset
        // to their sentinel values (0 for the edge id, -1 for remembered ids). Markers are not
        // hidden here; hideSelectedLocation does both.
        if (getDataProvider().getSelectedEdgeIdentifier() > 0 && getDataProvider().getHighlightedLocation() != null) {
            deselectLocation();
        }

        // Also hide selected destination
        getDataProvider().setDrawableLocation(null);
        getDataProvider().setSelection(null);
        getDataProvider().setSelectedEdgeIdentifier(0);
        getDataProvider().setDeselectedRoadblockId(-1);
        getDataProvider().setDeselectedFavoriteId(-1);
        getDataProvider().setDeselectedTrafficId(-1);
        getDataProvider().setCorrespondingRoadblock(null);
        getDataProvider().setCorrespondingRoadblockPolygon(null);
        hideRoadblockPolygon();
    }

    private void deselectLocation() {
        if (getScreen().getMapViewController() != null) {
            getScreen().getMapViewController().setLocationEdgeUnSelected(getDataProvider().getSelectedEdgeIdentifier());
            getDataProvider().setHighlightedLocation(null);
        }
    }

    public void hideSelectedLocation() {
        // Hides the provisional and final destination markers, the provisional entry point and
        // line, then clears the selection; the final entry point and final line stay.
        hideDestinationMarker();
        hideFinalDestinationMarker();
        hideEntryPointMarker();
        hideDestinationLine();
        deselectDestination();
    }

    private Location determineSelectedLocation() {
        // Priority: the nearest location at the selected roadblock's coordinate, then the
        // highlighted location, then the drawable location's location. A selected polygon
        // roadblock always yields null.
        Location location = null;
        if (getDataProvider().isRoadBlockSelected()) {
            if (getDataProvider().getCorrespondingRoadblock() != null) {
                location = getNearestEdge(getDataProvider().getCorrespondingRoadblock().getCoordinate());
            }
        } else if (getDataProvider().isRoadBlockPolygonSelected()) {
            return null;
        }
        location = (location != null) ? location : getDataProvider().getHighlightedLocation();
        location = (location != null) ? location : (getDataProvider().getDrawableLocation() != null) ? getDataProvider().getDrawableLocation().getLocation(getSdkManager()) : null;
        return location;
    }

    private EdgeAttributes determineEdgeAttributes() {
        EdgeAttributes edgeAttributes = null;
        // Edge attributes are read from the geo database using the location's country, tile, node
        // and edge ids; without a location the result is null.
        Location location = determineSelectedLocation();
        // Read the attributes of the selected edge
        if (location != null) {
            edgeAttributes = getSdkManager().getGeoDbManager().getEdgeAttributes(location.getCountryID(), location.getTileID(), location.getNodeID(), location.getEdgeID());
        }
        return edgeAttributes;
    }

    /* ************************************************************************************************************ */
    /* RoadBlocks                                                                                                   */
    /* ************************************************************************************************************ */

    private void updateRoadblockSelection() {
        // Looks the roadblock up by the remembered id first, and by the drawable location's
        // coordinate only when that finds nothing.
        if (!updateRoadblockSelection(getDataProvider().getDeselectedRoadblockId(), false) && getDataProvider().getDrawableLocation() != null && getDataProvider().getDrawableLocation().getCoordinate() != null) {
            updateRoadblockSelection(getDataProvider().getDrawableLocation().getCoordinate(), false);
        }
    }

    public boolean updateRoadblockSelection(long roadBlockId, boolean setSelection) {
        boolean found = false;
        // No lookup for -1. With setSelection, the found roadblock replaces the selection and the
        // drawable location. In both cases its id is remembered and linked to the drawable
        // location.
        RoadBlockWrapper roadBlock = (roadBlockId != -1 && getInternalCommunicationsManager() != null) ? getInternalCommunicationsManager().RoadBlock_findRoadBlockById(roadBlockId) : null;
        if (roadBlock != null) {
            log(LogTag.MAP_TAG, "Found roadblock for id " + roadBlockId + ": " + roadBlock);
            found = true;
            if (setSelection) {
                getDataProvider().setSelection(roadBlock);
                getDataProvider().setDrawableLocation(roadBlock.isBlockedEdge() ? new DrawableLocation(roadBlock.getBlockedEdge(), getSdkManager(), getTranslationManager()) : new DrawableLocation(roadBlock.getBlockedPolygon(), getSdkManager(), getTranslationManager()));
            }
            getDataProvider().setDeselectedRoadblockId(roadBlock.getId());
            if (getDataProvider().getDrawableLocation() != null) {
                getDataProvider().getDrawableLocation().setLinkedRoadblockId(roadBlock.getId());
            }
        }
        return found;
    }

    public void updateRoadblockSelection(GeoCoord coordinate, boolean selected) {
        // The coordinate lookup returns a roadblock item; with selected it also becomes the
        // selection, drawable location and corresponding roadblock.
        RoadBlockItem roadBlock = (getInternalCommunicationsManager() != null) ? getInternalCommunicationsManager().RoadBlock_findRoadBlockByCoordinate(coordinate) : null;
        if (roadBlock != null) {
            log(LogTag.MAP_TAG, "Found roadblock for coordinate " + coordinate + ": " + roadBlock);
            if (selected) {
                getDataProvider().setSelection(roadBlock);
                getDataProvider().setDrawableLocation(new DrawableLocation(roadBlock, getSdkManager(), getTranslationManager()));
                getDataProvider().setCorrespondingRoadblock(roadBlock);
            }
            getDataProvider().setDeselectedRoadblockId(roadBlock.getId());
            if (getDataProvider().getDrawableLocation() != null) {
                getDataProvider().getDrawableLocation().setLinkedRoadblockId(roadBlock.getId());
            }
        }
    }

    private void updateFavoriteSelection() {
        // Same two-step lookup as for roadblocks: remembered id first, then the drawable
        // location's coordinate.
        if (!updateFavoriteSelection(getDataProvider().getDeselectedFavoriteId()) && getDataProvider().getDrawableLocation() != null) {
            updateFavoriteSelection(getDataProvider().getDrawableLocation().getCoordinate());
        }
    }

    /**
     * This method is called if the favorites data has changed and the related Favorite object needs to be found again.
     *
     * @param favoriteId    the favorite id, or -1 if unknown.
     *
     * @return  true if a matching favorite was found, false otherwise.
     */
    public boolean updateFavoriteSelection(final long favoriteId)
    {
        DrawableLocation favorite = null;

        // Nothing is linked without a drawable location, even when the favorite is found.
        if (favoriteId != -1L && getInternalCommunicationsManager() != null)
        {
            favorite = getInternalCommunicationsManager().FavoriteDelegate_findFavoriteById(favoriteId);
        }

        if (favorite != null && getDataProvider().getDrawableLocation() != null)
        {
            log(LogTag.MAP_TAG, "Found favorite for id " + favoriteId + ": " + favorite);
            getDataProvider().setDeselectedFavoriteId(favorite.getIdentifier());
            getDataProvider().getDrawableLocation().setLinkedFavoriteId(favorite.getIdentifier());
            return true;
        }

        return false;
    }

    /**
     * This method is called if the favorites data has changed and the related Favorite object needs to be found again.
     *
     * @param coordinate    the coordinate of the favorite, used to find the favorite.
     */
    public void updateFavoriteSelection(final GeoCoord coordinate)
    {
        DrawableLocation favorite = null;

        if (getInternalCommunicationsManager() != null)
        {
            favorite = getInternalCommunicationsManager().FavoriteDelegate_findFavoriteByCoordinate(coordinate);
        }

        if (favorite != null && getDataProvider().getDrawableLocation() != null)
        {
            log(LogTag.MAP_TAG, "Found favorite for coordinate " + SimpleTextUtils.getFormattedCoordinate(coordinate) + ": " + favorite);
            getDataProvider().setDeselectedFavoriteId(favorite.getIdentifier());
            getDataProvider().getDrawableLocation().setLinkedFavoriteId(favorite.getIdentifier());
        }
    }

    /**
     * This method is called if the traffic message data has changed and the related Traffic Event object needs to be found again.
     */
    private void updateTrafficSelection()
    {
        // Traffic events are re-linked by remembered id only; there is no coordinate fallback.
        updateTrafficSelection(getDataProvider().getDeselectedTrafficId());
    }

    /**
     * This method is called if the traffic message data has changed and the related Traffic Event object needs to be found again.
     *
     * @param trafficEventId    the traffic event id, or -1 if unknown.
     */
    public void updateTrafficSelection(final long trafficEventId)
    {
        TrafficInfo trafficInfo = null;

        if (trafficEventId != -1L && getInternalCommunicationsManager() != null)
        {
            trafficInfo = getInternalCommunicationsManager().TrafficDelegate_findTrafficEventById(trafficEventId);
        }

        if (trafficInfo != null)
        {
            log(LogTag.MAP_TAG, "Found traffic event for id " + trafficEventId + ": " + trafficInfo);
            getDataProvider().setDeselectedTrafficId(trafficInfo.getId());
            if (getDataProvider().getDrawableLocation() != null)
            {
                getDataProvider().getDrawableLocation().setLinkedTrafficEventId(trafficInfo.getId());
            }
        }
    }

    /**
     * Resets the destination action.
     */
    private void resetDestinationAction()
    {
        // Only outside navigation is the action reset to LEAVE_NAVIGATION and the living
        // activity's destination intent reset; during navigation the pending action is kept.
        if (!getRoutingController().isNavigationInProgress())
        {
            getDataProvider().setDestinationAction(DestinationAction.LEAVE_NAVIGATION);
            if (getSharedManager() != null && getSharedManager().getLivingInstance() != null)
            {
                getSharedManager().getLivingInstance().resetDestinationIntent();
            }
        }
    }

    /**
     * ---------------------  map functionality -----------------------------------------------
     */

    /**
     * Calculates the actual edge for map taps, handling differences of the geocoded data and the object's location.
     *
     * @param touchObject   contains information about the touched object.
     * @param touchEvent    contains information about the tap event itself.
     *
     * @return  the geocoded edge for the tap event.
     */
    private Location getActualEdge(final MapViewController.MapTouchObject touchObject, final MapViewController.MapTouchEvent touchEvent)
    {
        // Get the edge address as it's used for geocoding. Note that this does not necessarily match the coordinates
        // of the tapped object.
        Location geocodedLocation = getSdkManager().getGeoDbManager().getEdgeAddress(touchObject.valueA,
                                                                                     touchObject.valueB,
                                                                                     touchObject.valueC,
                                                                                     touchObject.valueD,
                                                                                     touchObject.valueE, touchEvent.coordinate, true);
        // Check for the case that geocoded location has no or a very short street name.
        if (geocodedLocation == null
                || geocodedLocation.getStreet() == null
                || geocodedLocation.getStreet().length() <= 1)
        {
            // Use the Nearest Edge as a replacement result.
            geocodedLocation = getNearestEdge(touchEvent);
        }

        // The tap coordinate's own location replaces geocoded results that have no street or a
        // street name of one character or less.
        return geocodedLocation;
    }

    /**
     * Retrieves the location for the coordinate of the touch event.
     *
     * @param touchEvent the event
     *
     * @return the location at the touched coordinate
     */
    private Location getNearestEdge(final MapViewController.MapTouchEvent touchEvent)
    {
        // Creates a location from the tap coordinate's latitude and longitude.
        return getSdkManager().createNewLocation(touchEvent.coordinate.latitude, touchEvent.coordinate.longitude);
    }

    /**
     * Retrieves the location for the given coordinate
     *
     * @param coordinate    the coordinate to find the edge for.
     *
     * @return the location at the given coordinate
     */
    private Location getNearestEdge(final GeoCoord coordinate)
    {
        // Same as the touch-event variant but takes a bare coordinate.
        return getSdkManager().createNewLocation(coordinate.latitude, coordinate.longitude);
    }

    /**
     * Processes a change of the map position.
     *
     * @param observable map position.
     */
    private void processPositionChange(final MapViewController.MapObserverPosition observable)
    {
        if (observable != null)
        {
            // While the first-start poll is active, a map that no longer follows its target with
            // all tiles loaded cancels the poll and drops its terminator.
            if (!observable.followingTarget && getDataProvider().getShowCurrentOnFirstStartTerminator() != null)
            {
                final MapViewController.MapProgressEvent mapProgressEvent = getScreen().getMapViewController().getMapProgress();
                if (mapProgressEvent.totalTiles > 0 && mapProgressEvent.tilesDone >= mapProgressEvent.totalTiles)
                {
                    getDataProvider().getShowCurrentOnFirstStartTerminator().cancelExecution();
                    getDataProvider().setShowCurrentOnFirstStartTerminator(null);
                }
            }

            // Dragging the map in the routing view marks the route as moved and shows the button
            // that recentres it, unless that button is locked.
            if (getScreen() != null && getScreen().getState() == MapScreen.State.ROUTING && !getDataProvider().isRouteButtonLocked())
            {
                getDataProvider().setRouteMoved(true);
                getScreen().showRouteButton(true);
            }
        }
    }

    /**
     * Recentres on the vehicle. Outside navigation the position button is locked while the
     * cruising view is restored and unlocked after a delay; the map then moves animated to the
     * last known position. In navigation the navigation view is shown instead. In both cases
     * following, perspective and 3D are then re-evaluated.
     */
    public void moveToCurrentPosition()
    {
        // At first deselect items.
        deselectDestination();

        // Check if we're already in navigation mode.
        if (!isNavigationInProgress())
        {
            // Sanity: disable double updates via the UI button.
            getDataProvider().setPositionButtonLocked(true);

            // Move the position marker to the last known coordinates.
            movePositionMarkerTo(getLocationManager().getLastKnownCoordinates());

            // Unlock the position button again after a short delay.
            reactivatePositionButton();

            // Go to the general Cruising view if it's not already active.
            if (getScreen().getState() == MapScreen.State.CRUISING || areCruisingInformationAvailable())
            {
                // Update the cruising data.
                showCruisingView(false);
                // Requires the delegate component, since the cruising delegate is used without a
                // null check.
                getDelegateComponent().mapCruisingDelegate().updateCruisingView();
            }
            else
            {
                // Go to the cruising view.
                showCruisingView(false);
            }
            // Only the provisional destination items are hidden; the final destination markers of
            // a route stay visible.
            hideDestinationMarker();
            hideEntryPointMarker();
            hideDestinationLine();
            moveToSelectedAddressWithAnimation(getLocationManager().getLastKnownCoordinates(),
                                               getConfigurationRepository().isFollowVehicleDuringCruising());
        }
        else
        {
            showNavigationView();
        }

        // Enable the constant updates of the position.
        enablePositionFollowing(isNavigationInProgress() || getConfigurationRepository().isFollowVehicleDuringCruising());
        // The stored following flag is set to the same value passed to enablePositionFollowing, so
        // perspective and button visibility agree with the map.
        getDataProvider().setFollowing(isNavigationInProgress() || getConfigurationRepository().isFollowVehicleDuringCruising());

        // Update the current perspective and adjust the 3D mode.
        updateAvailablePerspectives();
        updatePerspective();
        // 3D is applied directly with check3DVisibility, after the perspective update has set
        // direction and 3D for the perspective.
        set3dMode(check3DVisibility());

        // Show the GPS warning if there is no current position.
        if (getLocationManager().getCurrentPosition() == null && !isNavigationInProgress())
        {
            getNotificationManager().showToast(NotificationManager.ToastType.GPS_DEACTIVATED);
        }
    }

    /**
     * Outside navigation the route button is locked and the routing view is shown again, or
     * cruising when not routing. During navigation the current route is centred through showRoute.
     */
    public void moveToCurrentRoute()
    {
        // Sanity check - just in case we're already in Navigation mode.
        if (!isNavigationInProgress())
        {
            // Sanity: disable double updates via the UI button.
            getDataProvider().setRouteButtonLocked(true);

            // Move to the specified route.
            if (getScreen().getState() == MapScreen.State.ROUTING)
            {
                showRoutingView(getRoutingController().getRouteType(), true);
            }
            else
            {
                showCruisingView(false);
                moveToSelectedAddressWithAnimation(getLocationManager().getLastKnownCoordinates(),
                                                   getConfigurationRepository().isFollowVehicleDuringCruising());
            }
        }
        else
        {
            showRoute(getRoutingController().getRouter(), true);
        }
    }

    /**
     * Unlocks the position button after a delay.
     */
    private void reactivatePositionButton()
    {
        try
        {
            // The lock is cleared after TIME_UNLOCK_POSITION_DELAY. If scheduling throws
            // IllegalStateException, it is only printed and the button stays locked.
            getSharedManager().runOnOSThread(() -> getDataProvider().setPositionButtonLocked(false), Duration.TIME_UNLOCK_POSITION_DELAY);
        }
        catch (final IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks the route button after a delay.
     */
    private void reactivateRouteButton()
    {
        try
        {
            // Same delayed unlock for the route button, after TIME_UNLOCK_ROUTE_DELAY.
            getSharedManager().runOnOSThread(() -> getDataProvider().setRouteButtonLocked(false), Duration.TIME_UNLOCK_ROUTE_DELAY);
        }
        catch (final IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Locks the route button, clears the moved flag and schedules the unlock, switches following
     * and 3D off, then lets the screen centre the route and shows the route button for later
     * recentring. A null router does nothing.
     */
    public void showRoute(final Router router, final boolean asVisible)
    {
        if (router != null)
        {
            // Sanity: disable double updates via the UI button.
            getDataProvider().setRouteButtonLocked(true);

            /**
             * Reset the moved state of the route.
             */
            getDataProvider().setRouteMoved(false);

            /**
             * Unlock the route button again after a delay.
             */
            reactivateRouteButton();

            /**
             * Switch to the non-following mode.
             */
            enablePositionFollowing(false);

            /**
             * Disable the 3D mode.
             */
            enable3DMode(false);

            /**
             * Show the route centered on the map.
             */
            getScreen().showCenteredRoute(router, asVisible);

            /**
             * For the manual screen interaction we enable the dedicated UI element.
             */
            getScreen().showRouteButton(true);
        }
    }

    /**
     * Clears the visible flag before hiding the router's route on the map. Tour markers remain
     * while an editable tour is selected, and traffic visibility is re-evaluated for the
     * route-less state.
     */
    public void hideRoute()
    {
        // Disable the visibility of the route.
        if (getScreen().getMapViewController() != null)
        {
            // Hide the route.
            getDataProvider().setRouteVisible(false);
            getScreen().getMapViewController().setRouteVisibility(getRoutingController().getRouter(), false);

            // Check for no more tour information.
            if (!areTourInformationAvailable())
            {
                hideTourMarkers();
            }

            // Update the visibility of the traffic events:
            updateTrafficEventsVisibility();
        }
    }

    /**
     * Updates the visibility of traffic information on the map depending on the view, e.g. traffic events somewhere or route events
     */
    public void updateTrafficEventsVisibility()
    {
        // The work runs through runOnOSThread. The provider remembers the last applied state
        // (ROUTE, ALL or NONE), so map calls are made only when that state changes.
        if (getScreen() != null && getSharedManager() != null
                && getSettings() != null
                && getTrafficController() != null && getRoutingController() != null)
        {
            getSharedManager().runOnOSThread(() -> {
                final MapViewController mapViewController = getScreen().getMapViewController();
                if (mapViewController != null)
                {
                    // Check for the settings to show the traffic messages and that traffic entries have been processed.
                    if (getSettings().isTrafficEnabled() && getTrafficController().getProcessedEntries() > 0)
                    {
                        // During navigation or with a visible route, only messages on the router's
                        // route are shown, without clustering; otherwise all messages are shown
                        // with clustering.
                        if (isNavigationInProgress() || getDataProvider().isRouteVisible())
                        {
                            // Check if we already registered that we have activated the visibility for the route only.
                            if (getDataProvider().getTrafficMessagesVisibleState() !=
                                    TrafficVisibility.ROUTE)
                            {
                                // Show only the traffic messages along the route.
                                getDataProvider().setTrafficMessagesVisibleState(TrafficVisibility.ROUTE);
                                mapViewController.setTrafficMessagesVisibility(true, false);
                                mapViewController.setTrafficMessagesVisibilityForRouterOnly(getRoutingController().getRouter());
                                mapViewController.setTrafficMessagesClustering(false);
                            }
                        }
                        else
                        {
                            // Check if we already registered that we have activated the visibility for all messages.
                            if (getDataProvider().getTrafficMessagesVisibleState() !=
                                    TrafficVisibility.ALL)
                            {
                                // Show the UI platform objects of all traffic messages.
                                getDataProvider().setTrafficMessagesVisibleState(TrafficVisibility.ALL);
                                mapViewController.setTrafficMessagesVisibilityForRouterOnly(null);
                                mapViewController.setTrafficMessagesVisibility(true, true);
                                mapViewController.setTrafficMessagesClustering(true);
                            }
                        }
                    }
                    else
                    {
                        // Check if we already registered that we have hidden all messages.
                        if (getDataProvider().getTrafficMessagesVisibleState() !=
                                TrafficVisibility.NONE)
                        {
                            // Hide all traffic messages.
                            getDataProvider().setTrafficMessagesVisibleState(TrafficVisibility.NONE);
                            mapViewController.setTrafficMessagesVisibilityForRouterOnly(null);
                            mapViewController.setTrafficMessagesVisibility(false, false);
                        }
                    }
                }
            });
        }
    }

    public void startNavigation()
    {
        // Hide the route in cruising view.
        getDataProvider().setRouteVisible(false);

        // Resets our traffic data.
        getDataProvider().setTrafficInfo("");
        // The stored traffic text and type are reset ("" and -1) so the new navigation does not
        // show values from earlier.
        getDataProvider().setTrafficType(-1);

        // Set the automatic Navigation Mode.
        getRoutingController().setNavigationInProgress(true);

        // Update the route data.
        getDataProvider().setNavigationDurationToDestination(getDataProvider().getDurationToDestination());
        // Duration and destination type are copied into the navigation fields before
        // deselectDestination clears the selection.
        getDataProvider().setNavigationDestinationType(getDataProvider().getDestinationType());

        // Clear the currently selected address.
        deselectDestination();

        // Put the view into navigation mode and adapt the containment of views.
        showNavigationView();

        // Start the navigation guidance.
        getDelegateComponent().navigationDelegate().instantiateNavigation();

        // Enable the following of the map.
        enablePositionFollowing(Duration.TIME_FOLLOWING_DELAY, true);

        // Enable the map to follow the current location.
        getDataProvider().setFollowing(true);

        // Update the perspective of the map.
        updateAvailablePerspectives();
        // Navigation is flagged in progress before showNavigationView, so updateVehiclePosition
        // and the perspective list see the navigation case.
        updatePerspective();
        // Following is switched on after TIME_FOLLOWING_DELAY, while the following flag is set at
        // once, so perspectives and buttons already behave as following.
        updateVehiclePosition();

        // Reset the declined traffic alternative.
        getTrafficController().resetDeclinedAlternative();

        // Finally activate the traffic route updates if necessarily.
        if (getConfigurationRepository().isLoginEnabled() && getBackendManager().isLoggedIn())
        {
            // Route traffic requests are made only with login enabled and a logged-in backend.
            getTrafficController().executeRequestForRoute();
        }

        // Turn off the map clustering.
        if (getScreen() != null && getScreen().getMapViewController() != null)
        {
            getScreen().getMapViewController().setTrafficMessagesClustering(false);
        }

        // And notify all interested parties that we have started the Navigation now.
        final LBGeneralActivity liveActivity = getSharedManager() != null ? getSharedManager().getLivingInstance() : null;
        // The broadcast is sent only when a living activity exists.
        if (liveActivity != null)
        {
            liveActivity.sendBroadcast("Navigation Started");
        }
    }

    /**
     * Enables or disables the following of the current position via the map after a delay.
     *
     * @param updateInterval    the delay before the execution.
     * @param enable            should the following be enabled.
     */
    private void enablePositionFollowing(final long updateInterval, final boolean enable)
    {
        try
        {
            // Schedules the one-argument version after the delay; if scheduling throws
            // IllegalStateException, following stays unchanged.
            getSharedManager().runOnOSThread(() -> enablePositionFollowing(enable), updateInterval);
        }
        catch (final IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This method will enable and disable the following of the current position via the map.
     *
     * @param enable  should the following be enabled.
     */
    public void enablePositionFollowing(final boolean enable)
    {
        log(LogTag.MAP_TAG, "Enable position following " + enable);
        // Following needs both the position marker and the map; without them this does nothing and
        // the stored following flag is not changed either.
        final DynamicPoi objectMarker = getDataProvider().getPositionMarker();
        final MapViewController mapViewController = getScreen().getMapViewController();

        if (objectMarker != null && mapViewController != null)
        {
            if (enable)
            {
                objectMarker.setUsedForCurrentPosition(true);
                mapViewController.setFollow(objectMarker, true);
            }
            else
            {
                mapViewController.setFollow(null, false);
            }
        }
    }

    public void leaveNavigationMode(final boolean triggeredByDestinationReach, final boolean triggeredByRecalculation)
    {
        // Navigation data updates are stopped first, so no periodic task reads the navigation
        // state while it is torn down.
        cancelNavigationDataUpdates();

        // Hide the current route.
        hideRoute();

        // Disable the Navigation Mode.
        getRoutingController().setNavigationInProgress(false);

        // Update the route data.
        getDataProvider().setRouteVisible(false);
        // Navigation destination type and selected tour are reset after the route is hidden.
        getDataProvider().setNavigationDestinationType(0);
        getDataProvider().setSelectedTour(null);

        // Call the perspective update to reflect the new scene setup
        if (getScreen().getMapViewController() != null)
        {
            updatePerspective();
        }

        // On reaching the destination the pending action decides: send the destination intent at
        // once, or show a button that sends it and hides itself on success. Failures are only
        // logged.
        final DestinationAction action = getDataProvider().getDestinationAction();
        log(LogTag.MAP_TAG, "Leave the navigation: destinationReached: " + triggeredByDestinationReach + ", recalculationPlanned: " + triggeredByRecalculation + ", destination action: " + action);

        if (triggeredByDestinationReach)
        {
            switch (action)
            {
                case PERFORM_ACTION:
                    // Send the intent immediately.
                    if (getSharedManager().getLivingInstance() == null || !getSharedManager().getLivingInstance().sendDestinationIntent())
                    {
                        log(LogTag.MAP_TAG, "Sending the intent failed");
                    }
                    break;
                case SHOW_BUTTON:
                    // Show the button on screen.
                    getScreen().showIntentButton(true, () -> {
                        if (getSharedManager().getLivingInstance() != null && getSharedManager().getLivingInstance().sendDestinationIntent())
                        {
                            getScreen().showIntentButton(false, null);
                        }
                        else
                        {
                            log(LogTag.MAP_TAG, "Sending the intent failed");
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        // Check if an extended ending process is required. E.g. not when a recalculation is planned.
        if (!triggeredByRecalculation)
        {
            // Re-enable traffic events clustering in case we still have visible traffic messages around the map.
            if (getScreen() != null && getScreen().getMapViewController() != null)
            {
                // Clustering is switched back on only if all traffic messages are currently
                // visible.
                getScreen().getMapViewController().setTrafficMessagesClustering(getDataProvider().getTrafficMessagesVisibleState() == TrafficVisibility.ALL);
            }

            // Reset the destination action.
            getDataProvider().setDestinationAction(DestinationAction.LEAVE_NAVIGATION);

            // Check for new downloaded content.
            if (getConfigurationRepository().isLoginEnabled() && getBackendManager().isLoggedIn() &&
                    getDownloadManager().isReloadRequired())
            {
                getDownloadManager().reloadDownloadedContents();
            }

            final LBGeneralActivity liveActivity = getSharedManager() != null ? getSharedManager().getLivingInstance() : null;
            if (liveActivity != null)
            {
                if (liveActivity.isLicenseReloadRequired())
                {
                    liveActivity.reloadLicense();
                }
                liveActivity.sendBroadcast("Navigation Ended");
            }
        }

        // After a navigation a reset to the cruising view is required.
        showCruisingView();
    }

    /**
     * The selected tour is kept only while it is editable; otherwise it is set to null.
     */
    public void updateDestinationData()
    {
        // Keep the selected tour only if it is editable.
        getDataProvider().setSelectedTour(getDataProvider().isTourEditable() ? getDataProvider().getSelectedTour() : null);
    }

    void updateRoutingData(final RoutingController.RouteType routeType)
    {
        // For single routes, title, route name and station count come from the route's
        // destination; without a destination they keep their previous values. For tours the name
        // comes from the tour.
        if (routeType == RoutingController.RouteType.SINGLE_ROUTE)
        {
            // The title and route name come from the route's destination, not from the location
            // selected on the map. Without a destination, they and the station count keep their
            // previous values.
            if (getRoutingController().getDestinationLocation() != null)
            {
                getDataProvider().setDestinationTitle(SimpleTextUtils.getExtendedTitleOf(getRoutingController().getDestinationLocation(),
                                                                                         getRoutingController().getDestinationLocation().
                                                                                                 getLocation(getSdkManager())));
                getDataProvider().setRouteName(getRoutingController().getDestinationLocation().getFullDescription());
                getDataProvider().setStationCount(0);
            }
        }
        else
        {
            getDataProvider().setDestinationTitle(getRoutingController().getTour().name);

            // The start location is not counted as a station: 5 locations with the start included
            // give 4 stations.
            final int locationCount = getRoutingController().getTour().getLocationCount();
            final int stationCount = getRoutingController().isStartIncluded() ? locationCount - 1 : locationCount;
            getDataProvider().setStationCount(stationCount);
            getDataProvider().setRouteName(getRoutingController().getTour().name);
        }
        getDataProvider().setRouteType(routeType);

        // Update the overall distance and duration.
        FormatUtils.DistanceTuple distanceToDestination = FormatUtils.getDistanceTuple(getDataProvider().getDistanceToDestination());
        // Distance and duration are formatted from the values stored by onRoutingFinished or
        // updateRoute; the duration must not be null.
        getDataProvider().setDistanceToDestinationValue(distanceToDestination.getValue());
        getDataProvider().setDistanceToDestinationUnit(distanceToDestination.getUnit());

        FormatUtils.TimeTuple timeToDestination = FormatUtils.getFormattedTimeTuple(getDataProvider().
                getDurationToDestination().longValue());
        getDataProvider().setDurationToDestinationTuple(timeToDestination);
    }

    public void saveState()
    {
        // The last known coordinate is written back as the last known location; nothing is stored
        // without one.
        final GeoCoord lastPosition = getLocationManager().getLastKnownCoordinates();
        if (lastPosition != null)
        {
            getLocationManager().setLastKnownLocation(lastPosition);
        }
    }

    /**
     * Called when movements of the vehicle are detected.
     */
    @Override
    public void movementsDetected()
    {
        // Remember whether movements were already detected before.
        final boolean wasMovingAlready = getDataProvider().getMovementsDetected();
        // The earlier value is read first, so only the first detected movement can switch on 3D
        // below.
        getDataProvider().setMovementsDetected(true);

        // Call the update of the available perspectives.
        updateAvailablePerspectives();

        // Only on the first detected movement while cruising without navigation or tour data.
        if (!isNavigationInProgress() && !wasMovingAlready
                && !areTourInformationAvailable()
                && getScreen().getState() == MapScreen.State.CRUISING
                && getScreen().getMapViewController() != null)
        {
            // 3D is switched on only when settings and state allow it, and the vehicle anchor is
            // recomputed for the new view.
            set3dMode(check3DVisibility());
            updateVehiclePosition();
        }
    }

    /**
     * Apply all new settings for the vehicle and detour options
     */
    private void applyNewRouteSettings()
    {
        // The changed flag is cleared after the recalculation has been requested, whether or not a
        // route was recalculated.
        recalculateRoute();

        // Set the changes flag to default (false) after processing.
        getDataProviderComponent().vehicleSettingsDataProvider().setSettingsChanged(false);
    }

    public void recalculateRoute()
    {
        // During navigation the routing controller recalculates and the markers are redrawn: tour
        // markers from the unmodified tour, or the final destination marker with its entry point
        // and line.
        if (isNavigationInProgress())
        {
            // Recalculate the route for the navigation.
            getRoutingController().recalculateRoute();

            // Update the display.
            if (getRoutingController().isTour())
            {
                generateTourMarkers(getRoutingController().getUnmodifiedTour(), getRoutingController().isStartIncluded());
            }
            else
            {
                if (getRoutingController().getDisplayDestination() != null)
                {
                    moveFinalDestinationMarkerTo(getRoutingController().getDisplayDestination().getPoint());
                    if (CoordinateUtils.doesLineFitBetweenCoordinates(getRoutingController().getDisplayDestination().getPoint(), getRoutingController().getNavigationDestination()))
                    {
                        moveFinalEntryPointMarkerTo(getRoutingController().getNavigationDestination());
                        moveFinalDestinationLineBetween(getRoutingController().getDisplayDestination().getPoint(), getRoutingController().getNavigationDestination());
                    }
                    else
                    {
                        hideFinalDestinationLine();
                        hideFinalEntryPointMarker();
                    }
                }
            }
        }
        else
        {
            // Outside navigation only a visible route is recalculated. The old route is hidden
            // first and the new one is requested with the same priority flag; the result arrives
            // in onRoutingFinished, because this delegate is passed as listener.
            if (getDataProvider().isRouteVisible())
            {
                // Disable the visibility of the route.
                if (getScreen().getMapViewController() != null)
                {
                    getScreen().getMapViewController().setRouteVisibility(getRoutingController().getRouter(), false);
                }

                // Calculate the new route based on the properties of the original route calculation.
                boolean isPriorityVehicle = getRoutingController().isSpecialRightsTour();

                if (getRoutingController().isTour())
                {
                    // The via start is reset to -1 before the unmodified tour is calculated again.
                    getRoutingController().setStartVia(-1);
                    getRoutingController().calculateRoute(getRoutingController().getUnmodifiedTour(), isPriorityVehicle, this);
                }
                else
                {
                    // Calculate the route from the original start to the original destination.
                    getRoutingController().calculateRoute(getRoutingController().getNavigationStart(),
                                                          getRoutingController().getDestinationLocation(),
                                                          isPriorityVehicle,
                                                          this);
                }
            }
        }
    }

    public void calculateTourButtonPressed()
    {
        // Defaults: start included, no priority vehicle.
        calculateTourButtonPressed(true);
    }

    public void calculateTourButtonPressed(final boolean startIncluded)
    {
        calculateTourButtonPressed(startIncluded, false);
    }

    public void calculateTourButtonPressed(final boolean startIncluded, final boolean isPriorityVehicle)
    {
        final Tour tour = getDataProvider().getSelectedTour();
        // Nothing happens without a selected tour.
        if (tour == null)
        {
            return;
        }

        // Add the last known location as start of the tour.
        if (startIncluded)
        {
            // The selected tour itself gains the last known location at index 0, so the start
            // becomes location 0 and the station counts later subtract it.
            tour.addLocation(0, getLocationManager().getLastKnownLocation());
        }

        // Remember that state - needed for re-calculations.
        getRoutingController().setStartIncluded(startIncluded);

        // Execute the calculation and wait for the results.
        getRoutingController().calculateRoute(tour, isPriorityVehicle, this);
    }

    /**
     * Indicates that the scale bar setting has changed and makes sure that
     * the scale bar on the screen is either displayed or not
     */
    public void enableScaleBarChanged()
    {
        getScreen().reevaluateScaleBarVisibility();
    }

    /**
     * Indicates that the compass setting has changed and makes sure that
     * the compass on the screen is either displayed or not
     */
    public void enableCompassChanged()
    {
        getScreen().reevaluateCompassVisibility();
    }

    public void gpsDataChanged()
    {
        getScreen().reevaluateGpsWarningVisibility();
    }

    public void enable3DMode(final boolean enabled)
    {
        // Acts only when the requested mode differs from the map's. Enabling still requires
        // check3DVisibility, so a request for 3D can leave the map in 2D; the compass is
        // re-evaluated afterwards.
        if (getScreen().getMapViewController() != null && getScreen().getMapViewController().getMode3d() != enabled)
        {
            set3dMode(enabled && check3DVisibility());
            getScreen().reevaluateCompassVisibility();
        }
    }

    public void setDirection(final double direction)
    {
        // The boxed value is never null here and the fixed flag is always false.
        setDirection(Double.valueOf(direction), false);
    }

    //----------------------------------------------------
    // Map
    //----------------------------------------------------
    public void setDirection(Double direction, boolean fixedDirection) {
        // A null direction becomes -1, which keeps the heading. A new direction first clears the
        // fixed flag, and the requested flag is applied afterwards. Example: direction 0 with
        // fixed true on a map at 1.2 unfixed sets fixed false, direction 0, then fixed true, and
        // repaints once.
        if (direction == null) {
            direction = -1d;
        }

        MapViewController perspectiveController = null;

        if (getScreen() != null) {
            perspectiveController = getScreen().getMapViewController();
        }

        if (perspectiveController != null) {
            boolean animate = false;

            if (direction != -1d && direction != perspectiveController.getDirection()) {
                perspectiveController.setFixedDirection(false);
                perspectiveController.setDirection(direction);
                animate = true;
            }

            if (fixedDirection != perspectiveController.getFixedDirection()) {
                perspectiveController.setFixedDirection(fixedDirection);
                animate = true;
            }

            // Repaint and compass re-evaluation happen only when direction or fixed flag actually
            // changed.
            if (animate) {
                perspectiveController.repaintMap();
                getScreen().reevaluateCompassVisibility();
            }
        }
    }

    public void set3dMode(boolean enabled) {
        // Sets 3D on the map without the settings and state check that enable3DMode applies;
        // nothing happens without a map.
        MapViewController controller = null;
        if (getScreen() != null) {
            controller = getScreen().getMapViewController();
        }

        if (controller != null) {
            if (controller.getMode3d() != enabled) {
                controller.setMode3d(enabled);
            }
        }
    }

    //----------------------------------------------------
    // Destination and routing
    //----------------------------------------------------
    private void updateRoute() {
        // The last known coordinate and drawable location are read before the screen check.
        GeoCoord coord = getLocationManager().getLastKnownCoordinates();
        DrawableLocation drawableLocation = getDataProvider().getDrawableLocation();

        // Enter only if map screen is active screen
        if ("MAP_SCREEN".equals(getScreenManager().getNameOfCurrentScreen())) {
            if (coord != null && drawableLocation != null) { // drawableLocation is possibly null if no destination was selected
                double distance = coord.distanceTo(drawableLocation.getCoordinate());

                getDataProvider().setDistanceToDestination(distance);

                if (getScreen() != null && getInternalCommunicationsManager() != null) {
                    if (getScreen().getState() == MapScreen.State.DESTINATION) {
                        getInternalCommunicationsManager().MapDestinationDelegate_updateRouteStats();
                    } else if (getScreen().getState() == MapScreen.State.ROUTING) {
                        getInternalCommunicationsManager().MapRoutingDelegate_updateRouteStats();
                    }
                }
            }
        }
    }

    private void requestRouteUpdates() {
        // Any previous update task is cancelled first, so only one periodic route update exists;
        // the new one starts at once and repeats every TIME_UPDATE_ROUTE_INTERVAL.
        cancelRouteUpdates();

        getDataProvider().setDistanceUpdateCallback(new RunnableTerminator());
        getSharedManager().runOnOSThread(this::updateRoute, 0, Duration.TIME_UPDATE_ROUTE_INTERVAL, getDataProvider().getDistanceUpdateCallback());
    }

    public void cancelRouteUpdates() {
        if (getDataProvider().getDistanceUpdateCallback() != null) {
            getDataProvider().getDistanceUpdateCallback().cancelExecution();
            getDataProvider().setDistanceUpdateCallback(null);
        }
    }

    void requestNavigationDataUpdates() {
        // Same single-task rule for navigation updates. Each tick refreshes the navigation state,
        // the navigation delegate and the panel, and only while navigation runs; exceptions are
        // printed so later ticks still run.
        cancelNavigationDataUpdates();

        getDataProvider().setNavigationDataUpdateCallback(new RunnableTerminator());
        getSharedManager().runOnOSThread(() -> {
            if (isNavigationInProgress()) {
                try {
                    getRoutingController().getNavigationState().updateNavigationState();
                    getDelegateComponent().navigationDelegate().updateNavigationData(getRoutingController().getNavigationState());
                    getScreen().updateNavigationPanel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, Duration.TIME_UPDATE_NAVIGATION_INTERVAL, getDataProvider().getNavigationDataUpdateCallback());
    }

    private void cancelNavigationDataUpdates() {
        // Cancels the task through its terminator and forgets it, so a second cancel call does
        // nothing.
        if (getDataProvider().getNavigationDataUpdateCallback() != null) {
            getDataProvider().getNavigationDataUpdateCallback().cancelExecution();
            getDataProvider().setNavigationDataUpdateCallback(null);
        }
    }

    private void showEmptyView() {
        // The empty view removes the route, 3D, every marker type and both lines; only the
        // position marker remains.
        hideRoute();
        enable3DMode(false);
        hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.FINAL_DESTINATION_MARKER,
                DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.TOUR_STATION_MARKERS, DynamicPoiType.ENTRY_POINT_MARKER,
                DynamicPoiType.FINAL_ENTRY_POINT_MARKER);
        hideDestinationLine();
        hideFinalDestinationLine();

        updateVehiclePosition();
    }

    public void showDestinationView() {
        // Destination views keep the straight-line distance current through periodic route
        // updates; roadblock markers are hidden, and the selected tour is kept only when editable.
        enable3DMode(false);

        requestRouteUpdates();
        updateDestinationData();

        hidePoisOfTypes(DynamicPoiType.ROADBLOCK_MARKERS);

        getScreen().switchState(MapScreen.State.DESTINATION);
        getScreen().updateDestinationPanel();
    }

    public void showTourStationView() {
        // Tour station markers are not among the types hidden here, and the position button is
        // unlocked.
        hideRoute();
        updatePerspective();
        hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.FINAL_DESTINATION_MARKER,
                DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.ENTRY_POINT_MARKER,
                DynamicPoiType.FINAL_ENTRY_POINT_MARKER);
        hideDestinationLine();
        hideFinalDestinationLine();

        getDataProvider().setPositionButtonLocked(false);
        getScreen().switchState(MapScreen.State.TOUR_STATIONS);

        enable3DMode(false);
        updateVehiclePosition();
    }

    //----------------------------------------------------
    // Roadblocks
    //----------------------------------------------------
    public void showRoadblockView() {
        // During navigation the final destination marker, final entry point and final line stay
        // visible; otherwise they are hidden too.
        enable3DMode(false);

        if (isNavigationInProgress()) {
            hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.ENTRY_POINT_MARKER);
        } else {
            hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.FINAL_DESTINATION_MARKER,
                    DynamicPoiType.ENTRY_POINT_MARKER, DynamicPoiType.FINAL_ENTRY_POINT_MARKER);
            hideFinalDestinationLine();
        }

        hideDestinationLine();

        getScreen().switchState(MapScreen.State.ROADBLOCK);

        // The roadblock comes from the corresponding edge roadblock first, otherwise from the
        // polygon. Without either the edge view is shown with null data; disabled roadblocks get
        // their own view.
        RoadBlockWrapper roadblock = null;
        if (getDataProvider().getCorrespondingRoadblock() != null) {
            roadblock = new RoadBlockWrapper(getDataProvider().getCorrespondingRoadblock());
        } else if (getDataProvider().getCorrespondingRoadblockPolygon() != null) {
            roadblock = new RoadBlockWrapper(getDataProvider().getCorrespondingRoadblockPolygon());
        }

        if (roadblock == null) {
            showEnabledRoadblockItemView(null);
        } else if (roadblock.isEnabled()) {
            if (roadblock.getBlockedEdge() != null) {
                showEnabledRoadblockItemView(roadblock.getBlockedEdge());
            } else if (roadblock.getBlockedPolygon() != null) {
                showEnabledRoadblockPolygonView(roadblock.getBlockedPolygon());
            }
        } else {
            showDisabledRoadblockView(roadblock);
        }
    }

    private void showEnabledRoadblockPolygonView(RoadBlockPolygon roadblock) {
        // The SDK bounding of the polygon is preferred. When it is missing or any corner equals
        // -85.0 or -180.0, the polygon's own vertices are passed to the screen instead.
        RoadBlockManager roadblockManager = getSdkManager().getRoadBlockManager();
        if (roadblock != null && roadblockManager != null) {
            GeoBounding boundingBox = roadblockManager.getRoadBlockGeoBounding(roadblock.getId());

            if (boundingBox != null) {
                GeoCoord[] boundingCoords = new GeoCoord[2];
                boundingCoords[0] = boundingBox.getNorthWest();
                boundingCoords[1] = boundingBox.getSouthEast();

                if (boundingCoords[0].latitude != -85.0 && boundingCoords[0].longitude != -180.0 && boundingCoords[1].latitude != -85.0 && boundingCoords[1].longitude != -180.0) {
                    getScreen().showRoadblock(boundingCoords);
                    return;
                }
            }

            // Fall back to the polygon's own coordinates if the SDK gives no usable bounding
            GeoCoord[] polygonCoords = new GeoCoord[roadblock.getCoordinates().getCount()];
            for (int i = 0; i < roadblock.getCoordinates().getCount(); i++) {
                polygonCoords[i] = roadblock.getCoordinates().get(i);
            }

            getScreen().showRoadblock(polygonCoords);
        }
    }

    private void showEnabledRoadblockItemView(RoadBlockItem itemData) {
        long roadblockId = -1;

        // The roadblock id is taken from the linked id first, otherwise from the remembered id;
        // both count only when 0 or above.
        if (getDataProvider().getLinkedRoadblockId() >= 0) {
            roadblockId = getDataProvider().getLinkedRoadblockId();
        } else if (getDataProvider().getDeselectedRoadblockId() >= 0) {
            roadblockId = getDataProvider().getDeselectedRoadblockId();
        }

        // Boundary points from the selected edge's attributes place the A and B markers. An edge
        // is highlighted only when none is highlighted yet, taken from the item's coordinate or
        // else from the selected location.
        Pair<GeoCoord, GeoCoord> boundaryCoordinates = CoordinateUtils.determineBoundaryCoordinates(determineEdgeAttributes());

        if (boundaryCoordinates != null) {
            createRoadblockPois(boundaryCoordinates.getLeft(), boundaryCoordinates.getRight());
            if (getDataProvider().getSelectedEdgeIdentifier() <= 0) {
                if (itemData != null) {
                    selectLocation(getNearestEdge(itemData.getCoordinate()));
                } else {
                    selectLocation(determineSelectedLocation());
                }
            }
        }

        // The SDK bounding for the roadblock id frames the view when it has no -85.0 or -180.0
        // corner; otherwise the edge boundary is used, or finally the item's single point twice.
        RoadBlockManager roadblockManager = getSdkManager().getRoadBlockManager();
        if (roadblockManager != null && roadblockId != -1) {
            GeoBounding sdkBounding = roadblockManager.getRoadBlockGeoBounding(roadblockId);

            if (sdkBounding != null) {
                GeoCoord[] coords = new GeoCoord[2];
                coords[0] = sdkBounding.getNorthWest();
                coords[1] = sdkBounding.getSouthEast();

                if (coords[0].latitude != -85.0 && coords[0].longitude != -180.0 && coords[1].latitude != -85.0 && coords[1].longitude != -180.0) {
                    getScreen().showRoadblock(coords);
                    return;
                }
            }
        }

        if (boundaryCoordinates != null) {
            showRoadblockBounding(boundaryCoordinates);
        } else if (itemData != null) {
            showRoadblockBounding(Pair.of(itemData.getCoordinate(), itemData.getCoordinate()));
        }
    }

    private void showRoadblockBounding(Pair<GeoCoord, GeoCoord> boundaryCoordinates) {
        // Passes the two boundary points to the screen as a two-element array.
        GeoCoord[] coords = new GeoCoord[2];
        coords[0] = boundaryCoordinates.getLeft();
        coords[1] = boundaryCoordinates.getRight();

        getScreen().showRoadblock(coords);
    }

    private void showDisabledRoadblockView(RoadBlockWrapper roadblock) {
        GeoCoord[] coords = null;

        // Disabled edges get A and B markers and an edge highlight in the disabled colour;
        // disabled polygons are drawn as an overlay in the disabled colours instead. In both cases
        // the screen is framed on the resulting coordinates.
        if (roadblock.isBlockedEdge()) {
            Pair<GeoCoord, GeoCoord> boundaryCoordinates = CoordinateUtils.determineBoundaryCoordinates(determineEdgeAttributes());

            if (boundaryCoordinates != null) {
                createRoadblockPois(boundaryCoordinates.getLeft(), boundaryCoordinates.getRight());
                // With no edge id stored, deselectLocation clears the highlighted location, which
                // selectLocation then receives.
                if (getDataProvider().getSelectedEdgeIdentifier() <= 0) {
                    deselectLocation();
                }
                selectLocation(getDataProvider().getHighlightedLocation(), Colors.DISABLED_ROADBLOCK);
                coords = new GeoCoord[] {boundaryCoordinates.getLeft(), boundaryCoordinates.getRight()};
            }

        } else {
            coords = new GeoCoord[roadblock.getBlockedPolygon().getCoordinates().getCount()];

            for (int i = 0; i < roadblock.getBlockedPolygon().getCoordinates().getCount(); i++) {
                coords[i] = roadblock.getBlockedPolygon().getCoordinates().get(i);
            }

            showDisabledRoadblockPolygon(coords, Colors.DISABLED_ROADBLOCK_POLYGON_BODY, Colors.DISABLED_ROADBLOCK_POLYGON_BORDER, roadblock.getId());
        }

        log(LogTag.MAP_TAG, "Show roadblock");

        if (coords != null) {
            getScreen().showRoadblock(coords);
        }
    }

    public boolean showDisabledRoadblockPolygon(GeoCoord[] coordinates, AColor bodyColor, AColor borderColor, long id) {
        // The overlay group is created on first use. A polygon with the given id is reused, and
        // its appearance is set only when it is created; the coordinates are replaced on every
        // call. Returns true only when the coordinates were applied.
        if (getScreen().getMapViewController() != null) {
            MapOverlayGroup polygonGroup = getDataProvider().getRoadblockPolygonGroup();

            if (polygonGroup == null) {
                polygonGroup = getScreen().getMapViewController().createOverlayGroup();
                getDataProvider().setRoadblockPolygonGroup(polygonGroup);
            }

            PolygonOverlay polygonOverlay = polygonGroup.getPolygonById(id);

            if (polygonGroup != null) {
                try {
                    polygonGroup.lock();

                    if (polygonOverlay == null) {
                        polygonOverlay = polygonGroup.addPolygon(id);
                        polygonOverlay.setAppearance(bodyColor, 5.0f, borderColor);
                    }

                    polygonGroup.unlock();
                } catch (MapOverlayGroup.MapOverlayException e) {
                    e.printStackTrace();
                }
            }

            if (polygonOverlay != null && polygonGroup != null && coordinates != null) {
                try {
                    polygonGroup.lock();
                    polygonOverlay.setCoordinates(coordinates);
                    polygonGroup.unlock();
                    return true;
                } catch (MapOverlayGroup.MapOverlayException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    public void hideRoadblockPolygon() {
        // The whole polygon group is invalidated and dropped; the next disabled polygon creates a
        // new group.
        MapOverlayGroup polygonGroup = getDataProvider().getRoadblockPolygonGroup();

        if (polygonGroup != null) {
            try {
                polygonGroup.lock();
                polygonGroup.invalidate();
                polygonGroup.unlock();
            } catch (MapOverlayGroup.MapOverlayException e) {
                e.printStackTrace();
            }

            getDataProvider().setRoadblockPolygonGroup(null);
        }
    }

    //----------------------------------------------------
    // Routing
    //----------------------------------------------------
    protected void showRoutingView(RoutingController.RouteType type, boolean reroute) {
        // Hides any route, unlocks the position button, refreshes the routing data and clears the
        // selection, then starts periodic route updates before choosing markers for tour or single
        // route.
        boolean isTour = type == RoutingController.RouteType.TOUR_ROUTE;

        hideRoute();

        getDataProvider().setPositionButtonLocked(false);
        updateRoutingData(type);

        deselectDestination();

        requestRouteUpdates();

        // Pois & lines
        if (isTour) {
            // Tours hide every destination-related marker and line, draw the station markers and
            // keep the position button locked.
            hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.FINAL_DESTINATION_MARKER, DynamicPoiType.ENTRY_POINT_MARKER, DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.FINAL_ENTRY_POINT_MARKER);
            hideDestinationLine();
            hideFinalDestinationLine();
            generateTourMarkers(getDataProvider().getSelectedTour(), getRoutingController().isStartIncluded());
            getDataProvider().setPositionButtonLocked(true);
        } else {
            // Single routes with a display destination keep the final destination marker and
            // redraw its entry point and line; without one nothing is changed.
            if (getRoutingController().getDisplayDestination() != null) {
                hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.TOUR_STATION_MARKERS, DynamicPoiType.ENTRY_POINT_MARKER, DynamicPoiType.FINAL_ENTRY_POINT_MARKER);
                hideDestinationLine();

                if (getRoutingController().getDisplayDestination() != null) {
                    moveFinalDestinationMarkerTo(getRoutingController().getDisplayDestination().getPoint());

                    if (CoordinateUtils.doesLineFitBetweenCoordinates(
                            getRoutingController().getDisplayDestination().getPoint(),
                            getRoutingController().getNavigationDestination())) {
                        moveFinalEntryPointMarkerTo(getRoutingController().getNavigationDestination());
                        moveFinalDestinationLineBetween(getRoutingController().getDisplayDestination().getPoint(),
                                getRoutingController().getNavigationDestination());
                    } else {
                        hideFinalDestinationLine();
                        hideFinalEntryPointMarker();
                    }
                } else {
                    hideFinalEntryPointMarker();
                    hideFinalDestinationLine();
                    hideFinalDestinationMarker();
                }
            }
        }

        // Move vehicle marker on demo route start
        if (getDataProvider().isDemoMode()) {
            Tour tour = getRoutingController().getTour();
            if (tour != null) {
                Location tourLocation = tour.getLocation(0);
                movePositionMarkerTo(new GeoCoord(tourLocation.getLatitude(), tourLocation.getLongitude()));
            }
        }

        getScreen().switchState(MapScreen.State.ROUTING);
        getDataProvider().setRouteVisible(true);

        // Rotation is reset to 0 with the fixed flag off before the route is shown.
        setDirection(0d);
        // reroute centres the whole route through showRoute; otherwise the route is only made
        // visible, with following and 3D off and the route button shown.
        if (reroute) {
            showRoute(getRoutingController().getRouter(), false);
        } else if (getScreen().getMapViewController() != null) {
            getScreen().getMapViewController().setRouteVisibility(getRoutingController().getRouter(), true);
            enablePositionFollowing(false);
            enable3DMode(false);
            getScreen().showRouteButton(true);
        }

        updateTrafficEventsVisibility();
    }

    public void showNavigationView() {
        // Pois & lines
        hidePoisOfTypes(DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.ENTRY_POINT_MARKER);
        hideDestinationLine();

        // Route
        getDataProvider().setPositionButtonLocked(false);
        // Tours cannot be edited while navigating, so areTourInformationAvailable is false from
        // here on.
        getDataProvider().setTourEditable(false);

        getScreen().switchState(MapScreen.State.NAVIGATION);

        if (getScreen().getMapViewController() != null) {
            getScreen().getMapViewController().setRouteVisibility(getRoutingController().getRouter(), true);
        }

        updateTrafficEventsVisibility();

        // 3D is requested but applied only when check3DVisibility allows it; the navigation state
        // update task is started last.
        enable3DMode(true);
        updateVehiclePosition();

        requestNavigationDataUpdates();
    }

    public void showCruisingView() {
        showCruisingView(true);
    }

    /**
     * Clears the route, every destination-related marker and both lines; tour station markers are
     * not cleared here.
     */
    private void showCruisingView(boolean unlockPositionButton) {
        hideRoute();
        updatePerspective();

        hidePoisOfTypes(DynamicPoiType.DESTINATION_MARKER, DynamicPoiType.FINAL_DESTINATION_MARKER, DynamicPoiType.ENTRY_POINT_MARKER, DynamicPoiType.ROADBLOCK_MARKERS, DynamicPoiType.FINAL_ENTRY_POINT_MARKER);
        hideDestinationLine();
        hideFinalDestinationLine();

        if (unlockPositionButton) {
            getDataProvider().setPositionButtonLocked(false);
        }

        if (getDelegateComponent() != null && getDelegateComponent().mapCruisingDelegate() != null) {
            // The SDK navigation state is refreshed before the cruising delegate reads it; the
            // update count is the sum of extra and map updates.
            getSdkManager().getNavigationState().updateNavigationState();
            getDelegateComponent().mapCruisingDelegate().updateCruisingData(getSdkManager().getNavigationState());
            getDelegateComponent().mapCruisingDelegate().updateCruisingView();
            getDelegateComponent().mapCruisingDelegate().updateUpdateCount(getDownloadManager().getExtraUpdateCount() + getDownloadManager().getMapUpdateCount());
        }

        getScreen().switchState(MapScreen.State.CRUISING);

        // 3D follows the stored following flag, subject to check3DVisibility inside enable3DMode.
        enable3DMode(getDataProvider().isFollowing());
        updateVehiclePosition();
    }

    public void showAdjustAppearanceView() {
        getScreen().switchState(MapScreen.State.ADJUST_MAP_APPEARANCE);
    }

    public void toggleClearView() {
        // Nothing changes while loading. Entering CLEAR stores the current state; leaving it
        // rebuilds that view. Routing returns without recentring the route. Any other stored state
        // leaves the screen in CLEAR.
        if (getScreen().getState() != MapScreen.State.LOADING_SCREEN) {
            if (getScreen().getState() != MapScreen.State.CLEAR) {
                getDataProvider().setStateBeforeClear(getScreen().getState());
                getScreen().switchState(MapScreen.State.CLEAR);
            } else {
                switch (getDataProvider().getStateBeforeClear()) {
                    case CRUISING:
                        showCruisingView(true);
                        break;
                    case NAVIGATION:
                        showNavigationView();
                        break;
                    case ROUTING:
                        showRoutingView(getRoutingController().getRouteType(), false);
                        break;
                    case DESTINATION:
                        showDestinationView();
                        break;
                    case ADJUST_MAP_APPEARANCE:
                        showAdjustAppearanceView();
                        break;
                    case TOUR_STATIONS:
                        showTourStationView();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void closeDestinationView() {
        closeDestinationView(true, true);
    }

	/**
	 * Stops route updates and clears the selection, remembered ids and drawable location;
	 * resetTour also drops the selected tour and station.
	 */
	void closeDestinationView(boolean refreshLastScreen, boolean resetTour) {
		cancelRouteUpdates();
		deselectDestination();
		getDataProvider().setDeselectedRoadblockId(-1L);
		getDataProvider().setDeselectedFavoriteId(-1L);
		getDataProvider().setDeselectedTrafficId(-1L);
		getDataProvider().setDrawableLocation(null);
		if (resetTour) {
			getDataProvider().setSelectedTour(null);
			getDataProvider().setSelectedTourStation(-1);
		}
		// Go back to routing if the last state before the destination states was routing
		List<MapScreen.State> states = getScreen().getStatesSinceLastDefaultOrCruising();
		boolean fromRouting = false;
		// The states are walked from newest to oldest, skipping DESTINATION entries; the first
		// other state decides. Example: [ROUTING, DESTINATION, DESTINATION] returns to routing,
		// while only DESTINATION entries lead to cruising.
		for (int i = states.size() - 1; i >= 0; i--) {
			MapScreen.State state = states.get(i);
			if (state != MapScreen.State.DESTINATION) {
				if (state == MapScreen.State.ROUTING) {
					fromRouting = true;
				}
				break;
			}
		}
        // During navigation the navigation view is shown again and the map recentres on the
        // vehicle, whatever the history.
        if (isNavigationInProgress()) {
			showNavigationView();
			moveToCurrentPosition();
		} else {
			if (fromRouting) {
				showRoutingView(getRoutingController().getRouteType(), false);
			} else {
				showCruisingView();
			}
		}

		// The back action is always reset; the screen history is cleared only when
		// refreshLastScreen is set.
		getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
		if (refreshLastScreen) {
			getScreenManager().clearScreenHistory();
		}
	}

	public void closeRoutingView() {
		closeRoutingView(true);
	}

	void closeRoutingView(boolean refreshLastScreen) {
		// The selected tour is dropped and route updates stop before cruising is shown; 3D is
		// requested afterwards and only applied when check3DVisibility allows it.
		deselectTour();
		cancelRouteUpdates();
		showCruisingView();
		enable3DMode(true);
		getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
		if (refreshLastScreen) {
			getScreenManager().clearScreenHistory();
		}
	}

	public void closeTourStationsView() {
		closeTourStationsView(true);
	}

	/**
	 * Same steps as closeRoutingView, used when leaving the tour station view.
	 */
	public void closeTourStationsView(boolean refreshLastScreen) {
		deselectTour();
		cancelRouteUpdates();
		showCruisingView();
		enable3DMode(true);
		getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
		if (refreshLastScreen) {
			getScreenManager().clearScreenHistory();
		}
	}

	public void deselectTour() {
		getDataProvider().setSelectedTour(null);
	}

	public void closeRoadblockView() {
		closeRoadblockView(true);
	}

	void closeRoadblockView(boolean refreshLastScreen) {
		// Coming from DESTINATION, only the edge highlight is removed and the destination view is
		// shown again with its drawable location. Otherwise the selection is cleared and the view
		// falls back to navigation, routing (if a route is visible) or cruising.
		MapScreen.State previousState = getScreen().getPreviousState();
		if (previousState != MapScreen.State.DESTINATION) {
			deselectDestination();
		}
		if (previousState == MapScreen.State.DESTINATION) {
			deselectLocation();
			showDestinationView();
			showSelectedLocation(getDataProvider().getDrawableLocation());
		} else {
			if (isNavigationInProgress()) {
				showNavigationView();
				moveToCurrentPosition();
			} else {
				if (getDataProvider().isRouteVisible()) {
					showRoutingView(getRoutingController().getRouteType(), false);
				} else {
					showCruisingView();
				}
			}
		}

		getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
		if (refreshLastScreen) {
			getScreenManager().clearScreenHistory();
		}
	}

	public void closeAdjustMapAppearanceView() {
        // The same fallback order as closeRoadblockView, without clearing the selection, and the
        // history is always cleared here.
        if (getScreen().getPreviousState() == MapScreen.State.DESTINATION) {
			showDestinationView();
			showSelectedLocation(getDataProvider().getDrawableLocation());
        } else if (isNavigationInProgress()) {
            showNavigationView();
            moveToCurrentPosition();
        } else {
            if (getDataProvider().isRouteVisible()) {
                showRoutingView(getRoutingController().getRouteType(), false);
            } else {
                showCruisingView();
            }
        }

		getScreenManager().setBackPressAction(BackPressAction.BACK_PRESS_DEFAULT);
		getScreenManager().clearScreenHistory();
	}

	@Override
	public ScreenManager<?> getScreenManager() {
		return super.getScreenManager();
	}

	private void hidePoisOfTypes(DynamicPoiType... poiTypes) {
		// Each type maps to its hide method; a null array does nothing.
		if (poiTypes != null) {
			for (DynamicPoiType poiType : poiTypes) {
				switch (poiType) {
					case DESTINATION_MARKER:
						hideDestinationMarker();
						break;
					case FINAL_DESTINATION_MARKER:
						hideFinalDestinationMarker();
						break;
					case ENTRY_POINT_MARKER:
						hideEntryPointMarker();
						break;
					case FINAL_ENTRY_POINT_MARKER:
						hideFinalEntryPointMarker();
						break;
					case ROADBLOCK_MARKERS:
						hideRoadblockPois();
						break;
					case TOUR_STATION_MARKERS:
						hideTourMarkers();
						break;
				}
			}
		}
	}

	public boolean areTourInformationAvailable() {
		// Tour data counts only for a selected tour that is still editable.
		return getDataProvider().getSelectedTour() != null && getDataProvider().isTourEditable();
	}

	/**
	 * True only during navigation of a tour.
	 */
	private boolean areRouteInformationAvailable() {
		return getRoutingController().isNavigationInProgress() && getRoutingController().isTour();
	}

	public boolean determineCompassVisibility() {
		// The compass needs a map, a state outside UNSET, ROUTING, ROADBLOCK, CLEAR and
		// LOADING_SCREEN, and, in panel states, landscape or a collapsed panel.
		MapViewController mapViewController = getScreen() != null ? getScreen().getMapViewController() : null;
		boolean mapStateValid =  mapViewController != null;
		boolean compassIsAllowed = mapStateValid && !EnumSet
				.of(MapScreen.State.UNSET, MapScreen.State.ROUTING, MapScreen.State.ROADBLOCK,
						MapScreen.State.CLEAR, MapScreen.State.LOADING_SCREEN).contains(getScreen().getState());
		boolean draggablePanelCollapsed = mapStateValid && (!EnumSet.of(
				MapScreen.State.DESTINATION,
				MapScreen.State.ROUTING,
				MapScreen.State.NAVIGATION).contains(getScreen().getState()) ||
					!isPortrait() || !getScreen().isDraggablePanelExpanded());
		return mapStateValid && compassIsAllowed && draggablePanelCollapsed;
	}

	public boolean determineGpsWarningVisibility() {
		// The warning is shown when the GPS quality is in the not-acceptable set, or when there is
		// no current coordinate and the quality is not simulating; never in UNSET, LOADING_SCREEN
		// or NAVIGATION.
		GpsManager.GpsQuality gpsQuality = getRoutingController().getNavigationState() != null
				? getRoutingController().getNavigationState().gpsQuality : null;

		boolean isGpsQualityOk = LocationManager.NOT_ACCEPTABLE_GPS_QUALITIES.contains(gpsQuality);
		boolean isPositionAvailable = getLocationManager().getCurrentCoordinate() == null
				&& gpsQuality != GpsManager.GpsQuality.QUAL_SIMULATING;
		boolean showGpsWarningOnScreen = !EnumSet.of(MapScreen.State.UNSET, MapScreen.State.LOADING_SCREEN,
				MapScreen.State.NAVIGATION).contains(getScreen().getState());
		return (isGpsQualityOk || isPositionAvailable) && showGpsWarningOnScreen;
	}

	public boolean determineScaleBarVisibility() {
		// The scale bar is hidden in UNSET, ROUTING, NAVIGATION and ROADBLOCK.
		return !EnumSet.of(MapScreen.State.UNSET, MapScreen.State.ROUTING, MapScreen.State.NAVIGATION,
				MapScreen.State.ROADBLOCK).contains(getScreen().getState());
	}

	public boolean determinePositionButtonVisibility() {
		boolean isFollowingPosition = getDataProvider().isFollowing();
		boolean mapStateAllowedInCCView = getScreen() != null && !EnumSet
				.of(MapScreen.State.CLEAR, MapScreen.State.ROUTING, MapScreen.State.ROADBLOCK)
				.contains(getScreen().getState());
		boolean draggablePanelCollapsed = getScreen() != null && (!EnumSet.of(
				MapScreen.State.DESTINATION,
				MapScreen.State.ROUTING,
                MapScreen.State.NAVIGATION).contains(getScreen().getState()) ||
				!isPortrait() || !getScreen().isDraggablePanelExpanded());
		boolean positionButtonLocked = getDataProvider().isPositionButtonLocked();
		// && binds tighter than ||: in cruising without configured vehicle following the button is
		// always shown. Otherwise it needs no following, an allowed state, a collapsed panel or
		// landscape, and no lock.
		return !getConfigurationRepository().isFollowVehicleDuringCruising() && getScreen().getState() == MapScreen.State.CRUISING
				|| !isFollowingPosition && mapStateAllowedInCCView && draggablePanelCollapsed && !positionButtonLocked;
	}

	public boolean determineRouteButtonVisibility() {
		// Shown only after the route was dragged in ROUTING, with landscape or a collapsed panel,
		// and while the button is not locked.
		boolean mapIsDragged = getDataProvider().wasRouteMoved();
		boolean mapStateAllowed = getScreen() != null && getScreen().getState() == MapScreen.State.ROUTING &&
				(!isPortrait() || !getScreen().isDraggablePanelExpanded());
		boolean routeButtonLocked = getDataProvider().isRouteButtonLocked();
        return mapIsDragged && mapStateAllowed && !routeButtonLocked;
	}

	public boolean determineIntentButtonVisibility() {
		// Shown only when the living activity has a destination intent and no navigation runs.
		return getSharedManager() != null && getSharedManager().getLivingInstance() != null
				&& getSharedManager().getLivingInstance().doesDestinationIntentExist()
					&& !getRoutingController().isNavigationInProgress();
	}

	public boolean determineNextStationPanelVisibility() {
		// Shown for tours during navigation while the panel is collapsed; isMinimized already
		// includes isNavigating.
		boolean isTour = getRoutingController().isTour();
		boolean isNavigating = getScreen() != null && getScreen().getState() == MapScreen.State.NAVIGATION;
		boolean isMinimized = isNavigating && !getScreen().isDraggablePanelExpanded();
        return isTour && isNavigating && isMinimized;
	}

	private boolean check3DVisibility() {
		// 3D needs the setting and either navigation, or cruising after detected movement with
		// vehicle following configured.
		boolean should3DBeActivated = getSettings().is3dMode();
		boolean isStateValid = getScreen().getState() == MapScreen.State.NAVIGATION || (getScreen().getState() == MapScreen.State.CRUISING
				&& getDataProvider().getMovementsDetected() && getConfigurationRepository().isFollowVehicleDuringCruising());
		return should3DBeActivated && isStateValid;
	}

	public void updateButtonSize() {
		getScreen().updateButtonSize();
	}

	public void startNavigationClicked() {
		// Starting from the button always turns demo mode off first.
		getDataProvider().setDemoMode(false);
		startNavigation();
	}

	public void onTrafficButtonClicked() {
		getSharedManager().getInternalCommunicationsManager().TrafficDelegate_resetState();
		getScreenManager().showTrafficScreen();
	}

	public void onShowDestination() {
		// Only during navigation. With stations the user chooses in a dialog whose boolean answer
		// becomes forNextStation; otherwise the final destination is shown.
		if (isNavigationInProgress()) {
			if (getRoutingController().stationsExist()) {
				getNotificationManager().showDialog(NotificationManager.DialogType.CHOOSE_DESTINATION,
						this::showDestinationDialog);
			} else {
				showDestinationDialog(false);
			}
		}
	}

	private void showDestinationDialog(boolean forNextStation) {
		// The next station uses the navigation state's location index, the final one the last tour
		// index; index 0 (the start) and out-of-range indexes show a toast instead. Example: 4
		// locations give final index 3.
		if (isNavigationInProgress()) {
			Location destination;
			Tour tour = getRoutingController().getTour();
			int destinationIndex;
			if (forNextStation) {
				destinationIndex = getRoutingController().getNavigationState().indexOfLocation;
			} else {
				destinationIndex = tour.getLocationCount() - 1;
			}
			if (destinationIndex > 0 && destinationIndex < tour.getLocationCount()) {
				destination = tour.getLocation(destinationIndex);
			} else {
				if (forNextStation) {
					getNotificationManager().showToast(NotificationManager.ToastType.NO_NEXT_TOUR_STATION);
				} else {
					getNotificationManager().showToast(NotificationManager.ToastType.NO_LAST_TOUR_STATION);
				}
				return;
			}

			// Tours show the station as a new location; single routes show the routing
			// controller's destination location, while the detail text still comes from the tour
			// location's type.
			DrawableLocation drawableLocation = getRoutingController().isTour()
					? new DrawableLocation(destination.getName(), destination, destination.getType(), getTranslationManager())
					: getRoutingController().getDestinationLocation();
			String info = getTranslationManager().getDetailedDestinationInfo(destination.getType());
			getNotificationManager().showRouteDestinationDialog(drawableLocation, info);
		}
	}

	public void showDestinationLocation(DrawableLocation location) {
		// Only the drawable location is replaced and the map moved; markers and view state are
		// left unchanged.
		getDataProvider().setDrawableLocation(location);
		enablePositionFollowing(false);
		moveToSelectedAddressWithAnimation(location.getCoordinate());
	}

	public boolean isNight() {
		Settings settings = getSettings();
		// With AUTO_OS the device's night mode decides; otherwise the map view's own night mode,
		// false without a map.
		if (settings != null && getSettings().getNightMode() == ThemeUpdate.AUTO_OS) {
			return getDeviceManager() != null
					&& getDeviceManager().getNightMode() == de.talvivio.localion.DesignManager.NightMode.NIGHT;
		} else {
			return getScreen().getMapViewController() != null
					&& getScreen().getMapViewController().getNightMode();
		}
	}

	/**
	 * False when no routing controller exists.
	 */
	public boolean isNavigationInProgress() {
		return getRoutingController() != null &&
				getRoutingController().isNavigationInProgress();
	}

	public void setHideFabPos(boolean posAvailable) {
		// true locks, and so hides, the position button.
		getDataProvider().setPositionButtonLocked(posAvailable);
	}

	public void updateVehiclePosition() {
        MapViewController mapViewController = getScreen() != null ? getScreen().getMapViewController() : null;
        // Sets the screen fractions where the followed vehicle is placed. With fixed north it
        // stays at the centre (0.5/0.5). Otherwise its y is 0.8, 0.7 in portrait cruising, or
        // during navigation derived from the panel header.
        if (mapViewController != null) {
			double startVPx;
			double startVPy = 0.5;
			double endVPx = 0.5;
			double endVPy = 0.5;
			if (!mapViewController.getFixedNorth()) {
				startVPy = 0.8;
				if (isNavigationInProgress()) {
					int fabSize = getDesignManager() != null ? getDesignManager().getEnormousSpace() : 0;
					int drivingTextBoxSize = getDesignManager() != null ? getDesignManager().getScaledDynamicPoiSize(48) : 48;
					// In landscape the FAB space is subtracted and in portrait added, and the
					// driving text box height is added in both cases.
					fabSize = (!isPortrait() ? -fabSize : fabSize);
					fabSize += drivingTextBoxSize;
					double currentPos = getHeaderPosition(fabSize);
					// 0 means the window height is unknown; 0.7 in portrait or 0.8 in landscape is
					// used instead.
					currentPos = currentPos == 0 ? (isPortrait() ? 0.7 : 0.8) : currentPos;
					startVPy = currentPos;
				} else if (isPortrait()) {
					startVPy = 0.7;
				}
			}
			// In landscape navigation the vehicle is centred in the map area beside the panel: a
			// panel width of 40 gives 0.4 + 0.3 = 0.7.
			if (isNavigationInProgress() && !isPortrait()) {
				// Center horizontally in the map area beside the navigation panel
				double panelWidthShare = getSettings().getNavigationPanelWidth() / 100.f;
				startVPx = panelWidthShare + (1.0 - panelWidthShare) / 2;
				endVPx = startVPx;
			} else {
				startVPx = 0.5;
			}

            mapViewController.setMapCenterForPoiFollowing(startVPx, startVPy, endVPx, endVPy);
        }
	}

	private double getHeaderPosition(int viewHeight) {
		// 1 minus the share of header and view height: a window of 2000 with a header of 200 and a
		// view of 200 gives 0.8. Returns 0 without a window height.
		double windowHeight = getScreenManager() != null ? getScreenManager().getScreenHeight() : 0;
		double handleHeight = getScreen().getDraggablePanel() != null ? getScreen().getDraggablePanel().getHeaderHeight() : 0;
		return windowHeight != 0 ? 1.0 - ((handleHeight + viewHeight) / windowHeight) : 0;
	}

	public boolean areCruisingInformationAvailable() {
		// The cruising text must not be null.
		return !getDataProvider().getCruisingText().isEmpty();
	}

	public void setMapProvider(final MapProvider mapProvider) {
        // The same provider with a live layer is kept. Otherwise any old layer is removed and
        // closed and the pair cleared. A non-null provider then gets a new layer, stored with its
        // key; null only removes the old one.
        final MapViewController mapViewController = getScreen().getMapViewController();
        if (mapViewController != null) {
			Pair<MapProvider, MapTileProvider> pair = getDataProvider().getTileProvider();
			if (pair != null) {
				MapTileProvider mapTileProvider = pair.getValue();
				if (pair.getKey().equals(mapProvider) && mapTileProvider != null) {
					return;
				} else {
					if (mapTileProvider != null) {
						mapViewController.removeCustomLayer(mapTileProvider);
						mapTileProvider.close();
					}
					getDataProvider().setTileProvider(null);
				}
			}

			if (mapProvider != null) {
                MapTileProvider mapTileProvider = mapProvider.createMapTileProvider(mapViewController);
				getDataProvider().setTileProvider(Pair.of(mapProvider, mapTileProvider));
                mapViewController.addCustomLayer(mapTileProvider, true);
            }
        }
	}

	public void setNavigationContinuable(boolean isContinuable) {
		// The current demo flag is stored with it, so a resumed navigation can start in the same
		// mode.
		getSettings().setNavigationContinuable(isContinuable);
		getSettings().setDemoNavigation(getDataProvider().isDemoMode());
	}

	public int getDestinationType() {
		return getDataProvider().getDestinationType();
	}

	public void checkResumingRoute() {
		// A resume is offered only while the router is idle, no navigation runs and the setting is
		// on; when the setting is on but another condition blocks it, this is logged.
		boolean isCalculating = getRoutingController().getRouter() != null &&
				getRoutingController().getRouter().getRoutingState() != Router.RoutingState.IDLE;
		boolean isNavigating = isNavigationInProgress();
		if (isCalculating || isNavigating || !getSettings().isNavigationContinuable()) {
			if (getSettings().isNavigationContinuable()) {
				getSharedManager().log(LogTag.MAP_TAG, "did not continue navigation though is set in app " +
						"settings, route calculation in progress: " + isCalculating + ", navigation in progress: " + isNavigating);
			}
			return;
		}

		// The last recent location is the destination offered. Any dialog answer clears the
		// continuable setting, and navigation starts only when the callback's boolean is true,
		// with the demo flag read before the dialog.
		DrawableLocation lastRecentLocation = getInternalCommunicationsManager().RecentLocation_getLastElement();
		if (lastRecentLocation != null) {
			final DrawableLocation drawableLocation = lastRecentLocation;
            final boolean isDemo = getSettings().isDemoNavigation();
            getNotificationManager().showDialog(NotificationManager.DialogType.RESUME_NAVIGATION, (isDemoMode) -> {
                setNavigationContinuable(false);
                if (isDemoMode) {
                    getScreenManager().showNavigationTo(drawableLocation, isDemo, true);
                }
            });
        }
	}

	public void showNextTourStationDialog() {
		// With the start included, location indexes are one ahead. Example: next index 2 with 5
		// locations shows station 3 with location 3 and previous location 2. Without the start,
		// index 2 shows station 3 with location 2 and previous location 1.
		int index = getRoutingController().getNextDestinationIndex();
		Tour tour = getRoutingController().getTour();
		if (tour == null) {
			return;
		}
        if (getRoutingController().isStartIncluded()) {
            if (index >= 1) {
                if (tour.getLocationCount() <= index + 1) {
                    return;
                }
                getNotificationManager().showTourStationInformationDialog(index + 1, tour.getLocation(index + 1), tour.getLocation(index));
            } else {
                // An index below 1 shows the first station, location 1 with the start included or
                // location 0 without.
                if (tour.getLocationCount() >= 2) {
                    getNotificationManager().showTourStationInformationDialog(1, tour.getLocation(1), true);
                }
            }
        } else {
            if (index >= 1) {
                if (tour.getLocationCount() <= index) {
                    return;
                }

                getNotificationManager().showTourStationInformationDialog(index+1, tour.getLocation(index), tour.getLocation(index-1));
            } else {
                if (tour.getLocationCount() >= 1) {
                    getNotificationManager().showTourStationInformationDialog(1, tour.getLocation(0), true);
                }
            }
        }
	}

	public void searchAroundSelectedPosition() {
		// Searches around the drawable coordinate with the settings radius, or 70 without
		// settings; without a selection it returns to cruising.
		if (getSdkManager() != null && getScreenManager() != null
				&& getDataProvider().getDrawableLocation() != null) {
			getScreenManager().showReverseGeoCodingScreen(getDataProvider().getDrawableLocation().getCoordinate(),
					getSettings() != null ? getSettings().getSearchAroundRadius() : 70,
					100, false);
		} else {
			showCruisingView();
		}
	}

	public void setWindInformation(double speed, String unit, int direction) {
		getDataProvider().setWindSpeed(speed);
		getDataProvider().setWindSpeedUnit(unit);
		getDataProvider().setWindDirection(direction);
		// The update time is stored so windDirectionButtonClicked can pass it along with the
		// stored values.
		getDataProvider().setWindUpdateTime(new Date());
		getScreen().windDirectionShouldChange(speed, unit, direction);
	}

	public void windDirectionButtonClicked() {
		// Passes the stored time, speed, unit and direction to the living activity's wind update
		// request.
		getLivingInstance().requestWindUpdate(getDataProvider().getWindUpdateTime(), getDataProvider().getWindSpeed(),
				getDataProvider().getWindSpeedUnit(), getDataProvider().getWindDirection());
	}

	public void enableShowCurrentStreetInCruising(boolean enable) {
		getScreen().enableShowCurrentStreetInCruising(enable);
	}
}
