package com.lorranix.rufio;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.lorranix.rufio.prefs.MyPreferenceActivity;

import java.util.Arrays;

public class KeyMappings {

   public int ARROW_LEFT_1 = NULL;
   /**
    * Sentinel meaning "no key bound". Integer.MIN_VALUE is used because it is not a KeyEvent key
    * code.
    */
   public static final int NULL = Integer.MIN_VALUE;
   public int ARROW_LEFT_2 = NULL;
   public int ARROW_RIGHT_1 = NULL;
   public int ARROW_RIGHT_2 = NULL;
   public int ARROW_DOWN_1 = NULL;
   public int ARROW_DOWN_2 = NULL;
   public int ARROW_UP_1 = NULL;
   public int ARROW_UP_2 = NULL;
   public int BUTTON_B_1 = NULL;
   public int BUTTON_B_2 = NULL;
   public int BUTTON_B_3 = NULL;
   public int BUTTON_B_4 = NULL;
   public int BUTTON_A_1 = NULL;
   public int BUTTON_A_2 = NULL;
   public int BUTTON_A_3 = NULL;
   public static final int BACK = KeyEvent.KEYCODE_BACK;
   public static final int MENU = KeyEvent.KEYCODE_MENU;
   public static final int PAUSE = KeyEvent.KEYCODE_P;
   public static final int UNPAUSE = KeyEvent.KEYCODE_O;
   /**
    * default mappings
    */
   public static final KeyMappings DEFAULT = new KeyMappings();

   /**
    * isIgnoredKey uses a binary search, so this array must stay sorted. Callers of getReservedKeys
    * get this same array and must not reorder it.
    */
   public static final int[] RESERVED_KEYS = { BACK, MENU, PAUSE, UNPAUSE };
   static {
      Arrays.sort(RESERVED_KEYS);
   }
   /**
    * used for storage
    */
   public static final String[] STR_ATTRIBUTES = { "ARROW_LEFT_1", "ARROW_LEFT_2","ARROW_RIGHT_1","ARROW_RIGHT_2", "ARROW_DOWN_1", "ARROW_DOWN_2", "ARROW_UP_1", "ARROW_UP_2",// 
            "BUTTON_B_1", "BUTTON_B_2", "BUTTON_B_3", "BUTTON_B_4", "BUTTON_A_1", "BUTTON_A_2", "BUTTON_A_3"// 
   };

   /**
    * creates mappings holding the default keys
    */
   public KeyMappings() {
      reset();
   }


   /**
    * Reads the default shared preferences of the given context.
    */
   public static KeyMappings getMappings(Context mContext){
       SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
      return getMappings(prefs);
   }
   /**
    * helper method to get the current mappings
    */
   public static final KeyMappings getMappings(SharedPreferences prefs) {
      KeyMappings newMappings;
      boolean userCustomized=prefs.getBoolean("allowCustomizedControls",false);
      if (userCustomized){
         if(getKeysAlteredFlag(prefs)!=NULL){
            L.d("keys alterned");
            newMappings=retrieveKeyMappings(prefs);
         }else{//altered flag not set
            L.d("no keys alterned");
            newMappings=KeyMappings.DEFAULT;
         }
      }else{//user did not customized
         L.d("no customizing keys");
         newMappings=KeyMappings.DEFAULT;
      }
      return newMappings;
   }

   /**
    * clears every key to NULL
    */
   public void nullifyAll() {
      ARROW_LEFT_1 = NULL;
      ARROW_LEFT_2 = NULL;
      ARROW_RIGHT_1 = NULL;
      ARROW_RIGHT_2 = NULL;
      ARROW_DOWN_1 = NULL;
      ARROW_DOWN_2 = NULL;
      ARROW_UP_1 = NULL;
      ARROW_UP_2 = NULL;
      BUTTON_B_1 = NULL;
      BUTTON_B_2 = NULL;
      BUTTON_B_3 = NULL;
      BUTTON_B_4 = NULL;
      BUTTON_A_1 = NULL;
      BUTTON_A_2 = NULL;
      BUTTON_A_3 = NULL;
   }

