/*
 * Base class of event callbacks, each with an empty body, so a subclass overrides only the events
 * it handles and every other call is silently ignored. Nothing here fixes the order in which
 * callers invoke them.
 */
package unnamed;

import java.util.ArrayList;

import com.google.android.gms.cast.MediaQueueItem;

public abstract class ProcessorBase {
   public void onCues(MediaQueueItem[] updates) {
   }

   public void onEnd() {
   }

   public void onFormats(int[] formats) {
   }

   public void onLayouts(int[] layouts) {
   }

   public void onPause() {
   }

   public void onProgress(String name, long value, int index, long start, long end) {
   }

   public void onQueue(ArrayList first, ArrayList second, int index) {
   }

   public void onReset() {
   }

   public void onResume() {
   }

   public void onSlots(int[] slots, int count) {
   }

   public void onStart() {
   }

   public void onStop() {
   }

   public void onTrackIds(int[] trackIds) {
   }
}
