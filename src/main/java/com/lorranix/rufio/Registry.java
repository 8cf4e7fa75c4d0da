/*
 * Holds a shared static Android context and an extra game width value.
 */
package com.lorranix.rufio;

import android.content.Context;

public class Registry {
   public static Context context = null;
   public static int GAME_XTRA_WIDTH = 0;
}
