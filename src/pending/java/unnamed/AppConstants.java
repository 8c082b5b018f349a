/*
 * Exposes one shared df1 built with mode byte 10; the static block only reads UTF_8 and ee.a.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public abstract class AppConstants {
    public static final df1 defaultCodec = new df1((byte) 10);

    static {
        Charset charset = StandardCharsets.UTF_8;
        Pattern pattern = ee.a;
    }
}
