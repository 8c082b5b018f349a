// Branches of unnamed.MainActivityJob (src/main/java/unnamed/MainActivityJob.kt) that wait for
// other areas' members; each goes back, as it is here, in run(), the `when(state.toInt())`, after
// state 1 (imports they need: android.content.SharedPreferences, android.util.Base64,
// com.example.ibofast.models.ContentType, javax.crypto.Cipher, org.json.JSONArray, org.json.JSONObject).
// - 3 (the live index of the locked category): waits for channelIndex (search), selectStream(String)
//   and scrollToTop (live); SerializableChannel is the live list's item (StreamItem).
// - else (a type's channels reloaded in the background, StreamActionContinuation 2): waits for
//   refreshChannels (catalogue), the Main step that shows the reloaded list.

                // State 3 replaces the live channel index, and the visible list is refreshed only
                // while the locked category is shown.
                3->{
                    val playlist=payload as List<SerializableChannel>
                    activity.channelIndex[ContentType.LIVE]=playlist
                    if(activity.selectedCategory?.id=="cat_locked"){
                        activity.applySearchFilter("",null)
                        // With flag set, extra is the stream to select; otherwise the list just
                        // scrolls to the top.
                        if(flag) activity.selectStream(extra as String) else activity.scrollToTop()
                    }
                }
                else->{
                    val type=payload as ContentType
                    val key=extra as String
                    // Channels are cached only when non-empty, but the refresh runs either way,
                    // including with an empty list.
                    val channels=activity.loadChannels(type)
                    if(channels.isNotEmpty()) activity.cacheChannelList(type,key,channels)
                    withContext(Dispatchers.Main){
                        refreshChannels(activity,type,channels,key)
                    }
                }
