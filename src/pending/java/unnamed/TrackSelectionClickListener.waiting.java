// App branches of unnamed.TrackSelectionClickListener (src/main/java/unnamed/TrackSelectionClickListener.java)
// that wait for another area's members; they go back as they are here (player puts them back).

// ---- the subtitle dialog's rows (language, own link, sync, online search): go back in invoke(), in place
// of the bare block's "{" line before "TrackSelectionParameters.Builder builder = null;" (the block's
// last line here, "else {", opens it again). Wait for showSubtitleLanguageDialog, showSubtitleSyncDialog,
// getSubdlKey, showSubdlKeyDialog (subtitles) and RestoreUrlAction (player: waits for MainActivityJob of
// subtitles+cast). Until then MainActivity.showTrackDialog offers no such rows (their ids are -1).
        if(which == this.closeId) {
            dialog.dismiss();
            activity.showSubtitleLanguageDialog(false);
        }
        else if(which == this.subtitlesId) {
            dialog.dismiss();
            StreamItem stream = activity.currentStream;
            if(stream == null) {
                return unit;
            }

            SharedPreferences prefs = activity.getSharedPreferences("IbofastPrefs", 0);
            // The saved subtitle link is keyed per stream id. An absent or null value shows as
            // empty.
            String prefKey = "sub_link_" + stream.getId();
            EditText linkInput = new EditText(activity);
            linkInput.setInputType(17);
            linkInput.setHint("https://…/sous-titres.srt");
            linkInput.setSingleLine(true);
            String savedLink = prefs.getString(prefKey, "");
            if(savedLink == null) {
                savedLink = "";
            }

            linkInput.setText(((CharSequence)savedLink));

            String validateLabel = activity.getString(R.string.btn_validate);
            validateLabel.getClass();
            activity.showInputDialog("🔗 Mon lien de sous-titres", "Collez l\'adresse d\'un fichier .srt, .vtt ou .ass.", linkInput, validateLabel, new RestoreUrlAction(linkInput, activity, prefs, prefKey));
        }
        else if(which == this.detailsId) {
            dialog.dismiss();
            activity.showSubtitleSyncDialog();
        }
        else if(which == this.backId) {
            dialog.dismiss();
            // A blank key opens the key dialog before any language search.
            if(StringUtils.isBlank(activity.getSubdlKey())) {
                activity.showSubdlKeyDialog();
            }
            else {
                activity.showSubtitleLanguageDialog(true);
            }
        }
        else {
