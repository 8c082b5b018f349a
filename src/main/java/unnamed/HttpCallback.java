/*
 * Receives either the I/O failure or the response of an OkHttp call.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public interface HttpCallback {
    void onFailure(Call call, IOException ex);
    void onResponse(Call call, Response response);
}
