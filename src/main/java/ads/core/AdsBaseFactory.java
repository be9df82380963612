/*
 * Empty abstract base type with no members or behaviour of its own.
 */
package ads.core;

public abstract class AdsBaseFactory {
}
