/*
 * Screen contract for a list of settings categories, with no members of its own.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.SettingsCategory;

public interface SettingsScreen extends ListScreen<SettingsCategory>
{
}
