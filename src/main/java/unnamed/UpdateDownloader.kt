/*
 * Streams the update package from url into a fixed file and reports percentage progress to the
 * bar. It then always hands the dialog, the file and a success flag to MainActivityJob state 0 on
 * the main dispatcher, which dismisses the dialog and either installs the package or reports
 * failure.
 */
package unnamed

import android.util.Log
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.example.ibofast.MainActivity
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UpdateDownloader(private val activity:MainActivity,private val url:String,private val bar:ProgressBar,private val dialog:AlertDialog) {

    suspend fun download(){
            // Falls back to internal storage when external files storage is unavailable.
            val target=File(activity.getExternalFilesDir(null)?:activity.filesDir,"mise_a_jour.apk")
            val ok=try{
                activity.executeRequest(RequestBuilder().apply{url(url);header("User-Agent","VLC/3.0.18")}.build()).use{response->
                    val body=response.body
                    if(!response.isSuccessful||body==null) false else{
                        val total=body.contentLength()
                        val buffer=ByteArray(65536)
                        var done=0L
                        var step=-1
                        body.source().inputStream().use{input->FileOutputStream(target).use{output->while(true){
                            val read=input.read(buffer);if(read<0) break
                            output.write(buffer,0,read)
                            done+=read
                            // Progress is posted only when the whole percentage changes; for
                            // example, 65,536 of 2,000,000 bytes gives 3. With an unknown length,
                            // pct stays -1 and nothing is posted.
                            val pct=if(total>0) (done*100/total).toInt() else -1
                            if(pct!=step&&pct>=0){
                                step=pct
                                withContext(Dispatchers.Main){
                                    ViewBindingAction(bar,pct,null,1).invoke(this,null)
                                }
                            }
                        }}}
                        // Anything this small is not treated as a valid package
                        done>100_000L
                    }
                }
            }catch(e:Exception){
                // Any exception, including a write failure, counts as a failed download.
                Log.e("Ibofast","Telechargement de la mise a jour impossible",e)
                false
            }
            withContext(Dispatchers.Main){
                MainActivityJob(0,activity,dialog,target,ok).run()
            }
        }
}
