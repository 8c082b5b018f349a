/*
 * Keeps the device's Wi-Fi radio and CPU awake while casting, and shows an ongoing notification so
 * the service runs in the foreground. onStartCommand acquires both locks only when the matching
 * field is null, so repeated start commands reuse the locks already held. onDestroy releases
 * whatever is held and clears both fields, so a later start creates fresh locks.
 */
package com.example.ibofast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.ibofast.tv.R;

import java.util.concurrent.TimeUnit;


public final class CastRelayService extends Service {
   /**
    * Null until a start command creates the lock, and null again after onDestroy; wakeLock follows
    * the same rule.
    */
   public WifiManager.WifiLock wifiLock;
   public PowerManager.WakeLock wakeLock;

   @Override
   public final IBinder onBind(Intent intent) {
      return (IBinder)null;
   }

   @Override
   public final void onDestroy() {
      // Each release has its own try, so a failure on one lock cannot skip the other release or
      // the call to super.onDestroy.
      try {
         WifiManager.WifiLock heldWifiLock = this.wifiLock;
         if (heldWifiLock != null && heldWifiLock.isHeld()) {
            heldWifiLock.release();
         }
      } catch (Throwable ignored) {
      }

      try {
         PowerManager.WakeLock heldWakeLock = this.wakeLock;
         if (heldWakeLock != null && heldWakeLock.isHeld()) {
            heldWakeLock.release();
         }
      } catch (Throwable ignored) {
      }

      this.wifiLock = (WifiManager.WifiLock)null;
      this.wakeLock = (PowerManager.WakeLock)null;
      super.onDestroy();
   }

   @Override
   public final int onStartCommand(Intent intent, int flags, int startId) {
      try {
         if (this.wifiLock == null) {
            WifiManager wifiManager = (WifiManager)this.getApplicationContext().getSystemService("wifi");
            int lockMode;
            // Mode 4 is WifiManager's low-latency mode, available from API 29; older releases use
            // high-performance mode 3.
            if (Build.VERSION.SDK_INT >= 29) {
               lockMode = 4;
            } else {
               lockMode = 3;
            }

            WifiManager.WifiLock newWifiLock = wifiManager.createWifiLock(lockMode, "Zisplay:cast");
            // Not reference-counted, so the single release in onDestroy frees the lock however
            // many times it was acquired.
            newWifiLock.setReferenceCounted(false);
            newWifiLock.acquire();
            this.wifiLock = newWifiLock;
         }
      } catch (Throwable e) {
         Log.w("CastRelay", "Verrou Wi-Fi refuse", e);
      }

      try {
         if (this.wakeLock == null) {
            PowerManager powerManager = (PowerManager)this.getSystemService("power");
            // Type 1 is a partial wake lock, which keeps the CPU running while the screen may turn
            // off.
            PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(1, "Zisplay:cast");
            newWakeLock.setReferenceCounted(false);
            // The timeout is 4 h, which is 14,400,000 ms, so the lock expires on its own even if
            // onDestroy never runs.
            newWakeLock.acquire(TimeUnit.HOURS.toMillis(4L));
            this.wakeLock = newWakeLock;
         }
      } catch (Throwable e) {
         Log.w("CastRelay", "Verrou processeur refuse", e);
      }

      WifiManager.WifiLock currentWifiLock = this.wifiLock;
      if (currentWifiLock != null) {
         currentWifiLock.isHeld();
      }

      PowerManager.WakeLock currentWakeLock = this.wakeLock;
      if (currentWakeLock != null) {
         currentWakeLock.isHeld();
      }

      NotificationManager notificationManager = (NotificationManager)this.getSystemService("notification");
      // Channels exist from API 26; importance 2 is low, so the notification makes no sound.
      if (Build.VERSION.SDK_INT >= 26) {
         notificationManager.createNotificationChannel(new NotificationChannel("cast_relay", "Cast", 2));
      }

      Notification.Builder builder;
      if (Build.VERSION.SDK_INT >= 26) {
         builder = new Notification.Builder(this, "cast_relay");
      } else {
         builder = new Notification.Builder(this);
      }

      Notification notification = builder.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle((CharSequence)this.getString(R.string.app_name)).setContentText((CharSequence)this.getString(R.string.cast_relay_notif)).setOngoing(true).build();

      // A refused foreground start is only logged, so onStartCommand still returns normally with
      // the locks held.
      try {
         if (Build.VERSION.SDK_INT >= 29) {
            // From API 29 the foreground type is passed; 2 declares media playback.
            this.startForeground(7421, notification, 2);
         } else {
            this.startForeground(7421, notification);
         }
      } catch (Throwable e) {
         Log.w("CastRelay", "startForeground refuse", e);
      }

      // Returns START_NOT_STICKY, so the system does not recreate the service after killing it.
      return 2;
   }
}
