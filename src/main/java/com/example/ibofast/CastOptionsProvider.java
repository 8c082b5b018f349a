package com.example.ibofast;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import java.util.ArrayList;
import java.util.List;

public final class CastOptionsProvider implements OptionsProvider {
   public CastOptions getCastOptions(Context context) {
      List items = (List)(new ArrayList());
      LaunchOptions launchSettings = new LaunchOptions();
      ArrayList extraItems = new ArrayList();
      CastMediaOptions mediaSettings = new CastMediaOptions.Builder().build();
      // A missing default media setting makes this return null instead of options, so callers must
      // handle null.
      if (mediaSettings == null) {
         return null;
      } else {
         String receiverId = "CC1AD845";
         boolean firstFlag = false;
         boolean secondFlag = true;
         // This is the float 0.05 widened to double, which is why it is not exactly 0.05.
         double volumeStep = 0.05000000074505806D;
         boolean thirdFlag = true;
         boolean fourthFlag = false;
         // The options the recovered constructor call set in this order, through the public
         // builder: receiver, namespaces, stop the receiver app when the session ends, launch
         // options, resume a saved session, media options, reconnection service, volume step; the
         // remaining arguments are the builder's defaults.
         return new CastOptions.Builder().setReceiverApplicationId(receiverId).setSupportedNamespaces(items).setStopReceiverApplicationWhenEndingSession(firstFlag).setLaunchOptions(launchSettings).setResumeSavedSession(secondFlag).setCastMediaOptions(mediaSettings).setEnableReconnectionService(thirdFlag).setVolumeDeltaBeforeIceCreamSandwich(volumeStep).build();
      }
   }

   public List<SessionProvider> getAdditionalSessionProviders(Context context) {
      // Null here means no extra session providers.
      return (List)null;
   }
}
