/*
 * Checks that LicenseManager.verifySignature rejects three bad signatures over the same five reply
 * fields: one made with a freshly generated RSA key, an empty string and text that is not Base64.
 * The forged signature covers the fields joined with "|" under SHA256withRSA, so only the key
 * differs from a well-formed reply.
 */
package com.example.ibofast;

import static org.junit.Assert.assertFalse;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.LicenseManager;

/** Licence replies count only when signed by the licence server's key. */
@RunWith(RobolectricTestRunner.class)
public class LicenseRulesTest {
   @Test
   public void aReplyNotSignedByTheLicenceServerIsRefused() throws Exception {
      List<String> fields = Arrays.asList("v1", "0123456789abcdef", "device-1", "valid", "0");
      // A key pair generated at run time cannot be the key verifySignature checks against, so a
      // correctly shaped signature from it must still fail.
      KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
      Signature signer = Signature.getInstance("SHA256withRSA");
      signer.initSign(other.getPrivate());
      signer.update(String.join("|", fields).getBytes(StandardCharsets.UTF_8));
      String forged = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

      assertFalse(LicenseManager.verifySignature(forged, fields));
      // Each call must return false without throwing, because an exception would fail the test
      // rather than pass the assertion.
      assertFalse(LicenseManager.verifySignature("", fields));
      assertFalse(LicenseManager.verifySignature("not base64 !", fields));
   }
}
