/*
 * Initializer for one lazily computed licence value, chosen by kind. Kinds 0 to 2 read from the
 * LicenseManager passed in. Any kind above 2 falls to the language.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Computes, on first use, one of the values LicenseManager attaches to its requests: kind 0 the
 * installed version code, 1 the signing-certificate hash, 2 the device id, 3 the language.
 */
public final class LicenseValueProvider implements Function0<Object> {
   public final LicenseManager manager;
   public final byte kind;

   public LicenseValueProvider(LicenseManager manager, byte kind) {
      this.manager = manager;
      this.kind = kind;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return LicenseManager.getVersionCode(this.manager);
         case 1:
            return LicenseManager.getSigningHash(this.manager);
         case 2:
            return this.manager.getDeviceId();
         default:
            // Unlike the other kinds, this one does not use manager.
            return LicenseManager.supportedLanguage();
      }
   }
}
