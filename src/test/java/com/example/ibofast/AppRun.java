/*
 * Starts the app with Stubs and lets the main looper run for a fixed wall-clock span. It then
 * clicks each named view, with another span after every click, renders the decor view to a PNG and
 * prints the visible view tree. Everything runs on the test thread, and the looper only advances
 * inside runLooper.
 */
package com.example.ibofast;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app as Android would (ZisplayApp, then the launcher MainActivity) with
 * the stub servers, runs its main looper, clicks the views named in -Dapp.clicks (ids, in order),
 * then writes target/app-screen.png and prints the view tree. README: "Run the app".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w960dp-h540dp-land-xhdpi")
public class AppRun {
   @Test
   public void run() throws Exception {
      Stubs.start();
      MainActivity activity = StubXtreamStartKt.firstStart();
      // Long.getLong falls back to 3000 when app.run.ms is unset or not a number.
      long stepMs = Long.getLong("app.run.ms", 3000L);
      runLooper(stepMs);
      // An unset property splits into one empty name, which is skipped. Empty names between commas
      // are skipped the same way.
      for (String name : System.getProperty("app.clicks", "").split(",")) {
         if (name.isEmpty()) {
            continue;
         }
         // getIdentifier returns 0 for an unknown name, which turns into a null view and a no view
         // line instead of a click.
         int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
         View view = id == 0 ? null : activity.findViewById(id);
         System.out.println(view == null ? "no view " + name : "click " + name + ": " + view.performClick());
         runLooper(stepMs);
      }
      View root = activity.getWindow().getDecorView();
      // The decor view must already have been laid out, since createBitmap refuses a zero width or
      // height.
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      // The relative path resolves against the working directory. If the target directory does not
      // exist, FileOutputStream throws FileNotFoundException.
      File file = new File("target/app-screen.png");
      try (FileOutputStream out = new FileOutputStream(file)) {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("screen: " + activity.currentScreen + ", picture: " + file.getAbsolutePath());
      print(root, "");
   }

   /**
    * Each round advances the looper's clock 100 ms but sleeps only 50 ms. A 3000 ms span therefore
    * gives up to about 60 rounds and roughly 6 seconds of looper time.
    */
   private static void runLooper(long ms) throws InterruptedException {
      long end = System.currentTimeMillis() + ms;
      while (System.currentTimeMillis() < end) {
         shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
         Thread.sleep(50);
      }
   }

   private static void print(View view, String indent) {
      // A view that is not visible is skipped together with its whole subtree.
      if (view.getVisibility() != View.VISIBLE) {
         return;
      }
      String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
      String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
      System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.isFocused() ? " [focused]" : ""));
      if (view instanceof ViewGroup) {
         ViewGroup group = (ViewGroup) view;
         for (int i = 0; i < group.getChildCount(); i++) {
            print(group.getChildAt(i), indent + "  ");
         }
      }
   }
}
