/*
 * Final class with no members, so it offers no behaviour.
 */
package ads.core;

public final class AdsUtils {
}
