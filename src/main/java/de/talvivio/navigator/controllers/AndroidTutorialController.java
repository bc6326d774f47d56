/*
 * Shows one-time overlay tutorials on list rows using MaterialShowcaseView: a single-step hint on
 * a row's drag handle for sorting, and a two-step hint on a swipeable row that imitates the swipe
 * by toggling the row's front and back views. Each sequence is keyed by an identifier that the
 * library uses to remember whether it has already fired. sequencesShownThisSession tracks, for
 * this controller's lifetime, whether a sequence was started and whether it finished.
 * isTutorialVisible, resetAllTutorials and allTutorialsShown read or reset that state, and both
 * tutorials are skipped while the tutorial setting is off.
 */
package de.talvivio.navigator.controllers;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;

import com.woxthebox.draglistview.DragItemAdapter;

import de.talvivio.navigator.R;
import de.talvivio.navigator.adapters.SwipeableEntryViewHolder;
import de.talvivio.navigator.base.LBActivity;
import de.talvivio.navigator.base.LBController;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.NotificationManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseTooltip;

/**
 * This {@link LBController} shows tutorials.
 */
@ActivityScope
public class AndroidTutorialController extends LBController<AndroidManager>
{
	// constants
	private static final String LIST_SORT_TUTORIAL_IDENTIFIER = "SORTING_TUTORIAL";
	/**
	 * These strings also key the library's stored fired state, so renaming one makes that tutorial
	 * show again; allTutorialsShown finds them by reflection.
	 */
	private static final String LIST_SWIPE_TUTORIAL_IDENTIFIER = "SWIPE_TUTORIAL";

	// members
	private final Map<String, Boolean> sequencesShownThisSession;
	private final MaterialShowcaseSequence.OnSequenceItemDismissedListener dismissedListener;

//---------------------------------------------------------------------------------------------------------------------

	@Inject
	public AndroidTutorialController()
	{
		// Per identifier, false marks a sequence started but not yet completed and true one that
		// has finished or had already fired; a missing key means not attempted yet.
		// isTutorialVisible relies on this meaning.
		this.sequencesShownThisSession = new HashMap<>();
		this.dismissedListener = (view, i) -> view.setTarget(null);
	}

//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void onResume() {
		// ignore
	}

//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void onPause() {
		// ignore
	}

//---------------------------------------------------------------------------------------------------------------------

	@Override
	public void onStop() {
		// ignore
	}

//---------------------------------------------------------------------------------------------------------------------

	public void showSortingTutorial(@Nullable DragItemAdapter.ViewHolder holder)
	{
		if (getSettings().isShowTutorials())
		{
			// A null holder or a row without a grab view cannot be targeted, so nothing is shown
			// and the key stays absent, letting a later call try again.
			if (!sequencesShownThisSession.containsKey(LIST_SORT_TUTORIAL_IDENTIFIER) && holder != null && holder.mGrabView != null)
			{
				LBActivity livingInstance = getSharedManager().getLivingInstance();
				MaterialShowcaseSequence jobListSortingTutorialSequence = new MaterialShowcaseSequence(livingInstance, LIST_SORT_TUTORIAL_IDENTIFIER);
				ShowcaseTooltip tooltip = ShowcaseTooltip.build(livingInstance).corner(getDesignManager().getSmallSpace())
						.text(R.string.lb_string_tutorial_sort_list)
						.position(ShowcaseTooltip.Position.TOP)
						.textColor(Color.parseColor("#007686"));

				MaterialShowcaseView sortingTutorial = new MaterialShowcaseView.Builder(livingInstance).setDismissOnTargetTouch(true)
						.setTargetTouchable(true).setTarget(holder.mGrabView).withCircleShape()
						.setDismissOnTouch(true).setToolTip(tooltip).renderOverNavigationBar().build();

				// Once the only item is dismissed the entry becomes true, so isTutorialVisible
				// turns false.
				jobListSortingTutorialSequence.setOnItemDismissedListener((view, i) -> {
					dismissedListener.onDismiss(view, i);
					sequencesShownThisSession.put(LIST_SORT_TUTORIAL_IDENTIFIER, true);
				});
				jobListSortingTutorialSequence.addSequenceItem(sortingTutorial).start();
				// Read after start(): false if the sequence is now showing, true if the library
				// had already fired it earlier, which also blocks further attempts.
				sequencesShownThisSession.put(LIST_SORT_TUTORIAL_IDENTIFIER, jobListSortingTutorialSequence.hasFired());
			}
		}
	}

