/*
 * A list screen whose items are Address objects.
 */
package de.talvivio.navigator.screens;

import de.talvivio.navigator.objects.Address;

public interface ReverseGeoCodingScreen extends ListScreen<Address> {
}
