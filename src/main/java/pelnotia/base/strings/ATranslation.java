package pelnotia.base.strings;

public class ATranslation {
    /**
     * The symbol is resolved in the language the manager currently has selected, not a fixed
     * language.
     */
    public static ATranslation withSymbol(String symbol) {
        ATranslation translation = new ATranslation();
        String text = ATranslationManager.translate(symbol);
        translation.setText(text);
        return translation;
    }
    public static ATranslation withText(String text) {
        ATranslation translation = new ATranslation();
        translation.setText(text);
        return translation;
    }

    /**
     * Looks the symbol up in the given language, whatever language is currently selected.
     */
    public static ATranslation withLanguage(String language, String symbol) {
        ATranslation translation = new ATranslation();
        String text = ATranslationManager.translateUsingLanguage(language, symbol);
        translation.setText(text);
        return translation;
    }
	
    // Native handle; the field name is used by the native part.
    private long 	text;

    public ATranslation()
    {
    	// Zero means there is no native object, and close() relies on this.
    	text = 0;
        createHandle();
    }
    
    /**
     * Releases the native object if close() was never called. Because close() resets the handle,
     * it is released only once.
     */
    protected void finalize() throws Throwable{
    	try{
    		close();
    	}
    	finally{
    		super.finalize();
    	}
    }

    // Closes 'this' by destroying the underlying native object.
    // Usually, there is no visible effect because of using garbage collector,
    // but until the garbage collector is invoked, used memory is reduced.
    public String close() {
    	// Reads the text before destroying the handle. The handle is then set to 0, so a second
    	// close() returns "" and does nothing.
    	if (text != 0) {
            String result = getText();
    		destroyHandle();
    		text = 0;
            return result;

    	}
        return "";
    }

    native void createHandle();
    native void destroyHandle();

    public native void setText(String text);
    public native String getText();

    public native void setInt(String name, long value);
    public native void setString(String name, String value);
    public native void setFloat(String name, double value);
}
