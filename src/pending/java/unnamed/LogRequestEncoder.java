package unnamed;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Writes a batch's log requests as a single "logRequest" field.
 */
public final class LogRequestEncoder implements FieldEncoder {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final FieldKey LOG_REQUEST_DESCRIPTOR = FieldKey.of("logRequest");

    @Override
    public final void encode(Object arg1, Object arg2) throws IOException {
        // Both arguments are cast without checks, so wrong types throw ClassCastException.
        ArrayList arrayList = ((BatchedLogRequestImpl) arg1).logRequests;
        ((EncoderContext) arg2).add(LOG_REQUEST_DESCRIPTOR, arrayList);
    }
}
