package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Stands for kotlinx.coroutines.Dispatchers as fields: IO and background are Dispatchers.IO (the
 * background work is network and disk I/O); MAIN as well: its two callers ask the server for a
 * new share link (no request may leave Android's main thread) and delete a playlist's stored lists.
 */
public abstract class Dispatchers {
   public static final CoroutineDispatcher MAIN = kotlinx.coroutines.Dispatchers.getIO();
   public static final CoroutineDispatcher IO = kotlinx.coroutines.Dispatchers.getIO();
   public static final CoroutineDispatcher background = kotlinx.coroutines.Dispatchers.getIO();
}
