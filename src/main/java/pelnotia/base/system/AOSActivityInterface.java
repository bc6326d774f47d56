package pelnotia.base.system;

import pelnotia.aqua.views.AQSViewManagerInterface;

public interface AOSActivityInterface
{
	String getNativeActivityClass();
	boolean getNativePartAllowed();
	void setScreenSaverEnabled(boolean screenSaverEnabled);
	/**
	 * AOSActivity ignores repeated calls to this.
	 */
	void startNativePart();
	void hideSplashScreen();
	/**
	 * When true, the splash screen stays until hideSplashScreen is called explicitly.
	 */
	boolean getWaitForReadySignal();
	void handleOrientationChanged();
	AQSViewManagerInterface getViewManager();
    void setNativeWindow(long nativeWindow);

	String getCompanyName();	
	String getAppName();	
	String getAppVersion();	
	
	// Queries a value from the manifest file
	String getMetaDataInt(String key);
	// Combines several manifest values in a uniform way.
	String getMetaData();
	void restartApplication();
}
