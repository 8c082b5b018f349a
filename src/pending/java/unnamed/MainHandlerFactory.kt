/*
 * Builds an asynchronous Handler for a looper, whose messages are not held back by synchronization
 * barriers, and uses it for a main-thread HandlerCoroutineDispatcher.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

object MainHandlerFactory {
    fun createHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return method.invoke(null, looper) as Handler
        }
        // Below API 28, the hidden constructor is tried with async set to true, falling back to an
        // ordinary synchronous Handler when that constructor does not exist.
        return try {
            val constructor: Constructor<Handler> = Handler::class.java.getDeclaredConstructor(
                Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
            )
            constructor.newInstance(looper, null, true)
        } catch (_: NoSuchMethodException) {
            Handler(looper)
        }
    }

    private val mainDispatcher: HandlerCoroutineDispatcher? = try {
        HandlerCoroutineDispatcher(createHandler(Looper.getMainLooper()), false)
    } catch (_: Throwable) {
        null
    }

    @Volatile
    private var choreographer: Choreographer? = null
}
