/*
 * Holds one shared Sentinel instance, EMPTY, created when the interface loads.
 */
package unnamed;

public interface Sentinels {

    Sentinel EMPTY = new Sentinel();
}
