/*
 * Checks the backup rules at two levels. BackupManager's archive, code encryption and restore are
 * called directly, as is MainActivity's device-bound cipher. The settings menu, server copies and
 * reinstall offers are then driven through dialogs, with the main looper idled by hand. The UI
 * tests find dialogs, the code field and the shown code by walking view trees, and they wait on
 * Stubs.appServerState for what the app has uploaded.
 */
package com.example.ibofast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ibofast.tv.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BackupManager;

/**
 * A backup saved from the settings is stored under its 6-digit code; it opens only with that
 * code, and restoring it puts the settings and home photo back.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRulesTest {
   @Test
   public void aBackupOpensOnlyWithItsCodeAndRestoresPrefsAndPhoto() throws Exception {
      Context context = RuntimeEnvironment.getApplication();
      SharedPreferences prefs = context.getSharedPreferences("IbofastPrefs", 0);
      // One preference of each stored kind (string, int, long, float, boolean and string set), so
      // the restore is checked for every type. pref_quit_by_user starts true so its exclusion
      // shows later.
      prefs.edit().putString("pref_home_style", "vitrine").putInt("pref_poster_columns", 5).putLong("pref_resume_x", 42L)
            .putFloat("pref_subtitle_scale", 1.4f).putBoolean("pref_clock12", true)
            .putStringSet("pref_hidden", new HashSet<>(Arrays.asList("a", "b"))).putBoolean("pref_quit_by_user", true).commit();
      File photo = new File(context.getFilesDir(), "home_photo.jpg");
      Files.write(photo.toPath(), new byte[]{1, 2, 3});
      byte[] archive = BackupManager.backup(context, "com.ibofast.tv");

      // Stored form: Base64 of a 16-byte salt, a 12-byte IV and the AES-GCM ciphertext under the code.
      byte[] stored = Base64.decode(BackupManager.encrypt("123456", archive), Base64.DEFAULT);
      assertArrayEquals(archive, open(stored, "123456"));
      try {
         // A code one digit off derives a different key, and GCM's tag check rejects the data with
         // AEADBadTagException instead of returning wrong bytes.
         open(stored, "123457");
         fail("a wrong code opened the backup");
      } catch (AEADBadTagException expected) {
         // refused
      }

      // Leaves exactly one entry, pref_quit_by_user set to false, so the size check below proves
      // that a refused restore wrote nothing.
      prefs.edit().clear().putBoolean("pref_quit_by_user", false).commit();
      photo.delete();
      // The archive was made for com.ibofast.tv, so restoring it under another package name must
      // return false.
      assertFalse(BackupManager.restore(context, "another.app", archive));
      assertTrue(prefs.getAll().size() == 1);

      assertTrue(BackupManager.restore(context, "com.ibofast.tv", archive));
      assertEquals("vitrine", prefs.getString("pref_home_style", null));
      assertEquals(5, prefs.getInt("pref_poster_columns", 0));
      assertEquals(42L, prefs.getLong("pref_resume_x", 0L));
      assertEquals(1.4f, prefs.getFloat("pref_subtitle_scale", 0f), 0f);
      assertTrue(prefs.getBoolean("pref_clock12", false));
      assertEquals(new HashSet<>(Arrays.asList("a", "b")), prefs.getStringSet("pref_hidden", null));
      assertFalse(prefs.getBoolean("pref_quit_by_user", true)); // excluded: keeps this device's value
      assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(photo.toPath()));
   }

   @Test
   public void theCloudPlaylistRecordOpensOnlyWithThisDevicesKey() throws Exception {
      MainActivity activity = StubXtreamStartKt.firstStart();
      // A fixed 12-byte IV is used for both directions, so the decrypt below can reopen the
      // record.
      byte[] iv = new byte[12];
      iv[0] = 7;
      byte[] record = activity.createCipher(Cipher.ENCRYPT_MODE, iv).doFinal("[{\"uid\":\"p1\"}]".getBytes("UTF-8"));
      assertEquals("[{\"uid\":\"p1\"}]", new String(activity.createCipher(Cipher.DECRYPT_MODE, iv).doFinal(record), "UTF-8"));

      Cipher otherDevice = Cipher.getInstance("AES/GCM/NoPadding");
      // Uses the same algorithm, IV and salt text built from backupAppId, with only the first key
      // input changed to another device name. A 128-bit tag is required.
      otherDevice.init(Cipher.DECRYPT_MODE, BackupManager.deriveKey("another-device", ("playlists|" + activity.backupAppId).getBytes("UTF-8")), new GCMParameterSpec(128, iv));
      try {
         otherDevice.doFinal(record);
         fail("another device's key opened the record");
      } catch (AEADBadTagException expected) {
         // refused
      }
   }

   @Test
   public void aBackupSavedFromTheSettingsComesBackByItsCodeIntoAClearedApp() throws Exception {
      MainActivity activity = StubXtreamStartKt.firstStart();
      SharedPreferences prefs = activity.getSharedPreferences("IbofastPrefs", 0);
      // Six columns is set before saving so the value can be checked after the restore into a
      // cleared app.
      prefs.edit().putInt("pref_poster_columns", 6).commit();
      backupMenu(activity, 0);
      String shown = null;
      // Polls up to 300 times at 100 ms, about 30 seconds, for a text like 123 456 in the latest
      // dialog.
      for (int i = 0; i < 300 && shown == null; i++) {
         Thread.sleep(100);
         shadowOf(Looper.getMainLooper()).idle();
         shown = codeIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
      }
      assertNotNull("no backup code shown", shown);
      String code = shown.replace(" ", "");
      // The server state must contain the code's hashed key, built from the app id, the word code
      // and the six digits.
      assertTrue(Stubs.appServerState().contains("code:" + BackupManager.hashKey(activity.backupAppId, "code", code)));
      ShadowDialog.getLatestDialog().dismiss();

      // The app's data cleared; a wrong code gives its toast, the right one finds the backup.
      prefs.edit().clear().commit();
      // The wrong code only has to differ from the real one: 000002 if the real code is 000001,
      // otherwise 000001.
      typeCode(activity, code.equals("000001") ? "000002" : "000001");
      StubXtreamStartKt.waitFor("the wrong-code toast", () -> activity.getString(R.string.backup_wrong_code).equals(ShadowToast.getTextOfLatestToast()));
      AlertDialog codeDialog = typeCode(activity, code);
      // A showing dialog other than the code dialog means the code was accepted and the restore
      // offer opened.
      StubXtreamStartKt.waitFor("the restore offer", () -> ShadowDialog.getLatestDialog() != codeDialog && ShadowDialog.getLatestDialog().isShowing());
      AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
      assertEquals(activity.getString(R.string.backup_confirm), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());

      // The restore ends in the code's relaunch: a new launcher task, then the process exits.
      SecurityManager before = System.getSecurityManager();
      // System.exit is turned into a SecurityException carrying its status, while all other
      // permission checks pass. setSecurityManager needs -Djava.security.manager=allow on Java 18
      // and later.
      System.setSecurityManager(new SecurityManager() {
         @Override public void checkPermission(java.security.Permission perm) { }
         @Override public void checkPermission(java.security.Permission perm, Object context) { }
         @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
      });
      try {
         offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
         shadowOf(Looper.getMainLooper()).idle();
         fail("the restore did not end the process");
      } catch (SecurityException expected) {
         assertEquals("exit 0", expected.getMessage());
      } finally {
         // Restored in finally so that a failed assertion does not leave System.exit blocked for
         // later tests.
         System.setSecurityManager(before);
      }
      assertEquals(6, prefs.getInt("pref_poster_columns", 0));
      assertTrue(activity.isFinishing());
      // The next started activity must be a fresh MainActivity with FLAG_ACTIVITY_CLEAR_TASK set,
      // which clears the existing task before it starts.
      Intent relaunch = shadowOf(activity).getNextStartedActivity();
      assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
      assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
   }

   @Test
   public void aReinstallIsOfferedThisDevicesBackupThenTheCloudPlaylists() throws Exception {
      // A fixed ANDROID_ID keeps the device-derived keys the same across the reinstall, since
      // clearing preferences leaves Settings.Secure untouched.
      android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
      MainActivity activity = StubXtreamStartKt.firstStart();
      activity.savePlaylists(java.util.List.of(new com.example.ibofast.models.PlaylistProfile("p1", "Mine", "M3U", "http://127.0.0.1:8089/mine.m3u", "", "", "", "")));
      String device = "device:" + BackupManager.hashKey(activity.deviceName, "device", activity.backupKey());
      String playlists = "playlists:" + BackupManager.hashKey(activity.backupAppId, "playlists", activity.backupKey());
      // Any exception while reading the server state counts as not yet, so the wait retries
      // instead of failing.
      StubXtreamStartKt.waitFor("the automatic backups", () -> { try { return Stubs.appServerState().contains(device) && Stubs.appServerState().contains(playlists); } catch (Exception e) { return false; } });

      // Reinstalled: the app's data gone, the device the same.
      for (String name : new String[]{"IbofastPrefs", "app_backup_state", "ibofast_license_prefs"}) {
         activity.getSharedPreferences(name, 0).edit().clear().commit();
      }
      MainActivity next = StubXtreamStartKt.settled(Robolectric.buildActivity(MainActivity.class).setup().get());
      AlertDialog deviceOffer = offer(next.getString(R.string.backup_found_device));
      // The device backup is declined, so only the playlists offer, which names a count of 1, can
      // bring the profile back.
      deviceOffer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
      offer(next.getString(R.string.backup_playlists_found, 1)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(next.exportProfiles().data.toString().contains("mine.m3u"));
   }

   /** The showing dialog whose message is [message]. */
   private static AlertDialog offer(String message) {
      // The search repeats until a match is found. If several showing dialogs match, the last one
      // in getShownDialogs order is kept.
      AlertDialog[] found = new AlertDialog[1];
      StubXtreamStartKt.waitFor(message, () -> {
         for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
            if (text != null && text.getText().toString().equals(message)) {
               found[0] = (AlertDialog) dialog;
            }
         }
         return found[0] != null;
      });
      return found[0];
   }

   /** Settings, backup row, then the entry [index] of its menu (0 save, 1 restore). */
   private static void backupMenu(MainActivity activity, int index) {
      // Opens settings and the backup row on every call, then clicks the list entry with a view
      // built from the adapter at that index.
      activity.findViewById(R.id.home_settings).performClick();
      activity.findViewById(R.id.row_backup).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
      choices.performItemClick(choices.getAdapter().getView(index, null, choices), index, 0);
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** The restore entry's code dialog, [code] typed and confirmed. */
   private static AlertDialog typeCode(MainActivity activity, String code) {
      backupMenu(activity, 1);
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      // The first EditText found in the dialog takes the code. A dialog without one gives null and
      // a NullPointerException here.
      editIn(dialog.getWindow().getDecorView()).setText(code);
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      return dialog;
   }

   /**
    * A depth-first search that returns the first EditText, or null when the tree has none.
    */
   private static EditText editIn(View view) {
      if (view instanceof EditText) {
         return (EditText) view;
      }
      for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
         EditText found = editIn(((ViewGroup) view).getChildAt(i));
         if (found != null) {
            return found;
         }
      }
      return null;
   }

   private static String codeIn(View view) {
      // Matches only three digits, a space and three digits, such as 123 456, across the whole
      // text.
      if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d{3} \\d{3}")) {
         return ((TextView) view).getText().toString();
      }
      if (view instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            String found = codeIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
               return found;
            }
         }
      }
      return null;
   }

   private static byte[] open(byte[] stored, String code) throws Exception {
      // stored holds 16 bytes of salt, 12 of IV, then the ciphertext with its 16-byte tag, so an
      // archive of 100 bytes gives 144 stored bytes. The salt is the second argument to deriveKey.
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, BackupManager.deriveKey(code, Arrays.copyOfRange(stored, 0, 16)), new GCMParameterSpec(128, Arrays.copyOfRange(stored, 16, 28)));
      return cipher.doFinal(Arrays.copyOfRange(stored, 28, stored.length));
   }
}
