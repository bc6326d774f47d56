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

/**
 * Map screen delegate. It handles lifecycle, back presses, routing callbacks, map touches and map
 * perspective selection, and forwards pause, resume and stop to the sub-delegates that exist.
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
    * Used as the direction when no navigation state gives an angle. It is a marker value, not an
    * angle in radians.
    */
   private static final double KEEP_CURRENT_DIRECTION = -1f;

   private static final float  POI_ALIGNMENT_CENTER  = 0.5f;
   private static final float  POI_ALIGNMENT_BOTTOM  = 1f;

   // endregion

   // region == Constructor(s) ===========================================================================================================================

   @Inject
   public MapDelegate(MapDataProvider dataProvider)
   {
      super(dataProvider);
   }

   // endregion

   // region == Getter and Setter ========================================================================================================================

   @Override
   public MapScreen getScreen()
   {
      return getScreenManager().getMapScreen();
   }

   // endregion

   // region == Callback-Methods =========================================================================================================================

   @Override
   public void onPause()
   {
      // Map listeners stay attached through a pause while navigation runs. Otherwise they are
      // cleared here, and onResume adds them again.
      if (getRoutingController() != null && !getRoutingController().isNavigationInProgress() && getScreen().getMapViewController() != null)
      {
         getScreen().getMapViewController()
                    .clearAllListeners();
      }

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
      // The layer is removed from the map before it is closed. Only the provider part is dropped;
      // the key is kept so onResume can restore the same map provider through setMapProvider.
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

   public void onStart()
   {
      // The loading screen is only forced on the first start. onResume clears the first-start
      // flag, so later starts keep the current state.
      if (getDataProvider().isFirstStart())
      {
         getScreen().switchState(MapScreen.State.LOADING_SCREEN);
      }
   }


   @Override
   public void onResume()
   {
      // This block runs once per delegate. It loads POIs and road blocks and schedules the stored
      // settings.
      if (getDataProvider().isFirstStart())
      {
         log(LogTag.MAP_TAG,
             "Load contents on first start");
         createPois();
         loadRoadBlocks();
         // The task repeats until the terminator is cancelled. Stored map, vehicle and advanced
         // settings are applied once a settings controller exists, and the repeats stop after
         // that.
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
         // The flag is cleared right away, not when the settings task finishes. A second onResume
         // before then does not schedule the task again.
         getDataProvider().setFirstStart(false);
         enablePositionFollowing(getConfigurationRepository().isFollowVehicleDuringCruising());

         if (!getLocationManager().isGpsActivated())
         {
            getNotificationManager().showDialog(NotificationManager.DialogType.ACTIVATE_GPS,
                                                new ActivateGPSDialogNotificationDecisionHandler(getSharedManager()));
         }
         updateAvailablePerspectives();
         // Marks the perspective as changed so the block further down applies the stored
         // perspective during this same resume.
         getDataProvider().setPerspectiveSettingChanged(true);
      }
      addMapListener();
      log(LogTag.MAP_TAG,
          "Current screen state is " + getScreen().getState());
      // Loading and unset states only start the loading visualisation. Every other state runs the
      // map task.
      if (getScreen().getState() == MapScreen.State.LOADING_SCREEN || getScreen().getState() == MapScreen.State.UNSET)
      {
         getScreen().startMapLoadingVisualisation();
      }
      else if (getScreen().getState() != MapScreen.State.UNSET)
      {
         runMapTask();
      }
      getScreen().reevaluateGpsWarningVisibility();
      // The map only jumps to the vehicle while navigating, and not in destination or road block
      // views, where the user is looking at another place.
      if (isNavigationInProgress() && !EnumSet.of(MapScreen.State.UNSET, MapScreen.State.DESTINATION, MapScreen.State.ROADBLOCK)
                                               .contains(getScreen().getState()))
      {
         moveToCurrentPosition();
      }
      updateTrafficEventsVisibility();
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

      if (getDataProvider().isPerspectiveSettingChanged())
      {
         updatePerspective();
         getDataProvider().setPerspectiveSettingChanged(false);
      }

      if (getDataProvider().getTileProvider() != null)
      {
         setMapProvider(getDataProvider().getTileProvider()
                                         .getKey());
      }

      // Campaigns are only offered on Android and only in cruising state, posted with a 100 ms
      // delay.
      if (getSharedManager() instanceof AndroidManager && getScreen().getState() == MapScreen.State.CRUISING)
      {
         getSharedManager().runOnOSThread(() -> ((AndroidManager) getSharedManager()).getMarketingController()
                                                                                     .showCampaignsIfAvailable(false),
                                          100L);
      }
   }

   /**
    * Same campaign check as in onResume, for entering cruising state while resumed.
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
      // Returning to the previous screen closes the open panel with a false flag, and the press
      // always counts as handled. Routing is only closed while a route is visible.
      if (getScreenManager().getBackPressAction() == BackPressAction.BACK_PRESS_FROM_MAP_TO_PREVIOUS)
      {
         getScreenManager().showPreviousScreen();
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
      // States without a case return true without reacting (loading screen), or false (unset and
      // any other state), which leaves the back press unhandled.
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
            // During an active navigation the back press asks first. Navigation stops only when
            // the user confirms, and the press is consumed either way. Without a navigation in
            // progress the screen just returns to cruising.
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
               getScreen().switchState(MapScreen.State.CRUISING);
            }
            return true;

         case CLEAR:
            toggleClearView();
            return true;

         case LOADING_SCREEN:
            // Rückgabe keine Reaktion
            return true;

         case UNSET:
         default:
            return false;
      }
   }

   @Override
   public void onRoutingProgress(Router router,
                                 float progress)
   {
      // The progress is shown in percent and the cast truncates, so 0.425 becomes 42.
      getScreen().showRouteCalculationProgress(true,
                                               (int) (progress * 100f));
   }

   @Override
   public void onRoutingFinished(Router router)
   {
      getScreen().showRouteCalculationProgress(false,
                                               0);
      // A null router means no result. The screen falls back to the cruising view.
      if (router != null)
      {
         Router.TourStatistics tourStatistics = router.getStatistics();
         Map<String, Double> params = new HashMap<>();
         // A missing or empty route is reported as an invalid destination. No duration, distance
         // or statistics are stored for it.
         if (tourStatistics == null || tourStatistics.routeCoordinates.length <= 0)
         {
            getNotificationManager().showDialog(NotificationManager.DialogType.NO_VALID_DESTINATION);
         }
         else
         {
            getDataProvider().setDurationToDestination(tourStatistics.duration);
            getDataProvider().setDistanceToDestination(tourStatistics.length);
            getInternalCommunicationsManager().MapRoutingDelegate_updateRouteStats(tourStatistics,
                                                                                   getRoutingController().getTour());
            params.put(AnalyticEvents.Param.ROUTE_LENGTH.name(),
                       tourStatistics.length);
            getSharedManager().logEvent(AnalyticEvents.Event.ROUTING_FINISHED.name(),
                                        null,
                                        null,
                                        params);
            getDataProvider().setSelectedTour(getRoutingController().getTour());
            getDataProvider().setSelectedTourStation(-1);
            // Auto start is one-shot: the flag is cleared before startNavigation, so the next
            // route result shows the routing view again.
            if (getDataProvider().isAutoStartEnabled())
            {
               getDataProvider().setSelectedTour(router.getTour());
               getDataProvider().setSelectedTourStation(-1);
               getDataProvider().setAutoStartEnabled(false);
               startNavigation();
               // Tours get station markers. A single destination gets its own marker. Without a
               // display destination all destination markers and the line are hidden so none stay
               // from an earlier route.
               if (getRoutingController().isTour())
               {
                  generateTourMarkers(router.getTour(),
                                      getRoutingController().isStartIncluded());
               }
               else if (getRoutingController().getDisplayDestination() != null)
               {
                  moveFinalDestinationMarkerTo(getRoutingController().getDisplayDestination()
                                                                     .getPoint());
                  // The entry point marker and the connecting line are only shown when a line fits
                  // between the display point and the navigation destination. Otherwise both are
                  // hidden.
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
               showRoutingView(getRoutingController().getRouteType(),
                               true);
            }
         }
      }
      else
      {
         showCruisingView();
      }
   }

   @Override
   public void onMapClick(Object sender,
                          MapViewController.MapTouchEvent event)
   {
      // Only a long press selects. The current destination and action are reset before the touched
      // objects are processed, and the road block, favorite and traffic selections are refreshed
      // afterwards. A short tap first closes quick settings. Only when none are open does it
      // toggle the clear view, never in unset, road block or navigation state, or while the drawer
      // opens.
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
      // getScreen goes through the screen manager, so nothing runs while there is none.
      if (getScreenManager() != null)
      {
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
      // The new mode must be stored before updateAvailablePerspectives reads it.
      getDataProvider().setFollowing(following);
      updateAvailablePerspectives();
      getScreen().showPositionButton(determinePositionButtonVisibility());
      getScreen().reevaluateScaleBarVisibility();
   }

   /**
    * Builds the ordered perspective list the compass cycles through and keeps the selection valid.
    * Stored indices refer to this order. Without following: travel direction, north aligned. With
    * following: 3D only when movement was detected or navigation runs, then travel direction and
    * north fixed. User rotations always come last. Following while moving, with two user
    * rotations, gives five entries: 3D, travel, north fixed, rotation 1, rotation 2.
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

      // On the first build the saved setting picks the index, and fixed-degree entries must also
      // match the saved title. North aligned and north fixed stand in for each other, because each
      // list holds only one of them. With no match the index stays 0.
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
         // On later builds the previous selection is kept. The stored index must point into the
         // old list. An entry matches on perspective and direction, so a user rotation is kept by
         // its degree value. North aligned and north fixed swap when the follow mode changes.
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
      // List and index are stored together so the index always refers to the stored list.
      getDataProvider().setMapPerspectives(availablePerspectives);
      getDataProvider().setCurrentMapPerspectiveIndex(newIndex);
   }

   /**
    * One fixed-degree perspective per configured rotation, titled with its key. The values are
    * degrees; updatePerspective converts them to radians. Their order is the map's iteration
    * order.
    */
   private List<MapPerspective> getUserPerspectives()
   {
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
      // Clicks within TIME_UNLOCK_COMPASS_DELAY of the last accepted click are ignored. Only
      // accepted clicks move the time stamp.
      if ((System.currentTimeMillis() - getDataProvider().getCompassClickStamp()) >= Duration.TIME_UNLOCK_COMPASS_DELAY)
      {
         getDataProvider().setCompassClickStamp(System.currentTimeMillis());
         List<MapPerspective> availablePerspectives = getDataProvider().getMapPerspectives();
         int currentPerspectiveIndex = getDataProvider().getCurrentMapPerspectiveIndex();
         boolean followMode = getDataProvider().isFollowing();
         // Position following is requested when following is active, and also in cruising when
         // following the vehicle during cruising is configured off.
         boolean willFollowPosition = (getScreen().getState() == MapScreen.State.CRUISING &&
                                       !getConfigurationRepository().isFollowVehicleDuringCruising()) || followMode;

         // Without user rotations a click steps to the next entry and wraps around. With three
         // entries, index 2 goes to (2 + 1) % 3 = 0. With user rotations a choice dialog opens
         // instead.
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
            // One label per entry, in list order, so the dialog index is also the list index.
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
                                                                                         // Types without a label still get an entry, so the
                                                                                         // indices stay aligned.
                                                                                         return "";
                                                                                   }
                                                                                })
                                                                           .collect(Collectors.toList()),
                                                      currentPerspectiveIndex,
                                                      (index,
                                                       value) ->
                                                      {
                                                         // The index is the one captured at click time.
                                                         // Choosing the current entry again changes nothing.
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
      updatePerspective(getDataProvider().isFollowing());
   }

   public void updatePerspective(boolean followMode)
   {
      List<MapPerspective> availablePerspectives = getDataProvider().getMapPerspectives();

      // The list is built on demand when no perspectives exist yet.
      if (availablePerspectives == null || availablePerspectives.isEmpty())
      {
         updateAvailablePerspectives();
         availablePerspectives = getDataProvider().getMapPerspectives();
      }

      Perspective activePerspective = getSettings().getPerspective();
      String activeUserPerspectiveTitle = getSettings().getPerspectiveTitle();
      // Finds the entry for the saved setting. Fixed-degree entries must also match the saved
      // title, because several share that perspective type.
      MapPerspective newPerspective = availablePerspectives.stream()
                                                           .filter(availablePerspective -> availablePerspective.getPerspective() ==
                                                                                           activePerspective &&
                                                                                           (( activePerspective == Perspective.FIXED_DEGREES && availablePerspective.getTitle()
                                                                                                                                      .equals(
                                                                                                                                         activeUserPerspectiveTitle) ) ||
                                                                                            activePerspective != Perspective.FIXED_DEGREES))
                                                           .findFirst()
                                                           .orElse(null);
      // Without following, the list holds north aligned instead of north fixed, so a saved north
      // fixed setting maps to it.
      if (newPerspective == null && activePerspective == Perspective.NORTH_FIXED && availablePerspectives.contains(MapPerspective.NORTH_ALIGNED))
      {
         newPerspective = MapPerspective.NORTH_ALIGNED;
      }

      // When nothing matches, neither the map nor the stored index changes.
      if (newPerspective != null)
      {
         updatePerspective(newPerspective,
                           false,
                           followMode);
         getDataProvider().setCurrentMapPerspectiveIndex(availablePerspectives.indexOf(newPerspective));
      }
   }

   private void updatePerspective(MapPerspective newPerspective,
                                  boolean willFollowPosition,
                                  boolean followMode)
   {
      // The direction is read before posting. Perspectives without their own direction use the
      // navigation angle, or keep the current direction when there is no navigation state.
      double currentDirection = (getRoutingController() != null && getRoutingController().getNavigationState() != null) ?
                                getRoutingController().getNavigationState().angle : KEEP_CURRENT_DIRECTION;

      // Map changes are posted to the OS thread. Compass and wind indicators are refreshed after
      // the new perspective is applied.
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
            // Following is switched on again after the perspective change when the caller asked
            // for follow mode.
            if (followMode)
            {
               enablePositionFollowing(true);
            }
         });
   }

   // endregion
}
