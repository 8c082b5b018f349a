/*
 * Adds no behaviour: every setter and build() come unchanged from Request.Builder.
 */
package unnamed;

import okhttp3.Request;

/**
 * okhttp3.Request.Builder under the app's name.
 */
public class RequestBuilder extends Request.Builder {

   public RequestBuilder() {
      super();
   }
}
