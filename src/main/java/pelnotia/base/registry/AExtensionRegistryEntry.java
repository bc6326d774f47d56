/*
 * Forms one node of the extension tree: a type string, a list of target names, a child list
 * created on the first addChild, free user data and a numeric id. targets matches the node to a
 * client when the two name lists share at least one string, and gives false when either list is
 * empty.
 */
package pelnotia.base.registry;

import java.util.ArrayList;

public class AExtensionRegistryEntry {
    public static final String EXTENSION_AUTO_ATTACHMENT = "EXTENSION_AUTO_ATTACHMENT";
    public static final String EXTENSION_MENU_ENTRY      = "EXTENSION_MENU_ENTRY";
    private ArrayList<String> targets = new ArrayList<String>();
    private String type;
    private ArrayList<AExtensionRegistryEntry> subEntries;
    private Object userData;
    /**
     * Stays 0 until setId; the overflow menu sets it when it builds an item or submenu.
     */
    private int id;


    public AExtensionRegistryEntry(String type) {
        this.type = type;
    }

    public void addTarget(String target) {
        targets.add(target);
    }
    public boolean targets(ArrayList<String> targets2) {
        for (String target : targets) {
            for (String target2 : targets2) {
                if (target.equals(target2)) return true;
            }
        }
        return false;
    }

    public String getType() {
        return type;
    }

    public int getChildCount() {
        if (subEntries == null) return 0;
        else return subEntries.size();
    }

    //Unsafe but no idea how to realize safely.
    public AExtensionRegistryEntry getChildAt(int i) {
        // With children present, an index outside 0 to count minus one makes ArrayList.get throw.
        if (subEntries == null) return null;
        else
            return subEntries.get(i);
    }

    public void addChild(AExtensionRegistryEntry entry) {
        if (subEntries == null) {
            subEntries = new ArrayList<AExtensionRegistryEntry>();
        }
        subEntries.add(entry);
    }

    public boolean removeChild(AExtensionRegistryEntry entry) {
        if (subEntries == null) return false;
        // indexOf compares with equals, so the first equal child is the one removed, by its
        // position.
        int i = subEntries.indexOf(entry);
        if (i == -1) return false;
        subEntries.remove(i);
        return true;
    }

    public void setUserData(Object o) {
        this.userData = o;
    }

    public Object getUserData() {
        return userData;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
