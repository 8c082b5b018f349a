/*
 * Empty marker type implementing Sentinels; it carries no state or behavior.
 */
package unnamed;

public final class Sentinel implements Sentinels {
}
