/*
 * Runs one background task for the activity, chosen by the state byte: installing a downloaded
 * update, fetching and caching a subtitle, restoring encrypted playlists from a backup, refreshing
 * the locked live list, or reloading a channel list. payload and extra change meaning with the
 * state and are cast inside each branch. Results that touch the UI are handed over through
 * withContext(Dispatchers.Main), except in state 3.
 */
package unnamed

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import com.example.ibofast.models.StreamItem
import com.ibofast.tv.R
import java.io.File
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * By state, payload and extra are: 0 an AlertDialog and the downloaded File, 1 a subtitle link and
 * a language code, 2 a device id and SharedPreferences, 3 a StreamItem list and a stream id, and
 * anything else a ContentType and a cache key. A mismatched type throws ClassCastException. flag
 * means the download succeeded in state 0 and means select this stream in state 3.
 */
internal class MainActivityJob(private val state:Byte,private val activity:MainActivity,private val payload:Any,private val extra:Any,private val flag:Boolean=false) {

    /**
     * Accepts the archive only if its package name is this app's and its signer set equals the
     * installed app's signer set, compared as sets. An unparsable archive, or an empty signature
     * list on either side, gives false.
     */
    @Suppress("DEPRECATION")
    private fun matchesInstalledPackage(file:File):Boolean{
        val pm=activity.packageManager
        val archive=pm.getPackageArchiveInfo(file.path,PackageManager.GET_SIGNATURES)?:return false
        if(archive.packageName!=activity.packageName) return false
        val installed=pm.getPackageInfo(activity.packageName,PackageManager.GET_SIGNATURES).signatures
        val received=archive.signatures
        return !installed.isNullOrEmpty()&&!received.isNullOrEmpty()&&installed.toSet()==received.toSet()
    }

    /** [run] as a coroutine body, for the Java callers that launch it (StreamActionContinuation 2). */
    fun body():suspend CoroutineScope.()->Unit={ run() }

    suspend fun run(){
            when(state.toInt()){
                0->{
                    (payload as AlertDialog).dismiss()
                    if(!flag){
                        ToastUtils.show(activity,R.string.update_failed,activity,1)
                        return
                    }
                    val info=extra as File
                    try{
                        // A rejected package is deleted before the failure toast.
                        if(!matchesInstalledPackage(info)){
                            Log.e("Ibofast","Paquet de mise a jour non reconnu")
                            info.delete()
                            ToastUtils.show(activity,R.string.update_failed,activity,1)
                            return
                        }
                        // The content URI authority is the package name plus .fileprovider, and
                        // read permission is granted so the installer can open the file.
                        val uri=FileProvider.getUriForFile(activity,"${activity.packageName}.fileprovider",info)
                        val intent=Intent(Intent.ACTION_VIEW).setDataAndType(uri,"application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        activity.startActivity(intent)
                    }catch(e:Exception){
                        Log.e("Ibofast","Installation de la mise a jour impossible",e)
                        ToastUtils.show(activity,R.string.update_failed,activity,1)
                    }
                }
                1->{
                    val link=payload as String
                    val language=extra as String
                    val subtitle=try{
                        val client=HttpClient(HttpClientBuilder().apply{connectTimeout(10);readTimeout(20)})
                        val request=RequestBuilder().apply{url(link);header("User-Agent","Mozilla/5.0")}.build()
                        val response=client.newCall(request).execute()
                        val bytes=if(response.isSuccessful) response.body?.bytes() else null
                        response.close()
                        // Non-success responses, empty bodies and bodies over 5,000,000 bytes all
                        // give a null subtitle.
                        if(bytes==null||bytes.isEmpty()||bytes.size>5_000_000) null else{
                            // Strict UTF-8 first, then a legacy code page chosen by language
                            val text=try{
                                StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString()
                            }catch(e:Exception){
                                // For example, a lone 0xE9 byte is malformed UTF-8, so the text is
                                // re-read as windows-1252, or as windows-1256 when language is ar.
                                // The byte order mark is stripped after either decode.
                                String(bytes,Charset.forName(if(language=="ar") "windows-1256" else "windows-1252"))
                            }.removePrefix("\uFEFF")
                            // The format is sniffed from the first 200 trimmed characters. A
                            // WEBVTT prefix means VTT, [Script Info] means ASS, and a --> arrow or
                            // a number on the very first line means SRT, as in 1 newline
                            // 00:00:01,000 --> ... Anything else gives null.
                            val head=text.trim().take(200)
                            val (mime,extension)=when{
                                head.startsWith("WEBVTT")->"text/vtt" to "vtt"
                                head.contains("[Script Info]",ignoreCase=true)->"text/x-ssa" to "ass"
                                head.contains("-->")||head.contains(Regex("^\\d+\\s*\\r?\\n"))->"application/x-subrip" to "srt"
                                else->null to ""
                            }
                            if(mime==null) null else{
                                val directory=File(activity.cacheDir,"subs").apply{mkdirs()}
                                // The file is named by the hex hash of the link, so fetching the
                                // same link again overwrites the same file.
                                val file=File(directory,"link_${Integer.toHexString(link.hashCode())}.$extension")
                                file.writeText(text, Charsets.UTF_8)
                                file to mime
                            }
                        }
                    }catch(e:Exception){
                        null
                    }
                    withContext(Dispatchers.Main){
                        ActionJob(subtitle,activity,language,null,0).run(Unit)
                    }
                }
                2->{
                    val device=payload as String
                    val prefs=extra as SharedPreferences
                    val response=activity.postBackup(JSONObject().put("action","load").put("device",device))
                    val blob=response?.optString("data").orEmpty()
                    // Payload layout: 12-byte IV followed by the ciphertext
                    val json=if(blob.isEmpty()) null else try{
                        val bytes=Base64.decode(blob,Base64.NO_WRAP)
                        // The first 12 bytes go to createCipher as the IV. A blob under 12 bytes,
                        // bad Base64 or a failed decrypt all give null.
                        String(activity.createCipher(Cipher.DECRYPT_MODE,bytes.copyOfRange(0,12)).doFinal(bytes.copyOfRange(12,bytes.size)),Charsets.UTF_8)
                    }catch(e:Exception){
                        null
                    }
                    val count=try{
                        json?.let{JSONArray(it).length()}?:0
                    }catch(e:Exception){
                        0
                    }
                    // Returns silently when there is no response data, no valid JSON array, or an
                    // empty array.
                    if(count==0||json==null) return
                    withContext(Dispatchers.Main){
                        restorePlaylists(activity,prefs,count,json)
                    }
                }
                3->{
                    val playlist=payload as List<StreamItem>
                    activity.lockedStreamsByType[ContentType.LIVE]=playlist
                    // The list is always stored, but the shown list is rebuilt only when the
                    // locked category is selected, and the search filter is cleared first.
                    if(activity.selectedCategory?.id=="cat_locked"){
                        activity.applySearchFilter("",null)
                        if(flag) activity.selectStream(extra as String) else activity.scrollToTop()
                    }
                }
                else->{
                    // Any state other than 0 to 3 lands here. The list is cached only when it is
                    // non-empty, but refreshChannels runs even for an empty list.
                    val type=payload as ContentType
                    val key=extra as String
                    val channels=activity.loadChannels(type)
                    if(channels.isNotEmpty()) activity.cacheChannelList(type,key,channels)
                    withContext(Dispatchers.Main){
                        refreshChannels(activity,type,channels,key)
                    }
                }
            }
        }
}
