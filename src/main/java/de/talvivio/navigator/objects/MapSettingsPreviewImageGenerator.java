/*
 * Produces preview images for map settings by temporarily changing the shared map view.
 * generateImage first captures the map's location, 3D mode, direction and fixed direction into
 * static fields, then adjusts the map for the setting named by tag and id. For the view-mode
 * setting it hands back a bundled drawable and restores the map at once. For the other settings it
 * registers a listener, asks the controller to paint, decodes the returned bytes and then restores
 * the map. onLeaveScreen drops a pending listener and restores the captured state.
 */
package de.talvivio.navigator.objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;

import de.talvivio.localion.location.GeoCoord;
import de.talvivio.localion.map.MapViewController;
import de.talvivio.localion.poi.DynamicPoi;
import de.talvivio.navigator.R;
import de.talvivio.navigator.constants.Perspective;
import de.talvivio.navigator.interfaces.ImageGenerator;
import de.talvivio.navigator.managers.AndroidManager;

public class MapSettingsPreviewImageGenerator implements ImageGenerator {
    private final MapViewController mapViewController;
    private final AndroidManager sharedManager;

    /**
     * The only listener whose callback may restore the map. It is replaced on each generateImage
     * call.
     */
    private MapViewController.OnGetImageListener currentImageListener;

    /** used to store the current situation (before the preview images are painted) */
    private static GeoCoord previousLocation;
    /**
     * These fields are static, so all instances share one captured state. A non-null
     * previousLocation marks a capture that still awaits its restore.
     */
    private static double previousDirection;
    private static boolean previous3d;
    private static boolean previousDirectionFixed;



    public MapSettingsPreviewImageGenerator(MapViewController mapViewController, AndroidManager sharedManager) {
        this.mapViewController = mapViewController;
        this.sharedManager     = sharedManager;
    }



