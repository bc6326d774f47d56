/*
 * Abstract base for settings managers that adds only a package-private constructor to LBManager.
 */
package de.talvivio.navigator.managers;

import de.talvivio.navigator.base.LBManager;

public abstract class SettingsManager<M extends AppManager> extends LBManager<M>
{
	SettingsManager()
	{
	}
}
