/*
 * Writes a CacheStats object through an ObjectEncoderContext as two fields: the current cache size
 * and the maximum cache size, both in bytes. Each field is described by a name plus a protobuf tag
 * stored in its descriptor's property map.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class CacheStatsEncoder implements ObjectEncoder {
   public static final CacheStatsEncoder INSTANCE = new CacheStatsEncoder();
   public static final FieldDescriptor currentCacheSizeDescriptor;
   public static final FieldDescriptor maxCacheSizeDescriptor;

   static {
      // Tag 1 is the protobuf field number for the current size. The properties map is copied and
      // wrapped as unmodifiable, so the descriptor cannot be changed afterwards.
      ProtobufImpl currentSizeTag = new ProtobufImpl(1);
      HashMap currentSizeProperties = new HashMap<>();
      currentSizeProperties.put(ProtobufTag.class, currentSizeTag);
      currentCacheSizeDescriptor = new FieldDescriptor("currentCacheSizeBytes", Collections.unmodifiableMap(new HashMap<>(currentSizeProperties)));
      ProtobufImpl maxSizeTag = new ProtobufImpl(2);
      HashMap maxSizeProperties = new HashMap<>();
      maxSizeProperties.put(ProtobufTag.class, maxSizeTag);
      maxCacheSizeDescriptor = new FieldDescriptor("maxCacheSizeBytes", Collections.unmodifiableMap(new HashMap<>(maxSizeProperties)));
   }

   @Override
   public final void encode(Object obj, Object encoder) throws IOException {
      // Fields are added in tag order, current size first and then the maximum size.
      CacheStats stats = (CacheStats)obj;
      ((ObjectEncoderContext)encoder).add(currentCacheSizeDescriptor, stats.currentCacheSizeBytes);
      ((ObjectEncoderContext)encoder).add(maxCacheSizeDescriptor, stats.maxCacheSizeBytes);
   }
}
