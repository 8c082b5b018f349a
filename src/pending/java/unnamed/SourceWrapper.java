/*
 * Holds one final Transport reference, set at construction.
 */
package unnamed;

public final class SourceWrapper {
   public final Transport source;

   public SourceWrapper(Transport source) {
      this.source = source;
   }
}
