/*
 * Mutable model for one navigation drawer entry: its kind, numeric id, title, description, left
 * icon, per-element colors and an enabled flag. Colors start at COLOR_UNSET and the icon usually
 * at NO_DRAWABLE. Equality rests on the id alone, so items are matched by id whatever their text
 * or state.
 */
package de.talvivio.navigator.objects;

public class NavDrawerItem {
    public static final int NO_DRAWABLE = 0;
    /**
     * Initial value of all three color fields, marking that no color has been set.
     */
    public static final int COLOR_UNSET = 1;


    private Type type;
    private int id;
    private String title;
    private String description;
    private int leftImageDrawableId;
    private boolean enabled;
    private int titleColor        = COLOR_UNSET;
    private int descriptionColor  = COLOR_UNSET;
    private int leftImageColor    = COLOR_UNSET;

    public NavDrawerItem(Type type, int id) {
        // Both public constructors delegate with empty title and description and no icon. For
        // example, new NavDrawerItem(Type.SEPARATOR, 5) gives id 5, enabled, with empty texts.
        this(type, id, "","",NO_DRAWABLE, true);
    }

    public NavDrawerItem(Type type, int id, boolean enabled) {
        this(type, id,"","",NO_DRAWABLE, enabled);
    }

    NavDrawerItem(Type type, int id, String title, String description, int leftDrawableId, boolean enabled) {
        this.type                 = type;
        this.id                   = id;
        this.title                = title;
        this.description          = description;
        this.leftImageDrawableId  = leftDrawableId;
        this.enabled              = enabled;
    }


    /**
     * The text-only constructors always use Type.TEXT and set the icon to 0, the same as
     * NO_DRAWABLE. This one leaves description null, which getDescription reports as empty.
     */
    NavDrawerItem(int id, String title, boolean enabled) {
        this.type = Type.TEXT;
        this.id = id;
        this.title = title;
        this.leftImageDrawableId = 0;
        this.enabled = enabled;
    }
    /**
     * Like the previous constructor, but it also stores the given description.
     */
    NavDrawerItem(int id, String title, String description,
                  boolean enabled){
        this.type = Type.TEXT;
        this.id = id;
        this.title = title;
        this.description = description;
        this.leftImageDrawableId = 0;
        this.enabled = enabled;
    }
    /**
     * The only text constructor that takes a caller's icon id.
     */
    NavDrawerItem(int id, String title, String description,
                  int leftImageDrawableId, boolean enabled) {
        this.type = Type.TEXT;
        this.id = id;
        this.title = title;
        this.description = description;
        this.leftImageDrawableId = leftImageDrawableId;
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getId() {
        return id;
    }

    public String getDescription() {
        // Null comes back as an empty string, so callers get text even from constructors that
        // never set a description.
        if(description==null)return "";
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getDescriptionColor() {
        return descriptionColor;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public int getLeftImageColor() {
        return leftImageColor;
    }

    public void setLeftImageColor(int leftImageColor) {
        this.leftImageColor = leftImageColor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Package-private alias of isEnabled that returns the same flag.
     */
    boolean getEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        }

    public int getLeftImageDrawableId() {
        return leftImageDrawableId;
    }

    public void setLeftImageDrawableId(int leftImageDrawableId) {
        this.leftImageDrawableId = leftImageDrawableId;
    }

    public Type getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items of the same class with the same id are equal, whatever their title, type,
        // colors or enabled state. For example, items with id 3 titled "Maps" and "Settings" are
        // equal.
        if(obj==null)return false;
        if(this.getClass()!=obj.getClass())return false;
        if(this==obj) return true;
        return this.getId()  == ((NavDrawerItem)obj).getId() ;
    }

    @Override
    public String toString() {
        return "NavDrawerItem{" +
                "type=" + type +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", leftDrawableId=" + leftImageDrawableId +
                ", titleColor=" + titleColor +
                ", descriptionColor=" + descriptionColor +
                ", enabled=" + enabled +
                '}';
    }

    /**
     * Kind of drawer row. The text-only constructors always pick TEXT; the others take it from the
     * caller.
     */
    public enum Type{
        TEXT,
        BUTTON,
        BUTTON_MARKETING,
        HEADER,
        SEPARATOR,
    }
}
