/*
 * Binder-style interface with stop, refresh, ID getters and registration of a wrapped callback.
 */
package ads.core;

import android.os.IInterface;
import wrapper.ObjectWrapper;

public interface IAdClickService extends IInterface {
    void stop();
    void refresh();
    
    String getClickId();
    String getAppId();
    
    void registerCallback(final ObjectWrapper callback);
}
