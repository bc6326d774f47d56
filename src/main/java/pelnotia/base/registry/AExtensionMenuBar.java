/*
 * Builds an Android toolbar menu for one client from the global extension registry. init walks the
 * root's children and keeps the AExtensionMenuEntry items whose targets match the client. addEntry
 * turns entries with children into submenus and the others into buttons, checkboxes or combo-box
 * submenus. Each created item takes the next id from a counter and stores it in its entry, and
 * refreshData later uses that id to find the item and update its title. Clicks update the entry's
 * state through setUserData and then call its onClick with the stored client.
 */
package pelnotia.base.registry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

public class AExtensionMenuBar extends Toolbar {

    private Context context;
    /**
     * Next menu item id, starting at 8001 and increased once per created item or submenu. init
     * does not reset it, so a second init hands out fresh ids above the earlier ones.
     */
    private int nextChildId = 8001;
    private AExtensionClient client;

    public AExtensionMenuBar(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public AExtensionMenuBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AExtensionMenuBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Must run before the other add and refresh methods, since they read client. Clearing the menu
     * first lets a repeat call rebuild it from scratch.
     */
    public void init(AExtensionClient aClient) {
        client = aClient;
        AExtensionRegistryEntry lRoot = AExtensionRegistry.getGlobalRegistry().getRoot();
        this.getMenu().clear();
        for (int li = 0; li < lRoot.getChildCount(); li++) {
            AExtensionRegistryEntry aChild = lRoot.getChildAt(li);
            // An entry not aimed at this client's targets is skipped together with its whole
            // subtree.
            if (aChild.targets(client.getExtensionTargets())) {
                if (aChild instanceof AExtensionMenuEntry) {
                    addEntry((AExtensionMenuEntry) aChild, this.getMenu());
                }
            }
        }
    }

    public void addEntry(AExtensionMenuEntry aEntry, Menu aMenu) {
        int lChildCnt = aEntry.getChildCount();
        // An entry with children always becomes a submenu whatever its own type, and children that
        // are not menu entries are skipped. A childless entry becomes an item via addMenuItem.
        if (lChildCnt > 0) {
            Menu lNewMenu = addSubMenu(aEntry, aMenu);
            for(int li = 0; li < lChildCnt; li++) {
                AExtensionRegistryEntry aChild = aEntry.getChildAt(li);
                if (aChild.targets(client.getExtensionTargets())) {
                    if (aChild instanceof AExtensionMenuEntry) {
                        addEntry((AExtensionMenuEntry)aChild, lNewMenu);
                    }
                }
            }
        } else {
            addMenuItem(aEntry, aMenu);
        }
    }

    public void addMenuItem(AExtensionMenuEntry aEntry, Menu aMenu) {
        // A type other than the three constants adds nothing and uses no id.
        switch (aEntry.getMenuEntryType()) {
            case AExtensionMenuEntry.TYPE_BUTTON:
                MenuItem buttonItem;
                // The id is stored in both the item and the entry before the counter advances; for
                // example, a first button gets 8001 and the next item 8002.
                buttonItem = aMenu.add(0, nextChildId, 0, aEntry.getText(client));
                aEntry.setId(nextChildId);
                nextChildId++;
                adaptButtonModifications(aEntry, buttonItem);
                applyAttributes(aEntry, buttonItem);
                break;
            case AExtensionMenuEntry.TYPE_CHECKBOX:
                MenuItem checkBoxItem = aMenu.add(0, nextChildId, 0, aEntry.getText(client));
                aEntry.setId(nextChildId);
                nextChildId++;
                adaptCheckBoxModifications(aEntry, checkBoxItem);
                applyAttributes(aEntry, checkBoxItem);
                break;
            // A combo box is not a single item: it becomes a submenu with one button per state
            // title.
            case AExtensionMenuEntry.TYPE_COMBOBOX:
                adaptComboBoxModifications(aEntry, aMenu);
                break;
        }
    }

    private SubMenu addSubMenu(final AExtensionMenuEntry aEntry, final Menu aMenu) {
        SubMenu lNewMenu = aMenu.addSubMenu(0, nextChildId, 0, aEntry.getText(client));
        aEntry.setId(nextChildId);
        nextChildId++;
        return lNewMenu;
    }

    /**
     * Sets a CheckBox widget as the item's action view and marks the item checkable; each click
     * toggles the tracked state between 0 and 1.
     */
    private void adaptCheckBoxModifications(final AExtensionMenuEntry menuEntry, MenuItem menuItem) {
        CheckBox checkBox = new CheckBox(this.context);
        menuItem.setActionView(checkBox);
        menuItem.setCheckable(true);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem aMenuItem) {
                //onClick for checkbox
                if(menuEntry.getState((client)) == 0) {
                    menuItem.setChecked(true);
                    menuEntry.setUserData(1);
                } else if (menuEntry.getState(client) == 1) {
                    menuItem.setChecked(false);
                    menuEntry.setUserData(0);
                }
                menuEntry.onClick(client);
                // Returning false leaves the click unconsumed, so the framework's normal menu item
                // handling still runs.
                return false;
            }
        });
    }

    private void adaptComboBoxModifications(
            final AExtensionMenuEntry menuEntry,
            Menu menu) {
        // A combo box with no titles set (null) or with an empty array adds nothing at all.
        String[] stateTitles = menuEntry.getStateTitles();
        //Create new combo-box menu enty
        if (stateTitles != null && stateTitles.length > 0) {
            Menu lNewMenu = addSubMenu(menuEntry, menu);
            for (int i = 0; i < stateTitles.length; i++) {
                final int stateIndex = i;
                // Each title becomes a new childless button entry with no icon. It goes through
                // addEntry, so it gets its own id and the default priority 25, which places it in
                // the overflow.
                AExtensionMenuEntry stateEntry = new AExtensionMenuEntry(AExtensionMenuEntry.TYPE_BUTTON, stateTitles[i], null);
                stateEntry.setOnClickListener(
                        new AExtensionMenuEntry.OnClickListener() {
                            @Override
                            public void onClick(AExtensionClient aClient) {
                                // Choosing title i stores i as the combo box's state; picking the
                                // third title sets state 2. The combo box's own onClick then runs
                                // with the client passed to this button's click.
                                menuEntry.setUserData(stateIndex);
                                menuEntry.onClick(aClient);
                            }
                        });
                addEntry(stateEntry, lNewMenu);
            }
        }
    }

    private void adaptButtonModifications(final AExtensionMenuEntry menuEntry, MenuItem item) {
        // Create item for non-sub menu
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                menuEntry.onClick(client);
                return false;
            }
        });
    }

    private void applyAttributes(AExtensionMenuEntry aEntry, MenuItem item) {
        // Maps priority to placement: 90 and above always shows in the bar, 50 to 89 shows when
        // there is room, and anything below 50 goes only to the overflow.
        if(aEntry.getPriority() >= 90) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (aEntry.getPriority() >= 50) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        // The icon must be an Integer, used as a drawable resource id; any other type makes the
        // cast throw ClassCastException.
        if (aEntry.getIcon(client) != null) {
            item.setIcon((int)aEntry.getIcon(client));
        }
    }

    /**
     * Refreshes only the title, finding the item by the id the entry received when its item was
     * built. If no item has that id, only invalidate runs.
     */
    public void refreshData(AExtensionRegistryEntry aChangedEntry) {
        if (aChangedEntry instanceof AExtensionMenuEntry) {
            AExtensionMenuEntry lEntry = (AExtensionMenuEntry)aChangedEntry;
            MenuItem item = this.getMenu().findItem(lEntry.getId());
            if(item != null) {
                item.setTitle(lEntry.getText(client));
            }
        }
        this.invalidate();
    }
}
