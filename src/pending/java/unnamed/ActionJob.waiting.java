// App branches of unnamed.ActionJob (src/main/java/unnamed/ActionJob.java) that wait for another
// area's class or member; each goes back, as it is here (the line changes of the move-in still to
// make are said with it), where its note says once what it needs is in the build.

// ---- copy(), cases 0 and 1: go back before case 2 of the switch on classId. Wait for the subtitle
// results (subtitles: the online search result under CloseUtil, FileSource and ErrorSource, as
// SubdlApi's SearchSuccess and SearchFailure make them). HttpHeader is kotlin.Pair.
      case 0:
         return new ActionJob((HttpHeader)target, activity, (String)extra, completion, (byte)0);
      case 1:
         return new ActionJob((CloseUtil)target, activity, (String)extra, completion, (byte)1);

// ---- copy(), case 8: goes back before the default. Waits for the subtitle download request
// (subtitles: subtitleUrl, languageCode, displayName; not the OkHttp RequestBuilder).
      case 8:
         return new ActionJob((File)target, activity, (RequestBuilder)extra, completion, (byte)8);

// ---- run(), cases 0 and 1: go back before case 2 of the switch on classId. Wait for addSubtitle
// (subtitles), the subtitle results (above) and the strings subs_online_*; at move-in HttpHeader
// becomes kotlin.Pair (.name -> getFirst(), .value -> getSecond()), FileUtils.getExtension becomes
// kotlin.io.FilesKt.getExtension, KotlinUnit.UNIT becomes kotlin.Unit.INSTANCE.
         case 0: {
            // A null header means the link did not resolve to a readable subtitle file; otherwise
            // its name field holds the file and value the MIME type.
            ResultKt.throwOnFailure(result);
            HttpHeader header = (HttpHeader)target;
            if (header == null) {
               Toast.makeText(activity, "Ce lien ne donne pas un fichier de sous-titres (.srt, .vtt ou .ass) lisible.", 1).show();
            } else {
               activity.addSubtitle((File)header.name, (String)extra, (String)header.value, "🔗 Mon lien");
            }
            return KotlinUnit.UNIT;
         }
         case 1: {
            ResultKt.throwOnFailure(result);
            CloseUtil source = (CloseUtil)target;
            if (source instanceof FileSource) {
               File file = ((FileSource)source).file;
               String extension = FileUtils.getExtension(file).toLowerCase(Locale.ROOT);
               // Any extension other than vtt or ass is treated as SubRip, for example "SRT"
               // lower-cased to "srt" or an empty extension.
               String mimeType = "application/x-subrip";
               if (extension.equals("vtt")) {
                  mimeType = "text/vtt";
               } else if (extension.equals("ass")) {
                  mimeType = "text/x-ssa";
               }

               activity.addSubtitle(file, (String)extra, mimeType, (String)null);
            } else {
               if (!(source instanceof ErrorSource)) {
                  throw new UnreachableStateError();
               }

               int messageId;
               // The ordinal order of the reason enum must stay aligned with these four messages;
               // a new value falls to the default and throws.
               switch(((ErrorSource)source).reason.ordinal()) {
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

               ToastUtils.show(activity, messageId, activity, 1);
            }
            return KotlinUnit.UNIT;
         }

// ---- run(), case 8: goes back before the default. Waits for panelController, addSubtitleTrack,
// formatTimeOffset, subtitleOffsetMs (subtitles) and the subtitle request (above); KotlinUnit.UNIT
// becomes kotlin.Unit.INSTANCE.
         case 8: {
            ResultKt.throwOnFailure(result);
            File subtitleFile = (File)target;
            if (subtitleFile != null) {
               RequestBuilder request = (RequestBuilder)extra;
               // The track is only added if this request is still the current panel controller, so
               // a stale download does not replace a newer choice.
               if (activity.panelController == request) {
                  activity.addSubtitleTrack(subtitleFile, (String)request.subtitleUrl, (String)request.languageCode, (String)request.displayName);
                  String message = "Décalage des sous-titres : ".concat(MainActivity.formatTimeOffset(activity.subtitleOffsetMs));
                  Toast.makeText(activity, message, 0).show();
                  View content = activity.findViewById(android.R.id.content);
                  if (content != null) {
                     // The 250 ms delay runs the follow-up after the toast and track change have
                     // been posted.
                     content.postDelayed(new DelayedShowTask(activity, (byte)2), 250L);
                  }
               }
            }
            return KotlinUnit.UNIT;
         }

