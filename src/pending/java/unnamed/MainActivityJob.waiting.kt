// Branches of unnamed.MainActivityJob (src/main/java/unnamed/MainActivityJob.kt) that wait for
// other areas' members; each goes back, as it is here, in run(), the `when(state.toInt())`, after
// state 1 (imports they need: android.content.SharedPreferences, android.util.Base64,
// com.example.ibofast.models.ContentType, javax.crypto.Cipher, org.json.JSONArray, org.json.JSONObject).
// - 2 (cloud playlist restore, J21): waits for restorePlaylists (backup), the Main step that
//   offers and applies the restored list.
// - 3 (the live index of the locked category): waits for channelIndex (search), selectStream(String)
//   and scrollToTop (live); SerializableChannel is the live list's item (StreamItem).
// - else (a type's channels reloaded in the background, StreamActionContinuation 2): waits for
//   refreshChannels (catalogue), the Main step that shows the reloaded list.

                // State 2 restores playlists from a remote backup; any decode, decrypt or parse
                // failure leaves count at 0 and nothing is restored.
                2->{
                    val device=payload as String
                    val prefs=extra as SharedPreferences
                    val response=activity.postBackup(JSONObject().put("action","load").put("device",device))
                    val blob=response?.optString("data").orEmpty()
                    // Payload layout: 12-byte IV followed by the ciphertext
                    val json=if(blob.isEmpty()) null else try{
                        val bytes=Base64.decode(blob,Base64.NO_WRAP)
                        // A blob shorter than 12 bytes makes copyOfRange throw, which the catch
                        // turns into null.
                        String(activity.createCipher(Cipher.DECRYPT_MODE,bytes.copyOfRange(0,12)).doFinal(bytes.copyOfRange(12,bytes.size)),Charsets.UTF_8)
                    }catch(e:Exception){
                        null
                    }
                    val count=try{
                        json?.let{JSONArray(it).length()}?:0
                    }catch(e:Exception){
                        0
                    }
                    if(count==0||json==null) return
                    withContext(Dispatchers.Main){
                        restorePlaylists(activity,prefs,count,json)
                    }
                }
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
