/*
 * Holds a domain and an optional language and passes both, together with each symbol, to
 * ATranslationManager.translateUsingDomain. translateAndFormat wraps the result in an ATranslation
 * so that placeholders can be set on it.
 */
package pelnotia.base.strings;

public class ATranslator {
	    
	public ATranslator(String domain) {
        this.domain = domain;
    }

	public void selectLanguage(String language) {
        this.language = language;
    }

	public String translate(String symbol) {
		String result = ATranslationManager.translateUsingDomain(domain, language, symbol);
        return result;
    }
    
    public ATranslation translateAndFormat(String text) {
        return ATranslation.withText(translate(text));
	}

	/**
	 * Stays empty until selectLanguage is called, and is passed on unchanged.
	 */
	String language = "";
    String		domain;
}
