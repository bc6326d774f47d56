/*
 * Activity that sets up a native SDK when created and then serves reverse geocoding requests sent
 * to it by intent. onCreate loads the native library, registers the activity with the shared
 * application and initializes the SDK with internal and external storage paths. It then handles
 * the launching intent, and onNewIntent routes later intents to the same handler. processIntent
 * acts only on the ACTION string and reuses one AddressManager that it creates on first need.
 */
package de.talvivio.navigator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import pelnotia.base.system.AOSApplication;
import pelnotia.extio.AIOContextWrapper;

import de.talvivio.localion.AddressManager;
import de.talvivio.localion.SdkErrorReport;
import de.talvivio.localion.SdkManager;
import de.talvivio.localion.location.GeoCoord;

import java.util.List;

public class InvisibleActivity extends Activity
{
   /**
    * Intent action that triggers a lookup; processIntent ignores any other action.
    */
   public static final String ACTION = "ReverseGeoCodingRequest";

   /**
    * Created on the first matching request and reused for all later ones.
    */
   private AddressManager addressManager = null;

   @Override protected void onCreate(Bundle savedInstanceState)
   {
      // Both paths end with a separator, so folder names can be appended directly, as the icon
      // path below does.
      final String bigDataPath = getExternalFilesDir(null).getPath() + "/";
      final String basePath = getFilesDir().getAbsolutePath() + "/";

      super.onCreate(savedInstanceState);

      // Loaded before any SDK call that depends on the native library.
      System.loadLibrary("LocalionMobile");

      AOSApplication.getSharedApplication().preRegisterActivity(this);
      AOSApplication.getSharedApplication().registerActivity(this);

      AOSApplication.getSharedApplication().addResourcePath(basePath + "Navigator/Icons/");


      AIOContextWrapper contextWrapper = new AIOContextWrapper(this);

      try
      {
         SdkManager.SDKPaths sdkPaths = new SdkManager.SDKPaths();
         sdkPaths.SetBasePath(basePath);
         sdkPaths.SetBigDataPath(bigDataPath);
         sdkPaths.SetTempPath("");
         sdkPaths.SetDeveloperId("YOUR_DEVELOPER_ID");

         // If this throws, the launching intent is not processed, and the catch reads the SDK's
         // load counts and error reports instead.
         SdkManager.initialize(contextWrapper, sdkPaths, null, false);

         processIntent(getIntent());

      }
      catch (SdkManager.SdkException e)
      {
         e.printStackTrace();

         int errorCount = SdkManager.getLoadErrorCount();
         int warningCount = SdkManager.getLoadWarningCount();

         // Reports are fetched only when loading produced at least one error or warning.
         if (errorCount > 0 || warningCount > 0)
         {
            List<SdkErrorReport> errorReportList = SdkManager.getErrorReport();

            if (errorReportList != null)
            {
               for (SdkErrorReport item : errorReportList)
               {
                  String error = item.message;
               }
            }
         }
      }
   }

   @Override
   public void onNewIntent(Intent newIntent)
   {
      // Intents that reach an existing instance are handled the same way as the launching one.
      processIntent(newIntent);
   }

   private void processIntent(Intent intent)
   {
      final String action = intent.getAction();

      Bundle extras = intent.getExtras();

      // Without extras, both coordinates fall back to 0.0; Bundle.getDouble also returns 0.0 when
      // a key is missing.
      double latitude = extras != null ? extras.getDouble("lat") : 0.0;
      double longitude = extras != null ? extras.getDouble("lng") : 0.0;

      if (action != null && action.equals(ACTION))
      {
         if (addressManager == null)
         {
            addressManager = new AddressManager();
         }

         final int searchRadius = 70;
         final int resultCount = 10;

         // Arguments are passed in the order point, result count, radius.
         GeoCoord coord = new GeoCoord(latitude, longitude);
         addressManager.getAddressListFromPoint(coord, resultCount, searchRadius);
      }
   }

}
