/*
 * Base Android activity that links the window, its intents and its keys to the shared
 * AOSApplication and the native side. onCreate pre-registers the activity and onPostCreate
 * registers it fully. startNativePart runs once: it extracts the Core assets if they are outdated
 * and creates the black content frame. Resume marks the intent manager ready and resumes the
 * native window, but only after the native part has started. Back and menu keys go to the view
 * manager's root views. The manifest getters return empty strings when a value cannot be read.
 */
package pelnotia.base.system;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import pelnotia.aqua.views.AQSViewHandle;
import pelnotia.aqua.views.AQSViewManagerInterface;
import pelnotia.aqua.views.AQSViewManagerLight;
import pelnotia.extio.AIOAssetExtractor;

public abstract class AOSActivity extends Activity implements AOSActivityInterface,AOSContextProviderInterface
{
	/**
	 * Null until startNativePart has created the frame.
	 */
	public FrameLayout getContentView() {
		return (FrameLayout) aphContentView;
	}

    public Context getContext(){
        return getWindow().getContext();
    }

    public abstract String getNativeActivityClass();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The activity becomes the application's context provider before the window setup and
		// intent handling that follow.
		AOSApplication.getSharedApplication().preRegisterActivity(this);

		// Android requires requestWindowFeature to be called before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		w.addFlags(android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		w.addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		if(getIntent() != null)
		{
			handleIntent(getIntent());
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		Log.w("AJ", "Activity::onPostCreate");
		
		AOSApplication.getSharedApplication().registerActivity(this);
	}

	@Override 
	protected void onPause(){
		Log.w("AJ", "Activiy::onPause");
		// The activity is marked inactive before super.onPause, and the native window is paused
		// only after that.
		AOSApplication.getSharedApplication().setActivityIsActive(this, false);
		super.onPause();
		
		// nativeWindow stays 0 until setNativeWindow is called, so no native pause or resume
		// happens before then.
		if(nativeWindow != 0)
			handlePause(nativeWindow, true);
	}
	
	@Override 
	protected void onResume(){
		Log.w("AJ", "Activiy::onResume");
		super.onResume();

		AOSApplication.getSharedApplication().setActivityIsActive(this, true);
		
		handleOrientationChanged();

		// Before startNativePart has run, the intent manager is not marked ready and the native
		// window is not resumed.
		if(getNativePartAllowed())
		{
            intentManager.setReady();
			
			if(nativeWindow != 0)
				handlePause(nativeWindow, false);
		}
	}
    @Override
    protected void onNewIntent(Intent newIntent)
    {
        super.onNewIntent(newIntent);
        // setIntent makes later getIntent calls return this intent instead of the one that started
        // the activity.
        setIntent(newIntent);
        handleIntent(newIntent);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        AOSApplication.getSharedApplication().handleOrientationChanged();
    }

	public void handleOrientationChanged()
	{
		if (viewManager != null)
			viewManager.handleOrientationChange();
	}

    public void handleIntent(Intent newIntent)
    {
        // Launcher (ACTION_MAIN) intents are ignored; equals on the constant also copes with a
        // null action.
        if (!Intent.ACTION_MAIN.equals(newIntent.getAction()))
	        intentManager.handleIntent(newIntent);
    }

	@Override
	public void hideSplashScreen()
	{
		// Only the first call replaces the splash screen; later calls do nothing. The call needs
		// aphContentView, which startNativePart creates.
		if(splashScreenMode)
		{
			splashScreenMode = false;
			setContentView(aphContentView);
		}
	}

	@Override
	public void startNativePart()
	{
		if(nativePartInitialized)
			return;

		Log.w("AJ", "Activiy::startNativePart");
		
		// The flag is set before the extraction, so a repeated or nested call returns at the guard
		// above.
		nativePartInitialized = true;
	
		AIOAssetExtractor extractor = new AIOAssetExtractor(this);

		if(extractor.getUpToDate("Core") == false)
			extractor.extractAll("Core");

		aphContentView = new FrameLayout(getApplicationContext());
		aphContentView.setBackgroundColor(Color.BLACK);
		// This class returns false here, so the splash is hidden at once. A subclass that returns
		// true must call hideSplashScreen when its ready signal arrives.
		if (!getWaitForReadySignal())
			hideSplashScreen();

		AOSApplication.getSharedApplication().handleNativeStateChanged();
	}
	
