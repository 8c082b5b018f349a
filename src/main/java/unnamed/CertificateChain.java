/*
 * Indexes certificates by subject name for OkHttp's TrustRootIndex lookup. The constructor groups
 * them in insertion order. findByIssuerAndSignature takes a certificate's issuer name and returns
 * the first certificate with that subject whose public key verifies the certificate's signature.
 * Equality and hashing follow the grouped map.
 */
package unnamed;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

public final class CertificateChain implements TrustRootIndex {
   // Certificates grouped by their subject, so an issuer name finds its candidates.
   public final LinkedHashMap certsByIssuer;

   public CertificateChain(X509Certificate... certificates) {
      LinkedHashMap bySubject = new LinkedHashMap();
      int index = 0;

      for(int count = certificates.length; index < count; ++index) {
         X509Certificate certificate = certificates[index];
         X500Principal subject = certificate.getSubjectX500Principal();
         // Fails with NullPointerException on a null subject before it could become a map key.
         subject.getClass();
         Object certs = bySubject.get(subject);
         if (certs == null) {
            certs = new LinkedHashSet();
            bySubject.put(subject, certs);
         }

         ((Set)certs).add(certificate);
      }

      this.certsByIssuer = bySubject;
   }

   @Override
   public final X509Certificate findByIssuerAndSignature(final X509Certificate certificate) {
      X500Principal issuer = certificate.getIssuerX500Principal();
      Set candidates = (Set)this.certsByIssuer.get(issuer);
      // No certificate has this issuer as its subject, so there is nothing to verify against.
      if (candidates == null) {
         return null;
      }

      for (Object candidate : candidates) {
         try {
            // verify throws when the signature does not match this key, so only a verifying
            // candidate is returned.
            certificate.verify(((X509Certificate)candidate).getPublicKey());
            return (X509Certificate)candidate;
         } catch (Exception e) {
            // not signed by this candidate, try the next one
         }
      }

      return null;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if (other != this) {
         if (other instanceof CertificateChain && ((CertificateChain)other).certsByIssuer.equals(this.certsByIssuer)) {
            return result;
         }

         result = false;
      }

      return result;
   }

   @Override
   public final int hashCode() {
      return this.certsByIssuer.hashCode();
   }
}