   /**
    * restores the default key layout
    */
   public void reset() {
      // Two to four keys per action, so either letter keys or the D-pad can drive movement.
      ARROW_LEFT_1 = KeyEvent.KEYCODE_A;
      ARROW_LEFT_2 = KeyEvent.KEYCODE_DPAD_LEFT;
      ARROW_RIGHT_1 = KeyEvent.KEYCODE_D;
      ARROW_RIGHT_2 = KeyEvent.KEYCODE_DPAD_RIGHT;
      ARROW_DOWN_1 = KeyEvent.KEYCODE_S;
      ARROW_DOWN_2 = KeyEvent.KEYCODE_DPAD_DOWN;
      ARROW_UP_1 = KeyEvent.KEYCODE_W;
      ARROW_UP_2 = KeyEvent.KEYCODE_DPAD_UP;
      BUTTON_B_1 = KeyEvent.KEYCODE_COMMA;
      BUTTON_B_2 = KeyEvent.KEYCODE_BACKSLASH;
      BUTTON_B_3 = KeyEvent.KEYCODE_SLASH;
      BUTTON_B_4 = KeyEvent.KEYCODE_PERIOD;
      BUTTON_A_1 = KeyEvent.KEYCODE_ENTER;
      BUTTON_A_2 = KeyEvent.KEYCODE_SPACE;
      BUTTON_A_3 = KeyEvent.KEYCODE_DPAD_CENTER;
   }

   /**
    * set single key value by attribute name
    *
    * @param attribute_str
    * @param value
    */
   public void setKeyValue(String attribute_str, int value) {
     // L.setBeanProperty looks up the setter by the runtime class of the value, which is Integer
     // here. The setters therefore take Integer and not int. If the name matches no setter, the
     // failure is only printed and the field keeps its old value.
     L.setBeanProperty(this, attribute_str, value);
   }

   /**
    * get single key value by attribute name
    *
    * @param attribute
    * @return
    */
   public Integer getKeyValue(String attribute) {
      // Returns null when the name matches no getter. Otherwise it returns the boxed int.
      return (Integer) L.getBeanProperty(this, attribute);
   }

   /**
    * @return the ARROW_LEFT_1
    */
   public int getARROW_LEFT_1() {
      return ARROW_LEFT_1;
   }

   /**
    * @param aRROW_LEFT_1
    *           the ARROW_LEFT_1 to set
    */
   public void setARROW_LEFT_1(Integer aRROW_LEFT_1) {
      // Unboxing a null argument throws NullPointerException.
      ARROW_LEFT_1 = aRROW_LEFT_1;
   }

   /**
    * @return the ARROW_LEFT_2
    */
   public int getARROW_LEFT_2() {
      return ARROW_LEFT_2;
   }

   /**
    * @param aRROW_LEFT_2
    *           the ARROW_LEFT_2 to set
    */
   public void setARROW_LEFT_2(Integer aRROW_LEFT_2) {
      ARROW_LEFT_2 = aRROW_LEFT_2;
   }

   /**
    * @return the ARROW_RIGHT_1
    */
   public int getARROW_RIGHT_1() {
      return ARROW_RIGHT_1;
   }

   /**
    * @param aRROW_RIGHT_1
    *           the ARROW_RIGHT_1 to set
    */
   public void setARROW_RIGHT_1(Integer aRROW_RIGHT_1) {
      ARROW_RIGHT_1 = aRROW_RIGHT_1;
   }

   /**
    * @return the ARROW_RIGHT_2
    */
   public int getARROW_RIGHT_2() {
      return ARROW_RIGHT_2;
   }

