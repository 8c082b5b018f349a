package unnamed;

import com.example.ibofast.MainActivity;

import java.io.Closeable;
import java.util.Set;

public final class NoOpCloseable implements Closeable {
    @Override
    public final void close() {
        // Only reads MainActivity's static set; nothing is released.
        Set set = MainActivity.SUPPORTED_LANGUAGES;
    }
}
