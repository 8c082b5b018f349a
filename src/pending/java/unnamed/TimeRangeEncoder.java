/*
 * Encodes a TimeRange into an ObjectEncoderContext as two fields, startMs and endMs. Each field
 * descriptor maps the Protobuf class to a ProtobufTag, 1 for startMs and 2 for endMs. The encoder
 * keeps no per-call state and is shared through INSTANCE.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class TimeRangeEncoder implements ObjectEncoder {
    public static final TimeRangeEncoder INSTANCE = new TimeRangeEncoder();
    public static final FieldDescriptor startMsField;
    public static final FieldDescriptor endMsField;

    static {
        ProtobufTag startTag = new ProtobufTag(1);
        HashMap map = new HashMap<>();
        map.put(Protobuf.class, startTag);
        // The property map is copied and wrapped as unmodifiable, so later changes to map cannot
        // alter the descriptor.
        startMsField = new FieldDescriptor("startMs", Collections.unmodifiableMap(new HashMap<>(map)));
        ProtobufTag endTag = new ProtobufTag(2);
        HashMap map1 = new HashMap<>();
        map1.put(Protobuf.class, endTag);
        endMsField = new FieldDescriptor("endMs", Collections.unmodifiableMap(new HashMap<>(map1)));
    }

    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        TimeRange timeRange = (TimeRange) obj;
        ObjectEncoderContext context = (ObjectEncoderContext) obj2;
        // Fields are added in tag order, startMs first and then endMs.
        context.add(startMsField, timeRange.startMs);
        context.add(endMsField, timeRange.endMs);
    }
}
