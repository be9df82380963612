/*
 * Implemented by types that can report a Play services Status.
 */
package app.status;

import com.google.android.gms.common.api.Status;

public interface HasStatus {
    Status getStatus();
}
