/*
 * List screen whose entries are ObjectAttributeEntry items.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.ObjectAttributeEntry;

public interface SingleObjectAttributesScreen extends ListScreen<ObjectAttributeEntry> {
}
