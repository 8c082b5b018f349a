// Branches of unnamed.MainActivityJob (src/main/java/unnamed/MainActivityJob.kt) that wait for
// other areas' members; each goes back, as it is here, in run(), the `when(state.toInt())`, after
// state 1, before state 3 (imports they need: android.content.SharedPreferences, android.util.Base64,
// com.example.ibofast.models.ContentType, javax.crypto.Cipher, org.json.JSONArray, org.json.JSONObject).
// - 2 (cloud playlist restore, J21): waits for restorePlaylists (backup), the Main step that
//   offers and applies the restored list.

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