   /**
    * @param aRROW_RIGHT_2
    *           the ARROW_RIGHT_2 to set
    */
   public void setARROW_RIGHT_2(Integer aRROW_RIGHT_2) {
      ARROW_RIGHT_2 = aRROW_RIGHT_2;
   }

   /**
    * @return the ARROW_DOWN_1
    */
   public int getARROW_DOWN_1() {
      return ARROW_DOWN_1;
   }

   /**
    * @param aRROW_DOWN_1
    *           the ARROW_DOWN_1 to set
    */
   public void setARROW_DOWN_1(Integer aRROW_DOWN_1) {
      ARROW_DOWN_1 = aRROW_DOWN_1;
   }

   /**
    * @return the ARROW_DOWN_2
    */
   public int getARROW_DOWN_2() {
      return ARROW_DOWN_2;
   }

   /**
    * @param aRROW_DOWN_2
    *           the ARROW_DOWN_2 to set
    */
   public void setARROW_DOWN_2(Integer aRROW_DOWN_2) {
      ARROW_DOWN_2 = aRROW_DOWN_2;
   }

   /**
    * @return the ARROW_UP_1
    */
   public int getARROW_UP_1() {
      return ARROW_UP_1;
   }

   /**
    * @param aRROW_UP_1
    *           the ARROW_UP_1 to set
    */
   public void setARROW_UP_1(Integer aRROW_UP_1) {
      ARROW_UP_1 = aRROW_UP_1;
   }

   /**
    * @return the ARROW_UP_2
    */
   public int getARROW_UP_2() {
      return ARROW_UP_2;
   }

   /**
    * @param aRROW_UP_2
    *           the ARROW_UP_2 to set
    */
   public void setARROW_UP_2(Integer aRROW_UP_2) {
      ARROW_UP_2 = aRROW_UP_2;
   }

   /**
    * @return the BUTTON_B_1
    */
   public int getBUTTON_B_1() {
      return BUTTON_B_1;
   }

   /**
    * @param bUTTON_B_1
    *           the BUTTON_B_1 to set
    */
   public void setBUTTON_B_1(Integer bUTTON_B_1) {
      BUTTON_B_1 = bUTTON_B_1;
   }

   /**
    * @return the BUTTON_B_2
    */
   public int getBUTTON_B_2() {
      return BUTTON_B_2;
   }

   /**
    * @param bUTTON_B_2
    *           the BUTTON_B_2 to set
    */
   public void setBUTTON_B_2(Integer bUTTON_B_2) {
      BUTTON_B_2 = bUTTON_B_2;
   }

   /**
    * @return the BUTTON_B_3
    */
   public int getBUTTON_B_3() {
      return BUTTON_B_3;
   }

   /**
    * @param bUTTON_B_3
    *           the BUTTON_B_3 to set
    */
   public void setBUTTON_B_3(Integer bUTTON_B_3) {
      BUTTON_B_3 = bUTTON_B_3;
   }

   /**
    * @return the BUTTON_B_4
    */
   public int getBUTTON_B_4() {
      return BUTTON_B_4;
   }

   /**
    * @param bUTTON_B_4
    *           the BUTTON_B_4 to set
    */
   public void setBUTTON_B_4(Integer bUTTON_B_4) {
      BUTTON_B_4 = bUTTON_B_4;
   }

   /**
    * @return the BUTTON_A_1
    */
   public int getBUTTON_A_1() {
      return BUTTON_A_1;
   }

   /**
    * @param bUTTON_A_1
    *           the BUTTON_A_1 to set
    */
   public void setBUTTON_A_1(Integer bUTTON_A_1) {
      BUTTON_A_1 = bUTTON_A_1;
   }

   /**
    * @return the BUTTON_A_2
    */
   public int getBUTTON_A_2() {
      return BUTTON_A_2;
   }

   /**
    * @param bUTTON_A_2
    *           the BUTTON_A_2 to set
    */
   public void setBUTTON_A_2(Integer bUTTON_A_2) {
      BUTTON_A_2 = bUTTON_A_2;
   }

