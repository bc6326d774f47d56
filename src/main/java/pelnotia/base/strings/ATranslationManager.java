/*
 * Wraps the native translation manager behind a lock and unlock pair. lock makes a new wrapper
 * around the handle returned by nativeLock, keeps it in the static manager field and returns it.
 * The native table, language and translate methods are called on that wrapper. unlock releases the
 * native side. The static translate helpers do this lock, call and unlock sequence for a single
 * lookup, so callers that use lock directly must call unlock themselves.
 */
package pelnotia.base.strings;

public class ATranslationManager {

	private ATranslationManager(long nativeHandle) {
		this.nativeHandle = nativeHandle;
	}

	public static ATranslationManager lock() {
		manager = new ATranslationManager( nativeLock() );
		return manager;
	}
	
	public static boolean unlock() {
		// When nativeUnlock reports failure, the static reference is kept and false is returned.
		if( nativeUnlock() ) {
			manager = null;
			return true;
		}
		return false;
	}
	
	/**
	 * Takes and releases the lock around one translateSymbol call, which passes only the symbol
	 * and no language or domain.
	 */
	public static String translate(String symbol) {
		ATranslationManager translation = ATranslationManager.lock();
		String result = translation.translateSymbol(symbol);
		ATranslationManager.unlock();
		
		return result;
	}

	public static String translateUsingDomain(String domain, String language, String symbol) {
		ATranslationManager translation = ATranslationManager.lock();
		String result = translation.translateSymbolUsingDomain(domain, language, symbol);
		ATranslationManager.unlock();
		
		return result;
	}
	
	public static String translateUsingLanguage(String language, String symbol) {
		ATranslationManager manager = ATranslationManager.lock();
		String result = manager.translateSymbolUsingLanguage(language, symbol);
		ATranslationManager.unlock();
		
		return result;
	}



	/**
	 * The wrapper from the latest lock call; a successful unlock sets it back to null.
	 */
	static ATranslationManager 	manager;
	
	private long	nativeHandle;
	
	private static native long	nativeLock();
	private static native boolean	nativeUnlock();

	public native boolean loadTranslationTableForLanguage(
		String language, 
		String file, 
		String domain);
	public native boolean selectLanguage(String language);
	public native String getSelectedLanguage();
	public native int getLanguageCount();
	public native String getLanguageName(int index);
	public native String translateSymbolUsingDomain(
			String domain, 
			String language, 
			String symbol);
	public native String translateSymbolUsingLanguage(
			String language, 
			String symbol);
	public native String translateSymbol(String symbol);

}