    @Override
    public void generateImage(String tag, int id, int imageWidth, int imageHeight, Consumer<Drawable> onNewImageConsumer) {
        // remove previous image listener and prepare the map for the preview
        mapViewController.removeOnGetImageListener(currentImageListener);
        // Detaching the earlier listener first keeps an older paint request from reaching its
        // consumer through this controller.
        currentImageListener = null;
        setupPreviewImage(tag, id, this.sharedManager, this.mapViewController);

        // tag must be non-null. Ids 0, 1 and 2 select north-aligned, direction-of-travel and 3D;
        // any other id delivers null and returns before any restore.
        if (tag.equals("VIEW_MODE_SETTING")) { // view mode: use default images
            Perspective perspective;
            switch (id) {
                case 0:
                    perspective = Perspective.NORTH_ALIGNED;
                    break;
                case 1:
                    perspective = Perspective.DIRECTION_OF_TRAVEL;
                    break;
                case 2:
                    perspective = Perspective.MODE_3D;
                    break;
                default:
                    onNewImageConsumer.accept(null);
                    return;
            }
            int drawableId;
            // Only three perspectives reach this switch, so default stands for MODE_3D.
            switch (perspective) {
                case NORTH_ALIGNED:
                    drawableId = R.drawable.orientation_north;
                    break;
                case DIRECTION_OF_TRAVEL:
                    drawableId = R.drawable.orientation_2d;
                    break;
                default:
                    drawableId = R.drawable.orientation_3d;
                    break;
            }
            onNewImageConsumer.accept(ContextCompat.getDrawable(sharedManager.getContext(), drawableId));
            // The bundled image needs no painting, so the map is restored right after the consumer
            // receives it.
            resetPreviousSituation(tag, id, this.sharedManager, this.mapViewController);
        }
        else {  // map style/dark mode/background: generate image from map controller
            currentImageListener = new MapViewController.OnGetImageListener() {
                @Override
                public void onGetImage(Object imageGenerator, byte[] imageData) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.outWidth = imageWidth;
                    options.outHeight = imageHeight;

                    // The painted image arrives as encoded bytes and is wrapped in a
                    // BitmapDrawable with the app's resources.
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
                    Drawable d = new BitmapDrawable(sharedManager.getContext().getResources(), bitmap);
                    onNewImageConsumer.accept(d);

                    // reset to previous situation
                    if (currentImageListener == this) {
                        // Only the still-current listener restores the map, so a late callback
                        // from a replaced request does not undo a newer preview's setup.
                        resetPreviousSituation(tag, id, sharedManager, mapViewController);
                    }
                }
            };
            mapViewController.addOnGetImageListener(currentImageListener);
            // Painting is scheduled through runOnOSThread only after the listener is registered,
            // so the image callback has a receiver.
            sharedManager.runOnOSThread(() -> mapViewController.paintView(imageWidth, imageHeight), 10L);
        }
    }

    @Override
    public void onLeaveScreen(){
        // reset image-related settings
        if(currentImageListener!=null){
            // Removal and restore are posted to the same OS thread that paintView is scheduled on.
            // The restore does nothing if the map was already restored, because previousLocation
            // is then null.
            sharedManager.runOnOSThread(()-> {
                mapViewController.removeOnGetImageListener(currentImageListener);
                currentImageListener = null;
                resetPreviousSituation(null, 0, sharedManager, mapViewController);
            });
        }
    }


    /**
     * The situation is captured only while previousLocation is null. Once set it is kept until the
     * next restore clears it. Unknown view-mode ids map to MODE_3D, which leaves
     * location and mode unchanged.
     */
    private static void setupPreviewImage(String tag, int id, AndroidManager sharedManager, MapViewController mapViewController) {
        if (previousLocation == null) {
            previousLocation         = mapViewController.getLocation();
            previous3d               = mapViewController.getMode3d();
            previousDirection        = mapViewController.getDirection();
            previousDirectionFixed   = mapViewController.getFixedDirection();
        }

        switch (tag) {
            case "VIEW_MODE_SETTING": {
                Perspective perspective;
                switch (id) {
                    case 0:
                        perspective = Perspective.NORTH_ALIGNED;
                        break;
                    case 1:
                        perspective = Perspective.DIRECTION_OF_TRAVEL;
                        break;
                    default:
                        perspective = Perspective.MODE_3D;
                        break;
                }

                if (perspective != Perspective.MODE_3D) {
                    // Non-3D view modes move the map to the last known coordinates and switch it
                    // to 2D.
                    mapViewController.setLocation(sharedManager.getLocationManager().getLastKnownCoordinates(), -1.0);
                    mapViewController.setMode3d(false);
                    if (perspective == Perspective.NORTH_ALIGNED) {
                        // North-aligned fixes the map to north; direction of travel fixes it to
                        // the position marker's heading instead.
                        mapViewController.setFixedNorth(true);
                    }
                    else{
                        // get vehicle direction
                        if(sharedManager.getDataProviderComponent().mapDataProvider().getPositionMarker() != null ) {
                            // The marker group is locked while the heading is read and unlocked
                            // inside a try, because unlock can throw DynamicPoiUpdateException.
                            // Without a marker, the fixed direction stays as it was.
                            sharedManager.getDataProviderComponent().mapDataProvider().getPositionMarkerGroup().lock();
                            sharedManager.getDataProviderComponent().mapDataProvider().getPositionMarker().getFeatures();
                            mapViewController.setFixedDirection(sharedManager.getDataProviderComponent().mapDataProvider().getPositionMarker().getDirection());
                            try {
                                sharedManager.getDataProviderComponent().mapDataProvider().getPositionMarkerGroup().unlock();
                            } catch (DynamicPoi.DynamicPoiUpdateException ex) {
                                ex.printStackTrace();
                            }
                        }

                    }
                }
                break;
            }

            case "MAP_STYLE_SETTING":
            case "MAP_BACKGROUND_SETTING":
            case "DARK_MODE_SETTING": {
                // Style, background and dark-mode previews all use the last known coordinates in
                // 2D. Other tags change nothing beyond the capture.
                mapViewController.setLocation(sharedManager.getLocationManager().getLastKnownCoordinates(), -1.0);
                mapViewController.setMode3d(false);
                break;
            }
        }
    }


    /**
     * Puts back all four captured values and clears previousLocation, so the next setup captures
     * afresh.
     */
    private static void resetPreviousSituation(String tag, int id, AndroidManager sharedManager, MapViewController mapViewController) {
        if (previousLocation != null) {
            mapViewController.setLocation(previousLocation, -1.0);
            // Position following is turned back on, per the cruising configuration, only when the
            // restored location equals the current last known position.
            if(previousLocation.equals(sharedManager.getLocationManager().getLastKnownCoordinates())){
                sharedManager.getInternalCommunicationsManager().MapScreen_enablePositionFollowing(sharedManager.getConfigurationRepository().isFollowVehicleDuringCruising());
            }
            mapViewController.setMode3d(previous3d);
            mapViewController.setDirection(previousDirection);
            mapViewController.setFixedDirection(previousDirectionFixed);
            previousLocation = null;
        }
    }
}
