/*
 * Shows the settings screen from an XML resource and holds the preference and stats key names used
 * elsewhere. Its static helpers write these keys to the app's default SharedPreferences. Each
 * helper commits synchronously and prints any exception, so callers never see a failure thrown.
 * The int setter is the only one that reports whether the write got through.
 */
package com.lorranix.rufio.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.lorranix.rufio2.R;

public class MyPreferenceActivity extends PreferenceActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	/**
	 * Key names below must match the keys used in the preferences XML, or the screen and the code
	 * will read different entries.
	 */
	public static final String GAME_SCREEN_TYPE = "screenSizeType";

	public static final String GAME_VIDEO_QUALITY = "gameVideoQuality";
	public static final String ENABLE_TITLE_BAR = "enableTitleBar";
	public static final String ENABLE_FPS = "enableFPS";
	public static final String ENABLE_SOUND_EFFECTS = "enableSoundEffects";
	public static final String ENABLE_MAIN_SOUND = "enableMainSound";

	public static final String ENABLE_TOAST_HELP = "enableToastHelp";
	public static final String ENABLE_SHIFTABLE_CONTROLS = "controllerShiftable";
	public static final String ENABLE_MULTI_TOUCH_CONTROLLER = "enableMultiTouchController";

	public static final String CONTROLLER_BTN_CONFIG = "controllerBtnConfig";
	public static final String CONTROLLER_TRANSPARENCY = "controllerTranparency";
	public static final String ENABLE_CUSTOM_CONTROLS = "allowCustomizedControls";

	/**
	 * The two screen-type values are not consecutive (1 and 5), so treat them as codes, not a
	 * range.
	 */
	public static final int SCREEN_TYPE_REGULAR = 1;
	public static final int SCREEN_TYPE_WIDE_SCREEN = 5;

	// preference keys for stats
	public static final String STATS_INSTALLED = "com.lorranix.rufio.game_stats_install";
	public static final String STATS_EARLY_ADOPTER = "com.lorranix.rufio.awards.earlyadopter";
	public static final String STATS_BADDIES_KILLED = "com.lorranix.rufio.awards.baddieskilled";
	public static final String STATS_COINS_COLLECTED = "com.lorranix.rufio.awards.coinscollected";
	public static final String STATS_VIEWED_MORE_HELP = "com.lorranix.rufio.awards.viewedmorehelp";
	public static final String STATS_TIMES_DIED = "com.lorranix.rufio.awards.timesdied";
	public static final String STATS_TIMES_GAMEOVER = "com.lorranix.rufio.awards.gameovers";
	public static final String STATS_LEVELS_BEAT = "com.lorranix.rufio.awards.levelsbeat";
	public static final String STATS_GAME_BEAT = "com.lorranix.rufio.awards.gamesbeat";
	public static final String STATS_FASTEST_LEVEL_TIME = "com.lorranix.rufio.awards.fastestleveltime";
	public static final String STATS_VIEWED_SETTINGS = "com.lorranix.rufio.awards.viewedsettings";

	/**
	 * Gives no result: a failed write is only printed, never reported to the caller.
	 */
	public static void setSetting(Context ctx, String key, boolean val) {
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor spe = sp.edit();
			spe.putBoolean(key, val);
			spe.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns true once commit has been reached with no exception. The boolean that commit itself
	 * returns is ignored.
	 */
	public static boolean setSetting(Context ctx, String key, int val) {
		boolean success = false;
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor spe = sp.edit();
			spe.putInt(key, val);
			spe.commit();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * A missing key counts as 0. For example, with 3 stored and val 2 it writes 5. A negative val
	 * lowers the count, and a sum past Integer.MAX_VALUE wraps to a negative value.
	 */
	public static void incrementSetting(Context ctx, String key, int val) {
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor spe = sp.edit();
			int oldVal = sp.getInt(key, 0);
			spe.putInt(key, val + oldVal);
			spe.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps the smallest value seen. A missing key reads as 999999, so any first value below that
	 * is stored. For example, with 40 stored, 35 is written but 50 and 40 are not, since equal
	 * values are skipped.
	 */
	public static void setSettingIfSmaller(Context ctx, String key, int val) {
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			// If the key holds a non-int value, getInt throws and the catch below leaves it
			// unchanged.
			int oldVal  = sp.getInt(key, 999999);
			if (oldVal > val)
			{
				SharedPreferences.Editor spe = sp.edit();
				spe.putInt(key, val);
				spe.commit();	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Long version of the minimum record, with a default of 999999999 when the key is missing. It
	 * is suited to times that can exceed the int default.
	 */
	public static void setSettingIfSmaller(Context ctx, String key, long val) {
		try {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(ctx);
			long oldVal  = sp.getLong(key, 999999999);
			if (oldVal > val)
			{
				SharedPreferences.Editor spe = sp.edit();
				spe.putLong(key, val);
				spe.commit();	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
