package com.lorranix.rufio;

import android.util.Log;

import java.lang.reflect.Method;

public final class L {
   /** tag name for debugging in logcat */
   public static final String DEBUG_TAG = "RUFIO";

   /**
    * determines if debugging code/statements run
    *
    * @return
    */
   public static final boolean isd() {
      // While this returns false, d() and every isd()-guarded block do nothing.
      return false;
   }

   /**
    * meant for functions used in testing who return true if permitted
    *
    * @return
    */
   public static final boolean isTestAds() {
      return isd() && false;
   }

   /** meant for functions used in testing who return true if permitted */
   public static final boolean isSoundEnabled() {//TODO get rid of sound code
      return false;
   }

   static {
      if (isd()) {
         d(L.class.getName() + " class loaded");
      }
   }

   /**
    * outputs to console
    *
    * @param string
    */
   public static final void d(String string) {
      if (isd()) {
         // Debug output is logged at warning level under DEBUG_TAG.
         Log.w(DEBUG_TAG, string);
      }
   }

   public static boolean LITE_VERSION = false;

   /**
    * @constant
    */
   public static final boolean LITE_CAN_SAVE = false;

   /**
    * bean property method for general beans
    *
    * @param object
    * @param attribute
    * @param val
    */
   public static void setBeanProperty(Object object, String attribute, Object val) {
      try {
         // "ARROW_LEFT_1" becomes "setARROW_LEFT_1". An empty attribute throws inside the try and
         // is only printed.
         String methodName = "set" + Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1);
         Object[] arglist = new Object[] { val };
         // The parameter type is taken from the value's runtime class. A setter declared with a
         // primitive parameter is never found, and a null value fails inside the try.
         Class[] paramTypes = new Class[] { val.getClass() };
         Method doit = object.getClass().getMethod(methodName, paramTypes);
         doit.invoke(object, arglist);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * bean property method for general beans
    *
    * @param object
    * @param attribute
    */
   public static Object getBeanProperty(Object object, String attribute) {
      // Stays null if the name is empty, no getter exists or the getter throws.
      Object returnObject = null;
      try {
         String methodName = "get" + Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1);
         Object[] arglist = new Object[] {};
         Method doit = object.getClass().getMethod(methodName);
         returnObject = doit.invoke(object, arglist);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return returnObject;
   }

   public static int GAME_XTRA_WIDTH = 0;

   /** @constant */
   public static final int GAME_ORIG_WIDTH = 320;

   /**
    * Computed once when the class loads: 320 + 0 = 320, and half is 160. Changing GAME_XTRA_WIDTH
    * later does not update these values.
    */
   public static int GAME_WIDTH = GAME_ORIG_WIDTH + GAME_XTRA_WIDTH;

   /**
    * half of the game width
    */
   public static int GAME_HALF_WIDTH = GAME_WIDTH / 2;

   /**
    * @constant
    */
   public static final int GAME_HEIGHT = 240;


   /**
    * used for determining to draw ice levels
    */
   public static boolean ICE_LEVELS_ENABLED = true;

   /**
    * used for determining to use the multi touch controller
    */
   public static boolean enableMultiTouchController =false;

   /**
    * used for determining to show help toasts
    */
   public static boolean enableToastHelp = true;

   /**
    * controller button configuration
    */
   public static int controllerBtnConfig =0;

   public static boolean enableTitleBar=true;

   public static int controllerBtnTransparency=89;

   public static boolean ENABLE_FPS = true;

   public static boolean controllerShiftable=false;

   /**
    * Using L loads KeyMappings, and this field starts as the shared DEFAULT instance.
    */
   public static KeyMappings keyboard=KeyMappings.getDefault();

}
