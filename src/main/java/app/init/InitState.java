/*
 * Holds a process-wide flag that markInitialized sets to true.
 */
package app.init;

public abstract class InitState {
    private static boolean initialized = false;

    public static void markInitialized() {
        initialized = true;
    }
}
