package de.talvivio.navigator.objects;

/**
 * Object to store the translated attribute name and the translated attribute value.
 */
public class ObjectAttributeEntry {

    /**
     * translated attribute name in the objects info screen.
     */
    private String translatedAttributeName;

    /**
     * translated attribute value in the objects info screen.
     */
    private String translatedAttributeValue;

    /**
     * Optional runnable to be executed on click on this attribute.
     */
    private Runnable runnableOnClick;

    /**
     * To save if the optional on click attribute shall be used to show hidden elements (new stations etc.)
     */
    private Boolean showHiddenElementsElement = null;

    /**
     * Constructor for the {@link ObjectAttributeEntry}
     *
     * @param translatedAttributeName  translated attribute name used to save a translated attributes name.
     * @param translatedAttributeValue translated attribute value used to save a translated attributes value.
     */
    public ObjectAttributeEntry(String translatedAttributeName, String translatedAttributeValue) {
        this.translatedAttributeName = translatedAttributeName;
        this.translatedAttributeValue = translatedAttributeValue;
    }

    /**
     * Constructor for the {@link ObjectAttributeEntry}
     *
     * @param translatedAttributeName  translated attribute name used to save a translated attributes name.
     * @param translatedAttributeValue translated attribute value used to save a translated attributes value.
     * @param runnableOnClick          optional runnable to be executed on click event on this element.
     */
    public ObjectAttributeEntry(String translatedAttributeName, String translatedAttributeValue, Runnable runnableOnClick) {
        this.translatedAttributeName = translatedAttributeName;
        this.translatedAttributeValue = translatedAttributeValue;
        // The runnable may be null; equals and hashCode then count the entry as having no click
        // action.
        this.runnableOnClick = runnableOnClick;
    }

    /**
     * Constructor for the {@link ObjectAttributeEntry}
     *
     * @param translatedAttributeName     translated attribute name used to save a translated attributes name.
     * @param translatedAttributeValue    translated attribute value used to save a translated attributes value.
     * @param runnableOnClick             optional runnable to be executed on click event on this element.
     * @param showHiddenElementsElement    true, if this element should show all hidden elements (new stations etc.)
     */
    public ObjectAttributeEntry(String translatedAttributeName, String translatedAttributeValue, Runnable runnableOnClick, Boolean showHiddenElementsElement) {
        // The flag stays null in the two shorter constructors. equals treats null, false and true
        // as three different values.
        this(translatedAttributeName, translatedAttributeValue, runnableOnClick);
        this.showHiddenElementsElement = showHiddenElementsElement;
    }

    public String getTranslatedAttributeName() {
        return translatedAttributeName;
    }

    public String getTranslatedAttributeValue() {
        return translatedAttributeValue;
    }

    public Runnable getRunnableOnClick() {
        return runnableOnClick;
    }

    public Boolean getShowHiddenElementsElement() {
        return showHiddenElementsElement;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        ObjectAttributeEntry that = (ObjectAttributeEntry) object;

        // A null name or value equals only another null.
        if (getTranslatedAttributeName() != null ? !getTranslatedAttributeName().equals(that.getTranslatedAttributeName()) : that.getTranslatedAttributeName() != null)
            return false;
        if (getTranslatedAttributeValue() != null ? !getTranslatedAttributeValue().equals(that.getTranslatedAttributeValue()) : that.getTranslatedAttributeValue() != null)
            return false;
        if (getShowHiddenElementsElement() != null ? !getShowHiddenElementsElement().equals(that.getShowHiddenElementsElement()) : that.getShowHiddenElementsElement() != null)
            return false;
        // Click actions are compared only by presence, so two entries with different runnables but
        // equal texts and flag are equal.
        return (runnableOnClick != null) == (that.runnableOnClick != null);
    }

    @Override
    public int hashCode() {
        int result = getTranslatedAttributeName() != null ? getTranslatedAttributeName().hashCode() : 0;
        result = 31 * result + (getTranslatedAttributeValue() != null ? getTranslatedAttributeValue().hashCode() : 0);
        result = 31 * result + (getShowHiddenElementsElement() != null ? getShowHiddenElementsElement().hashCode() : 0);
        // Hashes only whether a runnable is set, matching equals; hashing the runnable itself
        // would give equal entries different hash codes.
        result = 31 * result + Boolean.valueOf(runnableOnClick != null).hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "ObjectAttributeEntry{" +
                "translatedAttributeName='" + translatedAttributeName + '\'' +
                ", translatedAttributeValue='" + translatedAttributeValue + '\'' +
                ", runnableOnClick=" + runnableOnClick +
                ", showHiddenElementsElement=" + showHiddenElementsElement +
                '}';
    }
}
