package unnamed;

import java.io.IOException;

/**
 * Exactly one method is expected to be called per request: failure on I/O error, or the response.
 */
public interface HttpCallback {
    void onFailure(HttpCall call, IOException ex);
    void onResponse(HttpCall call, HttpResponse response);
}
