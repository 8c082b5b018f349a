/*
 * Reads the coroutine dispatchers once at class load into static fields. IO and background refer
 * to the same dispatcher object, so work sent to either shares one thread pool.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Stands for kotlinx.coroutines.Dispatchers as fields: MAIN is Dispatchers.Main; IO and background
 * are Dispatchers.IO (the background work is network and disk I/O).
 */
public abstract class Dispatchers {
   public static final MainCoroutineDispatcher MAIN = kotlinx.coroutines.Dispatchers.getMain();
   public static final CoroutineDispatcher IO = kotlinx.coroutines.Dispatchers.getIO();
   public static final CoroutineDispatcher background = kotlinx.coroutines.Dispatchers.getIO();
}
