/*
 * Mutable ad state, including a listener, name, pause and lock flags and a timestamp.
 */
package ads.core;

public final class AdStateHolder {
    public StateListener listener = null;
    public String name;
    public boolean paused = false;
    public boolean locked = false;
    public long timestamp = 0;
    public final boolean enabled = false;

    protected AdStateHolder() {
    }
}
