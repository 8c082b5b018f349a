/*
 * Three policy constants with ordinals 0 to 2, in the order declared.
 */
package unnamed;

public enum SuppressionPolicy {
   ALLOW,
   PREVENT_WHEN_EMPTY,
   PREVENT;

   SuppressionPolicy() {
   }
}
