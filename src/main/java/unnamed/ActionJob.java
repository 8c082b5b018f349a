/*
 * Runs one of ten follow-up actions on a MainActivity as a Kotlin coroutine body, chosen by the
 * classId byte set at construction. copy and create rebuild a job with the same classId, activity,
 * target and extra but a new continuation. invoke builds such a copy and runs it, while
 * invokeSuspend calls run directly. run first rethrows any failure carried in its result. It then
 * casts target and extra to the types its case expects and updates the activity: subtitles, stream
 * lists, a share link, playlist profiles, search results, matches or a backup post.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ibofast.MainActivity;
import com.example.ibofast.models.CategoryItem;
import com.example.ibofast.models.ContentType;
import com.example.ibofast.models.PlaylistProfile;
import com.example.ibofast.models.StreamItem;
import com.ibofast.tv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class ActionJob extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Values 0 to 8 select the matching case in copy and run. The four-argument constructor sets 9,
    * and any value outside 0 to 8 takes the default branches.
    */
   public final byte classId;
   /**
    * target and extra hold each case's two inputs. Their types depend on classId, as the casts in
    * copy and run show, and a mismatch fails with ClassCastException.
    */
   public final Object extra;
   public final Object target;
   public final MainActivity activity;

   /**
    * Builds the backup-save job: the device goes into extra and the data into target, the reverse
    * of the parameter order.
    */
   public ActionJob(Continuation completion, MainActivity activity, String device, String data) {
      super(2, completion);
      this.classId = 9;
      this.activity = activity;
      this.extra = device;
      this.target = data;
   }

   /**
    * value is not used; only the completion changes, so the copy runs the same action on the same
    * inputs.
    */
   public final Continuation copy(Continuation completion, Object value) {
      byte classId = this.classId;
      Object target = this.target;
      MainActivity activity = this.activity;
      Object extra = this.extra;
      switch(classId) {
      case 0:
         return new ActionJob((kotlin.Pair)target, activity, (String)extra, completion, (byte)0);
      case 1:
         return new ActionJob((SearchError)target, activity, (String)extra, completion, (byte)1);
      case 2:
         return new ActionJob(activity, (ContentType)target, (List)extra, completion, (byte)2);
      case 3:
         return new ActionJob(activity, (ContentType)target, (String)extra, completion, (byte)3);
      case 4:
         return new ActionJob(activity, (ImageView)target, (TextView)extra, completion, (byte)4);
      case 5:
         return new ActionJob(activity, (PlaylistProfile)target, (PlaylistProfile)extra, completion, (byte)5);
      case 6:
         return new ActionJob((List)target, activity, (String)extra, completion, (byte)6);
      case 7:
         return new ActionJob((ObjectRef)target, activity, (ArrayList)extra, completion, (byte)7);
      case 8:
         return new ActionJob((File)target, activity, (SubtitleRequest)extra, completion, (byte)8);
      default:
         // The four-argument constructor fixes classId to 9, so a copy of any classId outside 0 to
         // 8 becomes 9.
         return new ActionJob(completion, activity, (String)extra, (String)target);
      }
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      byte classId = this.classId;
      switch(classId) {
      case 0: {
         ActionJob job = (ActionJob)this.copy((Continuation)continuation, scope);
         kotlin.Unit unit = kotlin.Unit.INSTANCE;
         job.run(unit);
         return unit;
      }
      case 1: {
         ActionJob job = (ActionJob)this.copy((Continuation)continuation, scope);
         kotlin.Unit unit = kotlin.Unit.INSTANCE;
         job.run(unit);
         return unit;
      }
      case 2: {
         ActionJob job = (ActionJob)this.copy((Continuation)continuation, scope);
         kotlin.Unit unit = kotlin.Unit.INSTANCE;
         job.run(unit);
         return unit;
      }
      case 3:
         // Unlike the other cases, this one hands back whatever run returns, which is the value of
         // fetchStreams.
         return ((ActionJob)this.copy((Continuation)continuation, scope)).run(kotlin.Unit.INSTANCE);
      case 4: {
         ActionJob job = (ActionJob)this.copy((Continuation)continuation, scope);
         kotlin.Unit unit = kotlin.Unit.INSTANCE;
         job.run(unit);
         return unit;
      }
      case 5: {
         ActionJob job = (ActionJob)this.copy((Continuation)continuation, scope);
         kotlin.Unit unit = kotlin.Unit.INSTANCE;
         job.run(unit);
         return unit;
      }
      case 6: {
         ActionJob job = (ActionJob)this.copy((Continuation)continuation, scope);
         kotlin.Unit unit = kotlin.Unit.INSTANCE;
         job.run(unit);
         return unit;
      }
      case 7: {
         ActionJob job = (ActionJob)this.copy((Continuation)continuation, scope);
         kotlin.Unit unit = kotlin.Unit.INSTANCE;
         job.run(unit);
         return unit;
      }
      case 8: {
         ActionJob job = (ActionJob)this.copy((Continuation)continuation, scope);
         kotlin.Unit unit = kotlin.Unit.INSTANCE;
         job.run(unit);
         return unit;
      }
      default: {
         ActionJob job = (ActionJob)this.copy((Continuation)continuation, scope);
         kotlin.Unit unit = kotlin.Unit.INSTANCE;
         job.run(unit);
         return unit;
      }
      }
   }

   public final Object run(Object result) {
      try {
         byte classId = this.classId;
         MainActivity activity = this.activity;
         Object target = this.target;
         Object extra = this.extra;
         switch(classId) {
         case 0: {
            // Rethrows the failure if the result wraps one, before any activity state is touched.
            ResultKt.throwOnFailure(result);
            kotlin.Pair header = (kotlin.Pair)target;
            // A null pair means no readable subtitle file was obtained. Otherwise the first part
            // is the file and the second is its MIME type, and the track gets a fixed label.
            if (header == null) {
               Toast.makeText(activity, "Ce lien ne donne pas un fichier de sous-titres (.srt, .vtt ou .ass) lisible.", Toast.LENGTH_LONG).show();
            } else {
               activity.addSubtitle((File)header.getFirst(), (String)extra, (String)header.getSecond(), "🔗 Mon lien");
            }
            return kotlin.Unit.INSTANCE;
         }
         case 1: {
            ResultKt.throwOnFailure(result);
            SearchError source = (SearchError)target;
            if (source instanceof SearchSuccess) {
               File file = ((SearchSuccess)source).file;
               // Lowercasing with Locale.ROOT keeps the match independent of the device language.
               // For example, "film.VTT" gives "vtt" and text/vtt, while "film.srt" or a file with
               // no extension keeps application/x-subrip.
               String extension = kotlin.io.FilesKt.getExtension(file).toLowerCase(Locale.ROOT);
               String mimeType = "application/x-subrip";
               if (extension.equals("vtt")) {
                  mimeType = "text/vtt";
               } else if (extension.equals("ass")) {
                  mimeType = "text/x-ssa";
               }

               // A null label is passed, unlike the linked-file case, which supplies one.
               activity.addSubtitle(file, (String)extra, mimeType, (String)null);
            } else {
               if (!(source instanceof SearchFailure)) {
                  throw new UnreachableStateError();
               }

               int messageId;
               // Maps the failure reason's ordinal to a message. Only ordinals 0 to 3 are handled,
               // so any other value throws.
               switch(((SearchFailure)source).reason.ordinal()) {
               case 0:
                  messageId = R.string.subs_online_unavailable;
                  break;
               case 1:
                  messageId = R.string.subs_online_not_found;
                  break;
               case 2:
                  messageId = R.string.subs_online_quota;
                  break;
               case 3:
                  messageId = R.string.subs_online_network;
                  break;
               default:
                  throw new UnreachableStateError();
               }

               ToastUtils.show(activity, messageId, activity, Toast.LENGTH_LONG);
            }
            return kotlin.Unit.INSTANCE;
         }
         case 2: {
            ResultKt.throwOnFailure(result);
            HashMap lockedStreamsByType = activity.lockedStreamsByType;
            ContentType type = (ContentType)target;
            // Replaces any list stored earlier for this content type.
            lockedStreamsByType.put(type, (List)extra);
            CategoryItem category = activity.selectedCategory;
            // The list is refiltered with an empty query only when the locked category is selected
            // and shows this same type. A null category gives a null id, which does not match.
            if (Checks.isEqual(category != null ? category.getId() : null, "cat_locked") && activity.currentContentType == type) {
               activity.filterStreams("");
            }
            return kotlin.Unit.INSTANCE;
         }
         case 3:
            ResultKt.throwOnFailure(result);
            return activity.fetchStreams((ContentType)target, (String)extra);
         case 4:
            ResultKt.throwOnFailure(result);
            // The share link is requested asynchronously. The callback gets the image and text
            // views to fill once the link arrives.
            activity.getHttpClient().requestShareLink(false, new Callback(activity, (ImageView)target, (TextView)extra, (byte)6));
            return kotlin.Unit.INSTANCE;
         case 5: {
            PlaylistProfile previousProfile = (PlaylistProfile)extra;
            PlaylistProfile remoteProfile = (PlaylistProfile)target;
            ResultKt.throwOnFailure(result);
            // Nothing is done, not even the series refresh, once the activity is finishing.
            if (!activity.isFinishing()) {
               if (Checks.isEqual(activity.getActivePlaylistId(), "builtin_remote_default")) {
                  // A null remote profile means none is available, so the playlist data is cleared
                  // and the built-in free profile is loaded instead.
                  if (remoteProfile == null) {
                     activity.clearPlaylistData();
                     activity.loadProfile(MainActivity.builtinFreeProfile());
                  } else if (previousProfile != null && (!Checks.isEqual(previousProfile.getServer(), remoteProfile.getServer()) || !Checks.isEqual(previousProfile.getUser(), remoteProfile.getUser()) || !Checks.isEqual(previousProfile.getPass(), remoteProfile.getPass()))) {
                     activity.loadProfile(remoteProfile);
                  }
               }

               // Runs whenever the activity is not finishing, whichever playlist branch was taken.
               activity.refreshSeriesList();
            }
            return kotlin.Unit.INSTANCE;
         }
         case 6: {
            String query = (String)extra;
            ResultKt.throwOnFailure(result);
            List items = (List)target;
            if (items.isEmpty()) {
               ToastUtils.showFormatted(activity, R.string.search_no_result, new Object[]{query}, activity, Toast.LENGTH_LONG);
            } else {
               ArrayList labels = new ArrayList(CollectionUtils2.sizeOrDefault(items, 10));
               for (StreamItem item : (List<StreamItem>)items) {
                  int prefixId;
                  // Each result is labelled by its content type. A type other than live, movie or
                  // series throws.
                  switch(item.getType()) {
                  case LIVE:
                     prefixId = R.string.search_prefix_live;
                     break;
                  case MOVIE:
                     prefixId = R.string.search_prefix_movie;
                     break;
                  case SERIES:
                     prefixId = R.string.search_prefix_series;
                     break;
                  default:
                     throw new UnreachableStateError();
                  }

                  String prefix = activity.getString(prefixId);
                  // A prefix P and a name N give the label "P  ·  N".
                  labels.add((new StringBuilder(prefix)).append("  ·  ").append(item.getName()).toString());
               }

               String[] choices = (String[])labels.toArray(new String[0]);
               // The labels were built in the same order as items, so a chosen index lines up with
               // the item the listener receives.
               activity.showOptionsDialog(activity.getString(R.string.search_results_title, query), (CharSequence[])choices, null, new SettingsDialogListener(items, activity, (byte)9));
            }
            return kotlin.Unit.INSTANCE;
         }
         case 7: {
            ResultKt.throwOnFailure(result);
            // A non-null element is a string resource id to show as an error. A null element means
            // the matches list in extra is ready.
            Object messageId = ((ObjectRef)target).element;
            if (messageId != null) {
               Toast.makeText(activity, activity.getString(((Number)messageId).intValue()), Toast.LENGTH_LONG).show();
            } else {
               // The matches are stored on the activity before the filter dialog opens at index 0
               // with no labels passed.
               activity.todaysMatches = (ArrayList)extra;
               activity.showMatchesFilterDialog(0, (CharSequence[])null);
            }
            return kotlin.Unit.INSTANCE;
         }
         case 8: {
            ResultKt.throwOnFailure(result);
            File subtitleFile = (File)target;
            if (subtitleFile != null) {
               SubtitleRequest request = (SubtitleRequest)extra;
               // This is a reference comparison: the track is added only if this request is still
               // the activity's latest. A file for a request that has since been superseded is
               // dropped.
               if (activity.lastSubtitle == request) {
                  activity.addSubtitleTrack(subtitleFile, request.subtitleUrl, request.languageCode, request.displayName);
                  String message = "Décalage des sous-titres : ".concat(MainActivity.formatTimeOffset(activity.subtitleOffsetMs));
                  Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                  View content = activity.findViewById(android.R.id.content);
                  if (content != null) {
                     // findViewById can return null. In that case the delayed task, scheduled 250
                     // ms after the toast, is skipped.
                     content.postDelayed(new DelayedShowTask(activity, (byte)2), 250L);
                  }
               }
            }
            return kotlin.Unit.INSTANCE;
         }
         default: {
            ResultKt.throwOnFailure(result);
            // Builds {"action":"save","device":…,"data":…} from the two strings and hands it to
            // postBackup.
            JSONObject request = new JSONObject();
            String device = (String)extra;
            String data = (String)target;
            request.put("action", "save");
            request.put("device", device);
            request.put("data", data);
            activity.postBackup(request);
            return kotlin.Unit.INSTANCE;
         }
         }
      } catch (Throwable thrown) {
         // Any throwable, checked or not, leaves unchanged through rethrow. The throw statement
         // only satisfies the compiler.
         throw rethrow(thrown);
      }
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // Delegates to copy, which ignores value.
      return copy(completion, value);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      return run(result);
   }

   /**
    * This constructor and the next differ only in parameter order. copy picks one per case, and
    * both store every field as given.
    */
   public ActionJob(Object target, MainActivity activity, Object extra, Continuation completion, byte classId) {
      super(2, completion);
      this.classId = classId;
      this.target = target;
      this.activity = activity;
      this.extra = extra;
   }

   public ActionJob(MainActivity activity, Object target, Object extra, Continuation completion, byte classId) {
      super(2, completion);
      this.classId = classId;
      this.activity = activity;
      this.target = target;
      this.extra = extra;
   }

   // Rethrows checked exceptions unchanged without declaring them.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the original throwable propagates and no
      // RuntimeException is ever returned.
      throw (T)thrown;
   }
}
