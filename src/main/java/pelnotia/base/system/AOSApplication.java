package pelnotia.base.system;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import pelnotia.aqua.objects.AQSDisplayManager;
import pelnotia.aqua.objects.AQSDisplayManagerInterface;
import pelnotia.aqua.objects.sensors.AQSSensorReceiverController;
import pelnotia.extio.AIOSDCardFinder;
import pelnotia.extio.AIOWebFetcher;
import pelnotia.squared.ASQImageManager;
import pelnotia.squared.ASQTextRenderer;

import de.talvivio.localion.SdkManager;

import java.io.IOException;

/**
 * Process-wide singleton, created on the first getSharedApplication call. It takes its Context
 * from the most recent pre-registered or registered activity that implements
 * AOSContextProviderInterface. Each subsystem getter creates its object on first use and returns
 * the same instance afterwards. The loop callback is posted on a Handler made with the object. The
 * internal storage getters return null until a context provider is known.
 */
public class AOSApplication extends AOSApplicationInterface {
	
	public static AOSApplication getSharedApplication() {
		// The instance is kept in a static field, so all callers share its subsystems and context
		// provider.
		if( sharedApplication == null ) {
			sharedApplication = new AOSApplication();
		}

		return sharedApplication;
	}
	
	public void preRegisterActivity( Object activity) {
		// Pre-registration only updates the context provider; registerActivity also hands the
		// activity to the base class.
		updateContextProvider(activity);
	}
	
	public void registerActivity(Object activity) {
		updateContextProvider(activity);
		super.registerActivity(activity);
	}

	public Context getContext() {
		// Null until an activity that implements AOSContextProviderInterface has been registered
		// in either way.
		return contextProvider == null ? null : contextProvider.getContext();
	}

	public static Context getAppContext() {
		return getSharedApplication().getContext();
	}

	public AOSSystemInformationsInterface getSystemManager() {
		if(system == null)
			system = new AOSSystemInformations();
		
		return system;
	}

	public AQSDisplayManagerInterface getDisplayManager() {
		if(displayManager == null)
			displayManager = new AQSDisplayManager();
		
		return displayManager;
	}

	public ASQImageManager getImageManager() {
		if(imageManager == null)
			imageManager = new ASQImageManager();
		
		return imageManager;
	}

	public ASQTextRenderer getTextRenderer() {
		if(textRenderer == null)
			textRenderer = new ASQTextRenderer();
		
		return textRenderer;
	}

	public AIOWebFetcher getWebFetcher() {
		if(webFetcher == null)
			webFetcher = new AIOWebFetcher();
		
		return webFetcher;
	}

	public AQSSensorReceiverController getSensorController() {
		if (sensorController == null)
			sensorController = new AQSSensorReceiverController();
		
		return sensorController;
	}

	public String getStorageDirectory() throws IOException {
		// Same path as getInternalStorage but with a leading @, and null under the same condition.
		return getContext() != null ? "@" + getContext().getFilesDir().getAbsolutePath() : null;
	}

	public String getInternalStorage() throws IOException {
		return getContext() != null ? getContext().getFilesDir().getAbsolutePath() : null;
	}

	public String getExternalStorage() throws IOException {
		// Needs no context, so it also works before any activity is registered.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public String getExternalSDCard() throws IOException {
		return AIOSDCardFinder.GetExternalSDCardPath();
	}

	public String getEmulatedSDCard() throws IOException {
		return AIOSDCardFinder.GetSDCardPath();
	}

	public void Log(String logString)
	{
		SdkManager.log(logString);
	}

	@Override
	public boolean getUsingExternalData() {
		return true;
	}

	@Override
	protected void scheduleLoopCaller( int nextMillis ) {
		// Zero posts the callback for the next pass of the handler's message loop; any other value
		// delays it by that many milliseconds.
		if( nextMillis == 0 ) {
			timerHandler.post( loopCaller );
		}
		else {
			timerHandler.postDelayed(loopCaller, (long) nextMillis);
		}
	}


	private void updateContextProvider( Object activity ) {
		// Objects that do not implement the interface leave the current provider unchanged, so the
		// latest matching activity wins.
		if( activity instanceof AOSContextProviderInterface ) {
			contextProvider = (AOSContextProviderInterface) activity;
		}
	}

	static AOSApplication sharedApplication;
	protected AOSSystemInformationsInterface system;
	protected AQSDisplayManagerInterface displayManager;
	protected ASQImageManager imageManager;
	protected ASQTextRenderer textRenderer;
	protected AIOWebFetcher webFetcher;
	protected AQSSensorReceiverController sensorController;
	
	AOSContextProviderInterface contextProvider;


	/**
	 * A Handler built without arguments is bound to the looper of the thread that creates the
	 * application object, so loopCaller runs on that thread.
	 */
	final Handler timerHandler = new Handler();

}
