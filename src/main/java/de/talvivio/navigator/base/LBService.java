package de.talvivio.navigator.base;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;

import de.talvivio.navigator.managers.AndroidAnalyticsManager;
import de.talvivio.navigator.managers.AndroidDesignManager;
import de.talvivio.navigator.managers.AndroidManager;
import de.talvivio.navigator.managers.AndroidNotificationManager;
import de.talvivio.navigator.managers.AndroidResourceManager;
import de.talvivio.navigator.managers.AndroidScreenManager;
import de.talvivio.navigator.utils.Settings;

/**
 * Abstract skeleton of all services within the android module. Each service hands out a binder of type B to its owner
 * and gives access to the shared managers.
 *
 * @param <B> the type of the binder this service uses to communicate with its owner
 */
@SuppressWarnings({"unused"})
public abstract class LBService<B extends LBService.LBBinder<?>> extends Service
{
   private AndroidManager sharedManager;
   protected B binder;

   // Every bind builds a fresh binder. The previous one is destroyed after the new one exists, so
   // clients still holding it get null from getService().
   @Override
   public B onBind(Intent intent)
   {
      B newBinder = this.setupNewBinder();

      if (binder != null)
      {
         binder.onDestroy();// call destroy on old binder to make sure everything is cleaned properly
      }
      binder = newBinder;
      return binder;
   }

   @Override
   public boolean onUnbind(Intent intent)
   {
      return super.onUnbind(intent);
   }

   @Override
   public void onDestroy()
   {
      // Releases the binder's service reference before the service itself is destroyed.
      if (binder != null)
      {
         binder.onDestroy();
      }
      binder = null;
      super.onDestroy();
   }

   /**
    * Get the resource manager of the shared manager.
    *
    * @return instance of {@link AndroidResourceManager}, or null if there is no shared manager
    */
   protected AndroidResourceManager getResourceManager()
   {
      // These getters all return null until setSharedManager has been called.
      return this.getSharedManager() != null ? this.getSharedManager().getResourceManager() : null;
   }

   protected AndroidScreenManager getScreenManager()
   {
      return this.getSharedManager() != null ? this.getSharedManager().getScreenManager() : null;
   }

   protected AndroidNotificationManager getNotificationManager()
   {
      return this.getSharedManager() != null ? this.getSharedManager().getNotificationManager() : null;
   }

   protected AndroidDesignManager getDesignManager()
   {
      return this.getSharedManager() != null ? this.getSharedManager().getDesignManager() : null;
   }

   protected AndroidAnalyticsManager getAnalyticsManager()
   {
      return this.getSharedManager() != null ? this.getSharedManager().getAnalyticsManager() : null;
   }

   protected Settings getSettings()
   {
      return this.getSharedManager() != null ? this.getSharedManager().getSettings() : null;
   }

   protected AndroidManager getSharedManager()
   {
      return this.sharedManager;
   }

   public void setSharedManager(AndroidManager sharedManager)
   {
      this.sharedManager = sharedManager;
   }

   // Called on every onBind and must return a new instance. Returning the current binder would
   // have its service cleared by the onDestroy call that follows.
   public abstract B setupNewBinder();

   protected LBActivity getValidActivity()
   {
      return this.getSharedManager() != null ? this.getSharedManager().getLivingInstance() : null;
   }

   // Holds its service only until onDestroy; afterwards getService() returns null.
   public abstract static class LBBinder<S extends LBService<?>> extends Binder
   {
      private S service;

      protected LBBinder(S service)
      {
         this.service = service;
      }

      public S getService()
      {
         return service;
      }

      public void onDestroy()
      {
         this.service = null;
      }
   }
}
