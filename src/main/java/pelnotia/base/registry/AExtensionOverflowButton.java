/*
 * Builds an Android popup menu from the global extension registry for one client. init passes to
 * addEntry each root child that is a menu entry targeting the client. addEntry makes a submenu for
 * an entry with children and recurses into them, or hands a leaf to addMenuItem. Each item or
 * submenu takes the next nextChildId value, and that value is stored on the entry so refreshData
 * can find the item again and retitle it.
 */
package pelnotia.base.registry;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;

public class AExtensionOverflowButton extends PopupMenu {
    //This class automatically creates a complete menu structure based on the creation order.
    private Context context;
    /**
     * Only grows: init clears the menu but not this counter, so a second init numbers on from
     * where the first one stopped.
     */
    private int nextChildId = 8001;

    public AExtensionOverflowButton(Context context, View anchor) {
        super(context, anchor);
        this.context = context;
    }

    private AExtensionClient client;

    /**
     * Set client before building, since addEntry, applyAttributes and every click listener read
     * this field.
     */
    public void init(AExtensionClient client) {
        this.client = client;
        AExtensionRegistry registry = AExtensionRegistry.getGlobalRegistry();
        AExtensionRegistryEntry root = registry.getRoot();
        this.getMenu().clear();

        for (int i=0; i < root.getChildCount(); i++) {
            AExtensionRegistryEntry re = root.getChildAt(i);
            if (!re.targets(client.getExtensionTargets())) continue;
            if (re instanceof AExtensionMenuEntry) {
                AExtensionMenuEntry me = (AExtensionMenuEntry) re;
                addEntry(me, this.getMenu());
            }
        }
    }

    public void addEntry(AExtensionMenuEntry me, Menu m) {
        // Children are filtered by target at each level, so an entry whose children all miss the
        // client still yields an empty submenu.
        int items = me.getChildCount();
        if (items > 0) {
            SubMenu subMenu = addSubMenu(me, m);
            for (int j=0; j < items; j++) {
                AExtensionRegistryEntry re2 = me.getChildAt(j);
                if (!re2.targets(client.getExtensionTargets())) continue;
                if (re2 instanceof AExtensionMenuEntry) {
                    AExtensionMenuEntry me2 = (AExtensionMenuEntry) re2;
                    addEntry(me2, subMenu);
                }
            }
        } else {
            addMenuItem(me, m);
        }
    }

    public void addMenuItem(final AExtensionMenuEntry me, Menu m) {
        MenuItem mi;
        // 0: button, 1: checkable, 2: combo box (one sub entry per state title)
        switch (me.getMenuEntryType()) {
            case 0:
                // The id is stored on the entry before the counter moves on, so the entry and its
                // MenuItem share the same id.
                mi = m.add(0, nextChildId, 0, me.getText(client));
                me.setId(nextChildId);
                nextChildId++;
                adaptButtonModifications(me, mi);
                applyAttributes(me, mi);
                break;
            case 1:
                mi = m.add(0, nextChildId, 0, me.getText(client));
                me.setId(nextChildId);
                nextChildId++;
                adaptCheckBoxModifications(me, mi);
                applyAttributes(me, mi);
                break;
            case 2:
                // A combo entry becomes a submenu of its state titles, so it gets no attributes
                // here; an entry of any other type adds nothing.
                adaptComboBoxModifications(me, m);
                break;
        }
    }

    private SubMenu addSubMenu(AExtensionMenuEntry me, Menu m) {
        SubMenu sub = m.addSubMenu(0, nextChildId, 0, me.getText(client));
        me.setId(nextChildId);
        nextChildId++;
        return sub;
    }

    private void adaptCheckBoxModifications(final AExtensionMenuEntry menuEntry, final MenuItem menuItem) {
        CheckBox cb = new CheckBox(context);
        menuItem.setActionView(cb);
        menuItem.setCheckable(true);
        menuItem.setChecked(menuEntry.getState(client) == 1);

        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItemClicked) {
                // Flips on the current state: 0 checks the item and stores 1 as user data, 1
                // unchecks it and stores 0, and any other state changes neither; onClick runs in
                // every case.
                if (menuEntry.getState(client) == 0) {
                    menuItem.setChecked(true);
                    menuEntry.setUserData(1);
                } else if (menuEntry.getState(client) == 1) {
                    menuItem.setChecked(false);
                    menuEntry.setUserData(0);
                }
                menuEntry.onClick(client);
                // Returning false leaves the click unconsumed, so the menu's further click
                // handling still runs.
                return false;
            }
        });
    }

    private void adaptComboBoxModifications(final AExtensionMenuEntry me, Menu m) {
        final AExtensionMenuEntry menuEntry = me;
        final String[] stateTitles;
        stateTitles = me.getStateTitles();
        if (stateTitles != null && stateTitles.length > 0) {
            SubMenu subMenu = addSubMenu(me, m);
            for (int j = 0; j < stateTitles.length; j++) {

                // Each title becomes an entry whose click stores its index as the combo entry's
                // user data and then fires the combo entry's onClick; with titles Low, Mid, High,
                // picking Mid stores 1.
                AExtensionMenuEntry menuItem = new AExtensionMenuEntry(0, stateTitles[j], null);
                // Copied into a final local because the anonymous listener cannot capture the
                // changing loop index.
                final int k = j;
                menuItem.setOnClickListener(new AExtensionMenuEntry.OnClickListener() {
                    @Override
                    public void onClick(AExtensionClient client) {
                        menuEntry.setUserData(k);
                        menuEntry.onClick(client);
                    }
                });
                addEntry(menuItem, subMenu);
            }
        }
    }

    private void adaptButtonModifications(final AExtensionMenuEntry menuEntry, final MenuItem item) {
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItemClicked) {
                menuEntry.onClick(client);
                return false;
            }
        });
    }

    private void applyAttributes(AExtensionMenuEntry me, MenuItem mi) {
        // Example: priority 95 shows always, 70 shows if there is room, and 40 never shows.
        if (me.getPriority() >= 90) {
            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (me.getPriority() >= 50) {
            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        } else {
            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        if (me.getIcon(client) != null) {
            // The icon object is unboxed as an Integer resource id; an icon of any other type
            // would throw ClassCastException.
            mi.setIcon((Integer)me.getIcon(client));
        }
    }

    public void refreshData(final AExtensionRegistryEntry re) {
        if (re instanceof AExtensionMenuEntry) {
            final AExtensionMenuEntry menuEntry = (AExtensionMenuEntry) re;
            // Only the title is refreshed; if no item carries the entry's id, nothing happens.
            final MenuItem menuItem = this.getMenu().findItem(menuEntry.getId());
            if (menuItem != null) {
                menuItem.setTitle(menuEntry.getText(client));
            }
        }
    }

}
