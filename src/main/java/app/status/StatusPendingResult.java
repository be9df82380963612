/*
 * Abstract PendingResult subtype that declares no members of its own.
 */
package app.status;

import com.google.android.gms.common.api.PendingResult;

public abstract class StatusPendingResult extends PendingResult {
}
