/*
 * Queries one page of streams through the player session, then passes the list and its offset to
 * pageLoaded on the main dispatcher.
 */
package unnamed

import com.example.ibofast.MainActivity
import com.example.ibofast.models.ContentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ContentLoader2(private val activity:MainActivity,private val query:String,private val type:ContentType,private val categoryId:String,private val filters:Set<String>,private val sortOrder:String,private val page:Int,private val limit:Int,private val offset:Int) {

    suspend fun load(){
            val list=try{
                activity.getPlayerSession().queryStreams(query,type,categoryId,filters,sortOrder,page,activity.pageSize,limit,emptySet())
            }catch(e:Exception){
                // A failed query is treated as an empty page, so pageLoaded still runs.
                emptyList()
            }
            withContext(Dispatchers.Main){
                pageLoaded(offset,activity,list)
            }
        }
}
