package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.SimpleListEntry;

import java.util.List;

/**
 * Part of the model-view-presenter pattern. Contains methods that a view of this type has to
 * show.
 */
public interface ListPreferenceScreen extends ListScreen<SimpleListEntry> {
  /**
   * Updates the primary list according to the supplied {@link SimpleListEntry}s.
   *
   * @param entries   All the entries to show.
   * @param selection Selected entry (if any)
   */
  void updatePrimaryList(List<SimpleListEntry> entries, int selection);

  /**
   * Updates the selected entry without updating the whole list.
   *
   * @param selection Selected entry (if any)
   */
  void updateSelection(int selection);
}
