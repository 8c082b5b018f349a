package com.example.ibofast;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import unnamed.CastMediaSettings;
import unnamed.CastOptionExtras;
import unnamed.CastOptionTuning;
import unnamed.CastLaunchSettings;
import unnamed.CastSessionProvider;
import unnamed.CastSettings;
import unnamed.Checks;

public final class CastOptionsProvider {
   public CastSettings getCastOptions(Context context) {
      List items = (List)(new ArrayList());
      CastLaunchSettings launchSettings = new CastLaunchSettings();
      ArrayList extraItems = new ArrayList();
      CastMediaSettings mediaSettings = CastSettings.defaultMediaSettings;
      // A missing default media setting makes this return null instead of options, so callers must
      // handle null.
      if (mediaSettings == null) {
         Checks.failNull("use Optional.orNull() instead of Optional.or(null)");
         return null;
      } else {
         String receiverId = "CC1AD845";
         boolean firstFlag = false;
         boolean secondFlag = true;
         // This is the float 0.05 widened to double, which is why it is not exactly 0.05.
         double volumeStep = 0.05000000074505806D;
         boolean thirdFlag = true;
         boolean fourthFlag = false;
         CastOptionExtras extras = CastSettings.defaultExtras;
         CastOptionTuning tuning = CastSettings.defaultTuning;
         // Positional arguments: the order must match the CastSettings constructor exactly,
         // because neighbouring booleans can be swapped silently.
         return new CastSettings(receiverId, (List)items, firstFlag, (CastLaunchSettings)launchSettings, secondFlag, mediaSettings, thirdFlag, volumeStep, fourthFlag, false, false, (List)extraItems, true, false, (CastOptionExtras)extras, (CastOptionTuning)tuning);
      }
   }

   public List<CastSessionProvider> getAdditionalSessionProviders(Context context) {
      // Null here means no extra session providers.
      return (List)null;
   }
}
