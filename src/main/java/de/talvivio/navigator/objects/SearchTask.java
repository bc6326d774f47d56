/*
 * Hands a search text to an AddressFinderIterative off the main thread, then reports to a listener
 * in onPostExecute. The listener field is written in doInBackground and read in onPostExecute. The
 * caller must pass exactly three parameters in the order finder, text, listener.
 */
package de.talvivio.navigator.objects;

import android.os.AsyncTask;

import de.talvivio.localion.search.AddressFinderIterative;
import de.talvivio.navigator.base.LBInterfaces;

public class SearchTask extends AsyncTask<Object, Void, Boolean>
{

  private LBInterfaces.OnSuccessListener successListener;

  @Override
  protected Boolean doInBackground(Object... params)
  {
    // A wrong count, type or order of parameters returns false without setting the listener.
    if (params != null && params.length == 3)
    {
      Object searchObj = params[0];

      if (searchObj instanceof AddressFinderIterative)
      {
        Object searchTextObj = params[1];

        if (searchTextObj instanceof String)
        {
          Object successListenerObj = params[2];

          if (successListenerObj instanceof LBInterfaces.OnSuccessListener)
          {
            successListener = (LBInterfaces.OnSuccessListener) successListenerObj;
            AddressFinderIterative addressFinder = ((AddressFinderIterative) searchObj);
            addressFinder.setSearchText((String) searchTextObj);
            return true;
          }
        }
      }
    }

    return false;
  }

  @Override
  protected void onPostExecute(Boolean success)
  {
    if (successListener != null)
    {
      // The listener is set only on the path that returns true, so in one execution it only ever
      // receives true.
      successListener.onResult(success);
    }
  }

}
