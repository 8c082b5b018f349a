/*
 * Four fetch failure kinds, declared in a fixed order so ordinals run 0 to 3.
 */
package unnamed;

public enum FetchErrorType {
   NOT_CONFIGURED,
   NOT_FOUND,
   QUOTA,
   NETWORK;

   FetchErrorType() {
   }
}