   /**
    * @return the BUTTON_A_3
    */
   public int getBUTTON_A_3() {
      return BUTTON_A_3;
   }

   /**
    * @param bUTTON_A_3
    *           the BUTTON_A_3 to set
    */
   public void setBUTTON_A_3(Integer bUTTON_A_3) {
      BUTTON_A_3 = bUTTON_A_3;
   }

   /**
    * @return the nULL
    */
   public static int getNull() {
      return NULL;
   }

   /**
    * @return the bACK
    */
   public static int getBack() {
      return BACK;
   }

   /**
    * @return the mENU
    */
   public static int getMenu() {
      return MENU;
   }

   /**
    * @return the pAUSE
    */
   public static int getPause() {
      return PAUSE;
   }

   /**
    * @return the uNPAUSE
    */
   public static int getUnpause() {
      return UNPAUSE;
   }

   /**
    * @return the dEFAULT
    */
   public static KeyMappings getDefault() {
      return DEFAULT;
   }

   /**
    * @return the rESERVED_KEYS
    */
   public static int[] getReservedKeys() {
      return RESERVED_KEYS;
   }

   /**
    * Returns the string value of the mapped key
    *
    * @param key
    * @return
    */
   public static String getStringValue(Integer key) {
      String returnString;
      // "NULL"
      if (key == null || key == NULL) {
         returnString = "<none>";
      } else {
         // getDisplayLabel is 0 for keys that have no printable character. Those keys are named
         // from the list below.
         char c = new KeyEvent(KeyEvent.ACTION_DOWN, key).getDisplayLabel();
    
         if (c == 0) {// default value if key is not enterable
                     // value defaults (mild hack)
            if (key == KeyEvent.KEYCODE_BACK) {
               returnString = "BACK";
            } else if (key == KeyEvent.KEYCODE_DPAD_CENTER) {
               returnString = "DPAD Center";
            } else if (key == KeyEvent.KEYCODE_DPAD_UP) {
               returnString = "DPAD Up";
            } else if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
               returnString = "DPAD Down";
            } else if (key == KeyEvent.KEYCODE_DPAD_LEFT) {
               returnString = "DPAD Left";
            } else if (key == KeyEvent.KEYCODE_DPAD_RIGHT) {
               returnString = "DPAD Right";
            } else if (key == KeyEvent.KEYCODE_COMMA) {
               returnString = "Comma";
            } else if (key == KeyEvent.KEYCODE_BACKSLASH) {
               returnString = "Backslash";
            } else if (key == KeyEvent.KEYCODE_SLASH) {
               returnString = "Slash";
            } else if (key == KeyEvent.KEYCODE_PERIOD) {
               returnString = "Period";
            } else if (key == KeyEvent.KEYCODE_SPACE) {
               returnString = "Space";
            } else if (key == KeyEvent.KEYCODE_ENTER) {
               returnString = "Enter";
            } else if (key == KeyEvent.KEYCODE_SHIFT_LEFT) {
               returnString = "SHIFT (left)";
            } else if (key == KeyEvent.KEYCODE_SHIFT_RIGHT) {
               returnString = "SHIFT (right)";
            } else if (key == KeyEvent.KEYCODE_ALT_LEFT) {
               returnString = "ALT (left)";
            } else if (key == KeyEvent.KEYCODE_ALT_RIGHT) {
               returnString = "ALT (right)";
            } else if (key == KeyEvent.KEYCODE_VOLUME_DOWN) {
               returnString = "Volume DOWN";
            } else if (key == KeyEvent.KEYCODE_VOLUME_UP) {
               returnString = "Volume UP";
            } else if (key == KeyEvent.KEYCODE_SEARCH) {
               returnString = "SEARCH";
            } else if (key == KeyEvent.KEYCODE_MENU) {
               returnString = "MENU";
            } else if (key == KeyEvent.KEYCODE_SYM) {
               returnString = "SYMBOL";
            } else if (key == KeyEvent.KEYCODE_CALL) {
               returnString = "CALL";
            } else if (key == KeyEvent.KEYCODE_CAMERA) {
               returnString = "CAMERA";
            } else if (key == KeyEvent.KEYCODE_FOCUS) {
               returnString = "FOCUS";
            } else {
               returnString = "<unknown key{" + key + "}>";
            }
         }else { 
            // Space and Enter have printable labels (a blank and a line break) that would not read
            // well, so they get names instead.
            if (key == KeyEvent.KEYCODE_SPACE) {
               returnString = "Space";
            } else if (key == KeyEvent.KEYCODE_ENTER) {
               returnString = "Enter";
            } else {
               returnString = new String(new char[] { c });
            }
         }
      }
      return returnString;
   }


