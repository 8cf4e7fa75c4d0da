/*
 * Receives the ad banner's callbacks and, when debug logging is on, logs each one with the name
 * given at construction. Nothing is retried, and no state or view is changed by any callback.
 */
package com.lorranix.rufio;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

public class RufioAdListener implements AdListener {
   ViewGroup        containerView = null;
   Context          context       = null;

   /**
    * Label written into every log line; it is null when the no-argument constructor is used.
    */
   String           name;

   public RufioAdListener() {
   }
   
   public RufioAdListener(String name) {
	   this.name = name;
   }

   
   public void onDismissScreen(Ad ad) {
	   if (L.isd())
		   L.d(RufioAdListener.class.getSimpleName() + " name:" + name + " onDismissScreen ");
	
   }
   /**
    * The log includes the error code reported for the failed request.
    */
   public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorType) {
	   if (L.isd())
		   L.d(RufioAdListener.class.getSimpleName() + " name:" + name + " onFailedToReceiveAd " + errorType);
   }
   public void onLeaveApplication(Ad ad) {
	   if (L.isd())
		   L.d(RufioAdListener.class.getSimpleName() + " name:" + name + " onPresentScreen");
		
   }
   public void onPresentScreen(Ad ad) {
	   if (L.isd())
		   L.d(RufioAdListener.class.getSimpleName() + " name:" + name + " onPresentScreen");
		
   }
   public void onReceiveAd(Ad ad) {
	   if (L.isd())
		   L.d(RufioAdListener.class.getSimpleName() + " name:" + name + " onReceiveAd");
		
   }

}
