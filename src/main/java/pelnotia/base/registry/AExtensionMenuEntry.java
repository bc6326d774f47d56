/*
 * Describes one extension menu entry of button, checkbox or combo-box type, with text, an optional
 * icon, a placement priority and an optional click listener. For checkboxes and combo boxes, an
 * integer state tracks the check mark or the selected index. setUserData keeps that state in step
 * with the user data stored by the base entry. The getters that take a client ignore it and return
 * the stored values.
 */
package pelnotia.base.registry;

public class AExtensionMenuEntry extends AExtensionRegistryEntry {

    private String text;
    private Object icon;
    /**
     * -1 means no state. Checkboxes start at 0 (unchecked), and combo boxes stay at -1 until a
     * title is chosen.
     */
    private int state = -1;
    private String[] stateTitles;
    private int menuEntryType;
    private OnClickListener onClickListener;
    /**
     * The default 25 is below the menu bar's threshold of 50, so an entry never given a priority
     * goes to the overflow.
     */
    private int priority = 25;

    public int getMenuEntryType() {
        return menuEntryType;
    }

    public static final int TYPE_BUTTON = 0;
    public static final int TYPE_CHECKBOX = 1;
    public static final int TYPE_COMBOBOX = 2;

    public interface OnClickListener {
        void onClick(AExtensionClient aClient);
    }
    public AExtensionMenuEntry(int aMenuEntryType, String asText, Object aIcon) {
        super("EXTENSION_MENU_ENTRY");
        text = asText;
        icon = aIcon;
        menuEntryType = aMenuEntryType;
        // 1 equals TYPE_CHECKBOX, so only checkboxes start in a defined unchecked state.
        if(aMenuEntryType == 1) {
            state = 0;
        }
    }

    public String getText(AExtensionClient aClient) {
        return this.text;
    }

    public void setText(String asText) {
        text = asText;
    }

    public Object getIcon(AExtensionClient aClient) {
        return this.icon;
    }

    public int getState(AExtensionClient aClient) {
        return this.state;
    }

    public void setState(int aState) {
        state = aState;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int aPriority) {
        priority = aPriority;
    }

    public String[] getStateTitles() {
        if (menuEntryType == TYPE_COMBOBOX) {
            return stateTitles;
        }  else {
            return null;    //if this is not combobox, no string array available
        }
    }

    /**
     * Copies the titles into a new array, so later changes to the caller's array are not seen. For
     * non-combo entries the call does nothing; for a combo box, a null array throws
     * NullPointerException.
     */
    public void setStateTitles(String[] astrNewTitles) {
        if (menuEntryType == TYPE_COMBOBOX) {
            stateTitles = new String[astrNewTitles.length];
            for(int li = 0; li < astrNewTitles.length; li++) {
                stateTitles[li] = astrNewTitles[li];
            }
        }
    }

    public boolean getEnabled(AExtensionClient aClient) {
        return true;    //default true
    }

    public boolean getVisible(AExtensionClient aClient) {
        return true;    //default true
    }

    public void setOnClickListener(OnClickListener aOnClickListener) {
        onClickListener = aOnClickListener;
    }

    public void onClick(AExtensionClient aClient) {
        if (onClickListener != null) {
            onClickListener.onClick(aClient);
        }
    }

    @Override
    public void setUserData(Object anUserData) {

        super.setUserData(anUserData);

        if (menuEntryType == TYPE_CHECKBOX
                || menuEntryType == TYPE_COMBOBOX) {
            // Casting to int unboxes, so for these two types the user data must be an Integer.
            // Anything else throws ClassCastException, and null throws NullPointerException, after
            // super has already stored the value.
            state = (int) anUserData;
        }
    }
}
