/*
 * Encodes a batched log request for the Firebase encoders library. It writes the batch's list of
 * log requests under one field, named logRequest.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import com.google.android.datatransport.cct.internal.BatchedLogRequest;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class LogRequestEncoder implements ObjectEncoder {
    /**
     * One shared instance is enough, because the encoder keeps no per-call data.
     */
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final FieldDescriptor LOG_REQUEST_DESCRIPTOR = FieldDescriptor.of("logRequest");

    @Override
    public final void encode(Object arg1, Object arg2) throws IOException {
        // The casts fix the argument order. The first argument must be the batch and the second
        // the encoder context, or a ClassCastException is thrown.
        List arrayList = ((BatchedLogRequest) arg1).getLogRequests();
        ((ObjectEncoderContext) arg2).add(LOG_REQUEST_DESCRIPTOR, arrayList);
    }
}
