/*
 * Concrete list delegate for a preference where one SimpleListEntry is picked: the entries and
 * current selection come from a ListPreference listener kept in the data provider, and the screen
 * comes from the screen manager. Selecting an enabled entry tells the listener and updates the
 * screen's selection, and back presses go to a back-press listener when one is set.
 */
package de.talvivio.navigator.delegates;

import de.talvivio.navigator.base.LBInterfaces;
import de.talvivio.navigator.dagger.ActivityScope;
import de.talvivio.navigator.dataproviders.ListPreferenceDataProvider;
import de.talvivio.navigator.objects.SimpleListEntry;
import de.talvivio.navigator.screens.ListPreferenceScreen;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

///// DELEGATE /////
@ActivityScope
public class ListPreferenceDelegate extends ListDelegate<SimpleListEntry, ListPreferenceScreen, ListPreferenceDataProvider> {

	@Inject
	public ListPreferenceDelegate(ListPreferenceDataProvider dataProvider) {
		super(dataProvider);
	}

	@Override
	public ListPreferenceScreen getScreen() {
		return getScreenManager().getListPreferenceScreen();
	}
	
	/////////
	// I/O //
	/////////
	
	@Override
	public void loadListFromSource() {
		// Without a listener an empty list is loaded, which shows the no-entries message.
		if (getDataProvider().getListPreferenceListener() != null) {
			onListLoaded(getDataProvider().getListPreferenceListener().getEntries());
		} else {
			onListLoaded(new ArrayList<>());
		}
	}
	
	@Override
	public void onListUpdated(List<SimpleListEntry> list) {
		// Unlike the base version, this leaves the loading message as it is and also passes the
		// current selection to the screen.
		if (list.isEmpty()) {
			getScreen().showNoResultsMessage(true);
			getScreen().showNoEntriesMessage(false);
			getScreen().showPrimaryList(false);
		} else {
			sort(list, getDataProvider().getSortingMode());
			getScreen().updatePrimaryList(list, getSelection());
			getScreen().showPrimaryList(true);
			getScreen().showNoEntriesMessage(false);
			getScreen().showNoResultsMessage(false);
		}
		
		getDataProvider().setEffectiveList(list);
	}
	
	//////////////
	// INTERNAL //
	//////////////
	
	@Override
	public void onEntrySelected(int index) {
		super.onEntrySelected(index);
		// Only reacts when the provider is enabled and the index is inside the effective list;
		// super first resets the back-press action.
		if (getDataProvider().isEnabled() && isEffectiveIndexValid(index)) {
			if (getDataProvider().getListPreferenceListener() != null) {
				getDataProvider().getListPreferenceListener().onEntrySelected(getDataProvider().getId(), getDataProvider().getSettingTag(), index);
			}
			
			getScreen().updateSelection(index);
		}
	}
	
	public String getNameOf(int index) {
		final SimpleListEntry entry = getDataProvider().getEffectiveEntry(index);
		// Missing entries yield an empty name; the title is what the name searches compare
		// against.
		return entry != null ? entry.getTitle() : "";
	}

	public int getSelection() {
		// The selection always comes from the listener.
		return getDataProvider().getListPreferenceListener().getSelection();
	}

	public String getSettingTag() {
		return getDataProvider().getSettingTag();
	}

	public LBInterfaces.OnFinishedListener getBackPressListener() {
		return getDataProvider().getBackPressListener();
	}

	public String getSettingTitle() {
		return getDataProvider().getSettingTitle();
	}

	public String getSettingDescription() {
		return getDataProvider().getSettingDescription();
	}

	public boolean onBackPressed() {
		// Returns true only when a listener exists and has been called; unlike the base version,
		// the keyboard is left as it is.
		if (getDataProvider().getBackPressListener() != null) {
			getDataProvider().getBackPressListener().onFinished();
			return true;
		} else {
			return false;
		}
	}

	////////////////
	// IMPLEMENTS //
	////////////////

	// Liefert die Einträge und die Auswahl und wird über Auswahländerungen informiert
	public interface ListPreference {
		List<SimpleListEntry> getEntries();
		/**
		 * which is the effective-list index passed in from onEntrySelected.
		 */
		void onEntrySelected(int id, String settingTag, int which);
		int getSelection();
	}

}
