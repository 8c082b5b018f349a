/*
 * Wraps one OkHttp call made from a client and a request. execute blocks the calling thread until
 * the response arrives, and the caller must close the wrapped response.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

/**
 * One request on a client, as client.newCall(request); execute() answers an {@link HttpResponse}.
 */
public final class HttpCall {
   public final Call call;

   public HttpCall(Call.Factory client, Request request) {
      this.call = client.newCall(request);
   }

   public final HttpResponse execute() throws IOException {
      return new HttpResponse(this.call.execute());
   }
}
