/*
 * Holds the request, status code and body read from an OkHttp response when it is constructed. The
 * body still streams from the live response, so close must run once reading is done. Being
 * Closeable, it fits try-with-resources.
 */
package unnamed;

import java.io.Closeable;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * okhttp3.Response as the app's Java code reads it: request, code and body as fields.
 */
public final class HttpResponse implements Closeable {
   public final Response response;
   public final Request request;
   public final int code;
   public final ResponseBody body;

   public HttpResponse(Response response) {
      this.response = response;
      this.request = response.request();
      this.code = response.code();
      this.body = response.body();
   }

   public final boolean isSuccessful() {
      // True for status codes 200 to 299.
      return this.response.isSuccessful();
   }

   /** The last value of a response header, or null. */
   public static String header(HttpResponse response, String name) {
      return response.response.header(name);
   }

   @Override
   public final void close() {
      this.response.close();
   }
}