/**
    * Updates an individual key
    *
    * @param keyname
    * @param i
    */
   public static boolean updateKeyMapping(Context context, String keyname, int i) {
         // The flag is written before the key itself. Any value other than NULL counts as
         // "altered", and getMappings only compares against NULL.
         MyPreferenceActivity.setSetting(context, "KEYS_ALTERED", Integer.MAX_VALUE);//    mark altered custom
         L.d("updateKeyMapping " + keyname + " " + i +" "+getStringValue(i));
         // A NULL value is stored as is and reads back as NULL. The result reflects only this
         // key's write, not the flag's.
         return MyPreferenceActivity.setSetting(context, "KEYS_" + keyname, i);

   }

   /**
    * stores all key info in settings
    *
    * @param context
    */
   public static void storeKeyMappings(Context context, KeyMappings mappings) {
      for (String str : STR_ATTRIBUTES) {
         updateKeyMapping(context, mappings, str);
      }
   }

   /**
    * retrieves info from settings
    *
    * @param context
    * @return
    */
   public static KeyMappings retrieveKeyMappings(Context context) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
     return  retrieveKeyMappings(prefs);
   }
   
   
   private static KeyMappings retrieveKeyMappings(SharedPreferences prefs) {
      KeyMappings newMappings = new KeyMappings();
      // Clears every field first, so a name whose setter lookup fails stays NULL rather than
      // keeping its reset() default.
      newMappings.nullifyAll();
      for (String str : STR_ATTRIBUTES) {
         // A key that is missing from the preferences comes back as NULL (unbound).
         int val=prefs.getInt("KEYS_" + str, NULL);
         newMappings.setKeyValue(str,val);
         L.d("retrieveKeyMappings " + str + " - " + val+" "+getStringValue(val)+ " -stored-> "+newMappings.getKeyValue(str));
      }
      return newMappings;
   }

   /**
    * helper
    *
    * @param context
    * @param str
    */
   private static void updateKeyMapping(Context context, KeyMappings km, String str) {
      // The Integer is unboxed for the int parameter, so a null from a failed getter lookup throws
      // NullPointerException here.
      updateKeyMapping(context, str, km.getKeyValue(str));
   }
   /**
    * method for if a key is a protected system key
    * 
    * @param i
    *           the key code of the particular key
    * @return the success
    */
   public static boolean isIgnoredKey(int i) {
      // binarySearch returns a non-negative index only when i is in RESERVED_KEYS.
      return Arrays.binarySearch(RESERVED_KEYS, i)>=0;
   }
   /**
    * @return the stored altered flag, NULL if keys were never altered
    */
   public static int getKeysAlteredFlag(Context context) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
     return getKeysAlteredFlag(prefs);
   }


   /**
    * @param prefs
    * @return the stored altered flag, NULL if keys were never altered
    */
   private static int getKeysAlteredFlag(SharedPreferences prefs) {
      // NULL means the altered flag was never written.
      return prefs.getInt("KEYS_ALTERED", NULL);
   }

}