	@Override
	public boolean getNativePartAllowed()
	{
		return nativePartInitialized;
	}
	
	@Override
	public void finish()
	{
		AOSApplication.getSharedApplication().unregisterActivity(this);
		
		// The whole process ends here, not only this activity.
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only back and menu are taken over, and only when a view manager exists; all other keys
		// go to the default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) && viewManager != null)
		{
			for(int i = 0; i < viewManager.getRootViewCount(); i++)
			{
				AQSViewHandle rootView = viewManager.getRootViewAt(i);

                // Back maps to controller event 1 and menu to 2; the default branch cannot be
                // reached because of the condition above.
                int controllerEvent = 0;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        controllerEvent = 1;
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        controllerEvent = 2;
                        break;
                    default:
                        break;
                }

				// Root views are asked in index order, and the first one that handles the key ends
				// the loop.
				boolean handled = rootView.handleControllerKey(controllerEvent, true);

                if (handled)
                    return true;

				// For back, the first root view that does not handle it ends the process, so only
				// menu ever reaches later root views.
				if(!handled && controllerEvent==1)
					System.exit(0);
			}

			// We return true here, so no hardware menu is shown
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public AQSViewManagerInterface getViewManager() {
		// A light view manager is created on first use unless setViewManager has supplied one.
		if(viewManager == null) {
			viewManager = new AQSViewManagerLight(this);
		}
		
		return viewManager;
	}

	
	public void setViewManager(AQSViewManagerInterface manager) {
		viewManager = manager;
	}

	@Override
	public String getCompanyName() {
		return new String("Examplecorp");
	}

	@Override
	public String getAppName() {
		return "";
	}

	@Override
	public String getAppVersion() {
		String version = "";

		try {
			// The version stays empty when the package is not found or has no version name.
			PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

			if (info.versionName != null)
				version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			;
		}

		return version;
	}

	@Override
	public String getMetaDataInt(String key) {
		try {
			// The result is empty when the package is not found, has no metadata bundle or lacks
			// the key; otherwise it is the value's toString, so a number becomes decimal text.
			ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);

			if (ai.metaData != null) {
				if (!ai.metaData.containsKey(key)) {
					return "";
				}

				return ai.metaData.get(key).toString();
			}

		} catch (PackageManager.NameNotFoundException e) {
			; 
		}
		
		return "";
	}

	@Override
	public String getMetaData() {
		// Absent keys still appear with empty values; with only plc set to 3, the result is
		// plc=3;blr=;bac=;cmt=;res=;dat=.
		String result = "plc=" + getMetaDataInt("plc") + ";blr=" + getMetaDataInt("blr") + ";bac=" + getMetaDataInt("bac") +  ";cmt=" + getMetaDataInt("cmt") + ";res=" + getMetaDataInt("res") + ";dat=" + getMetaDataInt("dat");
		return result;
	}

	@Override
	public void setScreenSaverEnabled(boolean enabled ) {
		// An enabled screen saver means the screen is not kept on. The view is updated only when
		// the value changes, and aphContentView must already exist.
		boolean targetValue = !enabled;
		if( aphContentView.getKeepScreenOn() != targetValue ) {
			aphContentView.setKeepScreenOn( targetValue );
		}
	}

	public native void handlePause(long nativeWindow, boolean isPause);

    @Override
    public void setNativeWindow(long _nativeWindow) {
        nativeWindow = _nativeWindow;
    }

    @Override
    public boolean getWaitForReadySignal()
    {
        return false;
    }

    @Override
    public void restartApplication()
    {
        // The restart relaunches this activity's class through an AlarmManager RTC alarm two
        // seconds from now and then exits the process. FLAG_CANCEL_CURRENT replaces any pending
        // intent that has the same request code.
        Intent mStartActivity = new Intent(getApplicationContext(), this.getClass());
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 2000L, mPendingIntent);
        System.exit(0);
    }

    protected boolean terminated = false;
    protected boolean nativePartInitialized = false;
    protected boolean splashScreenMode = true;
    protected View aphContentView;
    protected AQSViewManagerInterface viewManager;
    protected long nativeWindow = 0;
    /**
     * Created with the object, so it already exists when onCreate calls handleIntent.
     */
    protected AOSIntentManager intentManager =new AOSIntentManager(this);
}
