/*
 * Drives a dialog for naming and describing a road block taken from the data provider. It suggests
 * a name and description when none are stored, and validates typed names against emptiness,
 * allowed characters and existing names. It reports errors to the screen through updateError,
 * where null clears them, and saves the result on confirmation. A road block with a non-empty name
 * counts as created.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBDelegate;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.RoadBlockDialogDataProvider;
import de.talvivio.navigator.objects.RoadBlockWrapper;
import de.talvivio.navigator.screens.RoadBlockDialogScreen;
import de.talvivio.navigator.utils.SimpleTextUtils;

import javax.inject.Inject;

@ActivityScope
public class RoadBlockDialogDelegate extends LBDelegate<RoadBlockDialogScreen, RoadBlockDialogDataProvider> 
{
    @Inject
    public RoadBlockDialogDelegate(RoadBlockDialogDataProvider dataProvider)
    {
        super(dataProvider);
    }

    @Override
    public RoadBlockDialogScreen getScreen() {
        return getScreenManager().getRoadBlockDialogScreen();
    }

    public RoadBlockWrapper getRoadBlock() {
        return getDataProvider().getRoadBlock();
    }

    public boolean isRoadBlockCreated()
    {
        return getRoadBlock() != null && getRoadBlock().getName() != null && !getRoadBlock().getName().isEmpty();
    }

    public String getRoadBlockName() {
        if(isRoadBlockCreated()) { // edit name
            return getRoadBlock().getName();
        } else { // new name
            // get name and check if it is already in use
            String roadBlockName = getSuggestedName();
            // The returned version is appended in parentheses, so a suggestion "Main St" with
            // version "2" becomes "Main St (2)"; a null or empty version keeps the bare
            // suggestion.
            String nextVersion = getInternalCommunicationsManager().RoadBlock_getNextVersionForName(roadBlockName);
            return nextVersion != null && !nextVersion.isEmpty() ? roadBlockName + " (" + nextVersion + ")" : roadBlockName;
        }
    }

    /**
     * The blocked edge wins over the polygon when both are set; with no road block or neither
     * shape, the translated generic name is used.
     */
    private String getSuggestedName(){
        if(getRoadBlock() != null) {
            if(getRoadBlock().getBlockedEdge() != null) { // edge
                return SimpleTextUtils.getSuggestedRoadBlockNameForLocation(getSdkManager().createNewLocation(getRoadBlock().getBlockedEdge().getCoordinate()), getTranslationManager());
            } else if (getRoadBlock().getBlockedPolygon() != null) { // polygon
                return SimpleTextUtils.getSuggestedRoadBlockNameForCoordinates(getRoadBlock().getBlockedPolygon().getCoordinates(), getSdkManager(), getTranslationManager());
            }
        }
        return getTranslationManager().getString("lb_string_roadblock_name");
    }

    public String getRoadBlockDescription()
    {
        if(getRoadBlock() != null) {
            // The description is read without a null check, so it must be non-null here; an empty
            // one leads to a text derived from the edge's city or the polygon's coordinates.
            if (!getRoadBlock().getDescription().isEmpty()) {
                return getRoadBlock().getDescription();
            } else {
                if (getRoadBlock().getBlockedEdge() != null) { // edge
                    return SimpleTextUtils.getCityOf(getRoadBlock().getBlockedEdge().getCoordinate(), true);
                } else if (getRoadBlock().getBlockedPolygon() != null) { // polygon
                    return SimpleTextUtils.getSuggestedRoadBlockDescriptionForCoordinates(getRoadBlock().getBlockedPolygon().getCoordinates(), getTranslationManager());
                }
            }
        }
        // Reached with no road block, or with an empty description and neither an edge nor a
        // polygon.
        return "";
    }

    public void validateInput(final String input)
    {
        // Keeping the current name lets re-entering the unchanged name of a created road block
        // pass the duplicate check below.
        String oldRoadBlockName = getRoadBlock() != null ? getRoadBlock().getName() : "";

        if (input.isEmpty()) {
            // Name is not filled
            getScreen().updateError(getTranslationManager().getString("lb_string_invalid_title_empty"));
        } else if (!SimpleTextUtils.isTextSdkValid(input)) {
            // Invalid characters
            getScreen().updateError(getTranslationManager().getString("lb_string_invalid_title_not_allowed_characters"));
        } else if (getInternalCommunicationsManager().RoadBlock_nameExists(input) && (!input.equals(oldRoadBlockName) || !isRoadBlockCreated())) {
            // Title already exists
            getScreen().updateError(getTranslationManager().getString("lb_string_invalid_title_exists"));
        } else {
            // Input is valid
            getScreen().updateError(null);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean onBackPressed() {
        // hide keyboard and go back
        getScreenManager().showKeyboard(null, false);
        return false;
    }

    public void onConfirmation(String name, String description) {
        // getRoadBlock must be non-null because its id is read directly; the rename is sent before
        // the keyboard is hidden and the dialog goes back through the shared manager.
        getInternalCommunicationsManager().RoadBlock_renameEntry(getRoadBlock().getId(), name, description);

        // hide keyboard and go back
        getScreenManager().showKeyboard(null, false);
        getSharedManager().onBackPressed();
    }

}