//---------------------------------------------------------------------------------------------------------------------

	public void showSwipeTutorial(@Nullable SwipeableEntryViewHolder holder)
	{
		if (getSettings().isShowTutorials())
		{
			if (!sequencesShownThisSession.containsKey(LIST_SWIPE_TUTORIAL_IDENTIFIER) && holder != null)
			{
				LBActivity livingInstance = getSharedManager().getLivingInstance();
				MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(livingInstance, LIST_SWIPE_TUTORIAL_IDENTIFIER);

				//------------------------------------------------------------------------------------------------------

				ShowcaseTooltip tooltipStepOne = ShowcaseTooltip.build(getSharedManager().getLivingInstance()).corner(getDesignManager().getSmallSpace())
						.text(R.string.lb_string_tutorial_swipe_step1)
						.position(ShowcaseTooltip.Position.LEFT)
						.textColor(Color.parseColor("#007686"))
						.padding(getScreenManager().isPortraitMode() ? 60 : livingInstance.getLeftDecorInset(), 20, 60, 30);

				// Step one targets the row's front layout and is not touchable, so a tap only
				// dismisses it; its tooltip uses 60 as left padding in portrait and the activity's
				// left decor inset in landscape.
				MaterialShowcaseView.Builder showcaseBuilderOne = new MaterialShowcaseView.Builder(livingInstance).setTarget(holder.getEntryLayout())
						.setTargetTouchable(false)
						.setDismissOnTouch(true)
						.setToolTip(tooltipStepOne).renderOverNavigationBar();
				if (getScreenManager().isPortraitMode())
					showcaseBuilderOne.withRectangleShape(true);
				else
					showcaseBuilderOne.withRectangleShape(false);

				MaterialShowcaseView swipeTutorialCardDatePart = showcaseBuilderOne.build();

				//------------------------------------------------------------------------------------------------------

				ShowcaseTooltip tooltipStepTwo = ShowcaseTooltip.build(getSharedManager().getLivingInstance()).corner(getDesignManager().getSmallSpace())
						.text(R.string.lb_string_tutorial_swipe_step2)
						.position(ShowcaseTooltip.Position.LEFT)
						.textColor(Color.parseColor("#007686"))
						.padding(getScreenManager().isPortraitMode() ? 60 : livingInstance.getLeftDecorInset(), 20,
								getScreenManager().isPortraitMode() ? 60 : livingInstance.getRightDecorInset(), 30);

				MaterialShowcaseView.Builder showcaseBuilderTwo = new MaterialShowcaseView.Builder(livingInstance).setTarget(holder.getShowAfterSwipeView())
						.setTargetTouchable(false)
						.setDismissOnTouch(true)
						.setToolTip(tooltipStepTwo).renderOverNavigationBar();
				if (getScreenManager().isPortraitMode())
					showcaseBuilderTwo.withRectangleShape(true);
				else
					showcaseBuilderTwo.withRectangleShape(false);
				// Step two targets the view revealed by a swipe; its tooltip also uses the right
				// decor inset in landscape instead of 60.
				MaterialShowcaseView swipeTutorialCardJobNumber = showcaseBuilderTwo.build();

				//------------------------------------------------------------------------------------------------------

				sequence.addSequenceItem(swipeTutorialCardDatePart).addSequenceItem(swipeTutorialCardJobNumber).setOnItemShownListener(
						// on item shown
						(view, i) -> {
							// Index 1 is the second step: the front layout is hidden and the back
							// view shown, so the step-two target is visible as after a real swipe;
							// index 0 restores the normal row.
							if (i == 1)
							{
								holder.getEntryLayout().setVisibility(View.INVISIBLE);
								holder.getShowAfterSwipeView().setVisibility(View.VISIBLE);
							}
							else
							{
								holder.getEntryLayout().setVisibility(View.VISIBLE);
								holder.getShowAfterSwipeView().setVisibility(View.INVISIBLE);
							}
						});
				// Runs for each dismissed item; restoring visibility here leaves the row normal
				// after either step, and only dismissing the second step (i == 1) marks the
				// tutorial finished in the map.
				sequence.setOnItemDismissedListener(
						// on sequence dismissed
						(view, i) -> {
							holder.getEntryLayout().setVisibility(View.VISIBLE);
							holder.getShowAfterSwipeView().setVisibility(View.INVISIBLE);
							dismissedListener.onDismiss(view, i);
							sequencesShownThisSession.put(LIST_SWIPE_TUTORIAL_IDENTIFIER, i == 1);
						});

				// Unlike the sorting tutorial, the state is read before start(), so a sequence
				// that never fired records false before it appears.
				sequencesShownThisSession.put(LIST_SWIPE_TUTORIAL_IDENTIFIER, sequence.hasFired());
				sequence.start();
			}
		}
	}

//---------------------------------------------------------------------------------------------------------------------

	public boolean isTutorialVisible() {
		// True only when a sequence was started and has not reached its final dismissal. For
		// example, {SWIPE_TUTORIAL=false} gives true, while an empty map or all-true values give
		// false.
		return !sequencesShownThisSession.isEmpty() && sequencesShownThisSession.values().stream().anyMatch(b -> !b);
	}

//---------------------------------------------------------------------------------------------------------------------

	/**
	 * This method will reset all tutorials and thus show them again.
	 */
	public void resetAllTutorials()
	{
		// Clearing the library's fired flags lets sequences show again, and clearing the session
		// map stops the show methods from skipping them.
		MaterialShowcaseView.resetAll(getSharedManager().getLivingInstance());
		sequencesShownThisSession.clear();
		getNotificationManager().showToast(NotificationManager.ToastType.TUTORIALS_RESET);
	}

//---------------------------------------------------------------------------------------------------------------------

	public boolean allTutorialsShown()
	{
		// for all fields: - check if it begins with a capital letter - check if field is of type String and retrieve its value and create a
		// MaterialShowcaseSequence with it - check if this MaterialShowcaseSequence hasFired()
		for(Field field : AndroidTutorialController.class.getDeclaredFields())
		{
			// Only String fields whose names start with an upper-case letter pass, which here
			// means the two identifier constants; the lower-case instance fields are skipped. Any
			// new field named this way would be checked as a tutorial identifier.
			if(Character.isUpperCase(field.getName().substring(0,1).toCharArray()[0]) && field.getType().equals(String.class))
			{
				String identifier;
				try
				{
					identifier = (String) field.get(this);
				}
				catch(IllegalAccessException e)
				{
					// A field that cannot be read counts as not shown instead of throwing.
					return false;
				}

				// This fresh sequence only reads the stored fired state for the identifier and is
				// never started.
				if(!new MaterialShowcaseSequence(getSharedManager().getLivingInstance(), identifier).hasFired())
					return false;
			}
		}
		// Reached when every matching identifier has fired.
		return true;
	}
}
