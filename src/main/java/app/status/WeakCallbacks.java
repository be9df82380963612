/*
 * Holds a shared listener set and two listener marker interfaces.
 */
package app.status;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class WeakCallbacks {

    /**
     * Backed by a WeakHashMap, so a listener that only this set references can be
     * garbage-collected and drop out.
     */
    private static final Set listeners = Collections.newSetFromMap(new WeakHashMap<>());

    public interface StatusListener extends b8.g_2 {
    }

    public interface ResultListener extends b8.c_2 {
    }
}
