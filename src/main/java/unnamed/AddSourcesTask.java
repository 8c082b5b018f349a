/*
 * Fetches a film's or series' details from the Xtream player API and fills in only the fields the
 * item still has empty. invoke builds the request URL from the server, the credentials and the
 * item id. It runs the request with the activity's session store, reads the "info" object and
 * copies plot, cast and rating into the item. The text view is changed through post, so the view
 * update runs on the UI thread while the network work stays on the calling thread. Any failure is
 * logged, and the item is left as it was.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.StreamItem;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Background load of a film's or series' details from the Xtream server (ActionTask 10): the
 * plot, cast and rating its item lacks are filled in, and the plot goes into the info view.
 */
public final class AddSourcesTask implements Function2<Object, Object, Object> {
   public final MainActivity activity;
   public final String server;
   public final String user;
   public final String pass;
   public final StreamItem item;
   public final TextView infoView;
   public final byte kind;

   public AddSourcesTask(MainActivity activity, String server, String user, String pass, StreamItem item, TextView infoView,
         Continuation continuation, byte kind) {
      this.activity = activity;
      this.server = server;
      this.user = user;
      this.pass = pass;
      this.item = item;
      this.infoView = infoView;
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      String action;
      if (this.item.getType() == ContentType.MOVIE) {
         action = "get_vod_info&vod_id=";
      } else if (this.item.getType() == ContentType.SERIES) {
         action = "get_series_info&series_id=";
      } else {
         // Only films and series have a details action, so no request is made for any other type.
         return Unit.INSTANCE;
      }
      // User, password and id are URL-encoded so that characters such as & or = cannot split the
      // query. Each action string already ends with its id parameter name.
      String url = this.server + "/player_api.php?username=" + Uri.encode(this.user) + "&password=" + Uri.encode(this.pass)
            + "&action=" + action + Uri.encode(this.item.getId());
      // try-with-resources closes the response on every path, the early returns included.
      try (HttpResponse response = new HttpCall(this.activity.getSessionStore(),
            new RequestBuilder().url(url).header("User-Agent", "VLC/3.0.18").build()).execute()) {
         ResponseBody body = response.body;
         if (!response.isSuccessful() || body == null) {
            return Unit.INSTANCE;
         }
         JSONObject info = new JSONObject(body.string()).optJSONObject("info");
         if (info == null) {
            return Unit.INSTANCE;
         }
         // optString gives an empty string for a missing key, so an empty value triggers the
         // fallback key: description for plot, actors for cast.
         String plot = info.optString("plot");
         if (plot.isEmpty()) {
            plot = info.optString("description");
         }
         String cast = info.optString("cast");
         if (cast.isEmpty()) {
            cast = info.optString("actors");
         }
         // Values the item already has are kept. Server values only fill the gaps.
         if (this.item.getPlot().isEmpty()) {
            this.item.setPlot(plot);
         }
         if (this.item.getCast().isEmpty()) {
            this.item.setCast(cast);
         }
         if (this.item.getRating().isEmpty()) {
            this.item.setRating(info.optString("rating"));
         }
         // The final local holds the plot as it stood after the merge, and that is what the posted
         // lambda shows.
         String shown = this.item.getPlot();
         this.infoView.post(() -> {
            // An empty plot leaves the view's text and visibility unchanged.
            if (!shown.isEmpty()) {
               this.infoView.setText(shown);
               this.infoView.setVisibility(View.VISIBLE);
            }
         });
      } catch (Exception error) {
         Log.w("Ibofast", "Details Xtream indisponibles : " + error.getMessage());
      }
      return Unit.INSTANCE;
   }
}
