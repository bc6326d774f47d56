/*
 * A ContextWrapper subtype that adds no behavior to the context it wraps.
 */
package pelnotia.extio;

import android.content.Context;
import android.content.ContextWrapper;

public class AIOContextWrapper extends ContextWrapper {

    // wrapper around input context
    public AIOContextWrapper(Context base) {
        super(base);
    }
}
