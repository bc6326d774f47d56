package pelnotia.base.system;

import android.content.Context;

/**
 * Interface used to propagate context information from an activity to a sub-view
 */
public interface AOSContextProviderInterface {

    /**
     * Context that a sub-view uses in place of its own.
     */
    Context getContext();

}
