/*
 * Abstract subclass of CompatRoot that declares no members of its own.
 */
package unnamed;

public abstract class CompatBase extends CompatRoot {
}
