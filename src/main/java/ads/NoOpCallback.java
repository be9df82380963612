/*
 * Callback that accepts an AdState and ignores it, returning Unit; loadAdWithDefault uses the
 * single INSTANCE when no callback is supplied.
 */
package ads;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpCallback extends Lambda implements Function1 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    NoOpCallback() {
        super(1);
    }

    public final void onStateChanged(AppOpenManager.AdState it) {
    }

    @Override
    public Object invoke(Object obj) {
        // An argument that is not an AdState fails this cast with ClassCastException.
        onStateChanged((AppOpenManager.AdState) obj);
        return Unit.INSTANCE;
    }
}
