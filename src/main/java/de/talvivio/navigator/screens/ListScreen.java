package de.talvivio.navigator.screens;

import de.talvivio.navigator.base.LBScreen;
import de.talvivio.navigator.constants.ListSortingMode;

import java.util.List;

/**
 * Part of the model-view-presenter pattern. Contains methods that a view of this type has to
 * show. Implementations will typically contain a list that can be given data via this interface.
 */
public interface ListScreen<E> extends LBScreen {
  /**
   * Updates the header/title of the current screen (from the perspective of the views client
   * code) to the supplied value.
   *
   * @param clientTitle Title that will be presented to the user.
   */
  void setClientTitle(String clientTitle);

  /**
   * Updates the primary list according to the supplied objects.
   *
   * @param objects Objects to show in the list view.
   */
  void updatePrimaryList(List<E> objects);

  /**
   * Updates the primary list according to the supplied objects.
   *
   * @param objects       Objects to show in the list view.
   * @param useDiffResult Indicates whether the update should be computed as a difference to the
   *                      current list.
   */
  void updatePrimaryList(List<E> objects, boolean useDiffResult);

  /**
   * Updates the list forcefully with the current data.
   *
   * @param objects Objects to show in the list view.
   */
  void forceListUpdate(List<E> objects);

  /**
   * Presents the supplied search filter (if any) on the screen.
   *
   * @param filter The search filter (can be null).
   */
  void setSearchFilter(String filter);

  /**
   * Presents the supplied search filter (if any) on the screen.
   *
   * @param filter The search filter (can be null).
   * @param force  Forces the update of the screen regardless if a search screen for the search
   *               filter has already been shown recently.
   */
  void setSearchFilter(String filter, boolean force);

  /**
   * Clears the search filter from the screen.
   */
  void clearSearchFilter();

  /**
   * Clears the search filter from the screen.
   *
   * @param force Forces the update of the screen regardless if a search screen has already been
   *              shown recently.
   */
  void clearSearchFilter(boolean force);

  /**
   * Requests the search field to become the focus.
   */
  void requestSearchFocus();

  /**
   * Updates the title of the toolbar to the supplied value.
   *
   * @param title    Title to set as text.
   * @param portrait Whether the screen is shown in portrait orientation.
   */
  void updateToolbarTitle(String title, boolean portrait);

  /**
   * Displays the rename dialog with the supplied title to set.
   *
   * @param element Element to rename (according to the order of the objects lists)
   * @param text    Text to display
   */
  void showRenameDialog(int element, String text);

  /**
   * Sets the sorting mode of the list.
   *
   * @param sortingMode Mode of sorting to use.
   */
  void setSortingMode(ListSortingMode sortingMode);

  /**
   * Scrolls to the entry at the supplied position.
   *
   * @param position Position of the entry in its corresponding list.
   */
  void scrollToEntry(int position);

  /**
   * Resizes specific lists that need extra resizing (e.g., they have to shrink to make space
   * for the keyboard).
   *
   * @param height Height that has been determined to be used by the keyboard.
   */
  void resizeContent(int height);

  /**
   * Shows/hides the keyboard
   *
   * @param force Forces the display of the keyboard (e.g., while a autocomplete list is visible).
   */
  void showKeyboard(boolean force);

  /**
   * Shows/hides a message that the user has no entries saved.
   *
   * @param visible Visible?
   */
  void showNoEntriesMessage(boolean visible);

  /**
   * Shows/hides a message that the user has not received any results for the search filter.
   *
   * @param visible Visible?
   */
  void showNoResultsMessage(boolean visible);

  /**
   * Shows/hides a message that the user still must wait because data are being loaded.
   *
   * @param visible Visible?
   */
  void showLoadingDataMessage(boolean visible);

  /**
   * Shows/hides the main list.
   *
   * @param visible Visible?
   */
  void showPrimaryList(boolean visible);
}
