/*
 * Hosts the game: the constructor loads the engine's drawable ids into Art, and onCreate finds the
 * RufioView, hands it the thread, ad banner and database adapter, and chooses between a fresh
 * start and a restore. Settings are read twice. onCreate reads the window title and fullscreen
 * options before the content view exists. Each onStart rereads sound, controller, key and
 * screen-width options into static fields on L, Art and MarioComponent. Dialogs are built by
 * numeric id in onCreateDialog, and lifecycle callbacks pause the thread, close dialogs and
 * release view resources.
 */
package com.lorranix.rufio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mojang.mario.Art;
import com.mojang.mario.Scene;
import com.mojang.port.mario.MarioComponent;
import com.lorranix.rufio.prefs.MyPreferenceActivity;
import com.lorranix.rufio2.R;

import java.math.BigDecimal;

public class Rufio extends Activity {

	/**
	 * Banner built in initOnCreate and also stored on the view; it stays null until the first
	 * initOnCreate assigns it.
	 */
	private AdView mAd; 

	
	/**
	 * Found by id in initOnCreate; most lifecycle methods dereference it without a null check, so
	 * they rely on onCreate having run first.
	 */
	public RufioView mRufioView;

	/**
	 * Taken from the view; it receives the start state, the overwrite answer and the saveState
	 * calls.
	 */
	public RufioView.RufioThread mRufioThread;

	RufioSavedGameDbAdapter mDbAdapter = null;

	/**
	 * Bundle kept from a restore whose isNew flag is false; onSaveInstanceState copies from it
	 * while the scene is still null.
	 */
	Bundle saveInstanceState = null;
	
	/**
	 * Limits the automatic how-to-play dialog to the first onStart of this instance.
	 */
	boolean started = false;

	/**
	 * Screen type seen on the previous read; -1 means no read yet, so the first read never raises
	 * the restart warning.
	 */
	private int lastScreenType = -1;
	
	/**
	 * Only ever set to true here, so once the screen type changes, every later onStart of this
	 * instance repeats the warning toast.
	 */
	private boolean warnGameRestart = false;
	

	/**
	 * Menu item ids checked in applyMenuChoice; they are a separate numbering from the dialog ids
	 * passed to showDialog.
	 */
	public static final int HOW_TO_PLAY_MENU_ID = 2;
	public static final int PAUSE_MENU_ID = 3;
 	/**
	 * for the preferences menu
	 */
	public static final int PREFERENCES_MENU_ID = 4;

	/**
	 * Runs from the constructor before any view exists, so the engine can resolve each sheet from
	 * these static ids without referring to R itself.
	 */
	public void initR() {
		com.mojang.mario.Art.DRAW_MARIOSHEET = R.drawable.mariosheet;
		com.mojang.mario.Art.DRAW_SMALLMARIOSHEET = R.drawable.smallmariosheet;
		com.mojang.mario.Art.DRAW_FIREMARIOSHEET = R.drawable.firemariosheet;
		com.mojang.mario.Art.DRAW_ENEMYSHEET = R.drawable.enemysheet;
		com.mojang.mario.Art.DRAW_ITEMSHEET = R.drawable.itemsheet;
		com.mojang.mario.Art.DRAW_MAPSHEET_GRASS = R.drawable.mapsheet;
		com.mojang.mario.Art.DRAW_PARTICLESHEET = R.drawable.particlesheet;
		com.mojang.mario.Art.DRAW_BGSHEET_GRASS = R.drawable.bgsheet;
		com.mojang.mario.Art.DRAW_LOGO = R.drawable.logo;
		com.mojang.mario.Art.DRAW_TITLE = R.drawable.title;
		com.mojang.mario.Art.DRAW_FONT = R.drawable.font;
		com.mojang.mario.Art.DRAW_ENDSCENE = R.drawable.endscene;
		com.mojang.mario.Art.DRAW_GAMEOVER = R.drawable.gameovergost;
		com.mojang.mario.Art.DRAW_WORLD_MAP = R.drawable.worldmap;
		com.mojang.mario.Art.DRAW_MAPSHEET_ICE = R.drawable.mapsheet_ice;
		com.mojang.mario.Art.DRAW_BGSHEET_ICE = R.drawable.bgsheet_ice;
	}

	// ///////////////////////////////////////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, HOW_TO_PLAY_MENU_ID, 0, "How To Play").setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(0, PAUSE_MENU_ID, 0, "Pause").setIcon(
			android.R.drawable.ic_menu_more);
		menu.add(0, PREFERENCES_MENU_ID, 0, "Settings").setIcon(
				android.R.drawable.ic_menu_preferences);
		
		// Returning true lets the menu be displayed.
		return true;
	}

	/**
	 * Returns true only when the item is fully handled; the settings case breaks out and returns
	 * false, so the superclass also sees that item.
	 */
	private boolean applyMenuChoice(MenuItem item) {
		switch (item.getItemId()) {
		case HOW_TO_PLAY_MENU_ID:
			showHowToPlay();
			return true;
		case PAUSE_MENU_ID:
			// The pause call runs on a new thread after a 200 ms sleep; this handler returns true
			// without waiting for it.
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mRufioView.mComponent.pause();
				}
			}).start();
			return true;
		case PREFERENCES_MENU_ID:
			showPreferences();
			break;
		}
		return false;
	}

	/**
	 * show the preferences window
	 */
	protected void showPreferences() {
		// Records under an awards key that settings were opened, before the settings activity
		// starts.
		MyPreferenceActivity.setSetting(this, "com.lorranix.rufio.awards.viewedsettings", true); 
		
		Intent settingsActivity = new Intent(this, MyPreferenceActivity.class);
		startActivity(settingsActivity);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass handler runs only when applyMenuChoice returns false.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}

	// ///////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (L.isd())
			L.d("oncreate called");

		// Has to come before setContentView, because window features can only be requested before
		// content is added.
		onCreateReadInPrefs();
		
		// The layout is inflated only when the bundle is null or lacks "contentViewId".
		if (savedInstanceState == null || !savedInstanceState.containsKey("contentViewId")) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.rufio_main);
		}

		
		initOnCreate(savedInstanceState);
		
		// Only calls L.isTestAds(); the banner itself is created in initOnCreate.
		setUpAds();
	}

		
	private void setUpAds() {
		L.isTestAds();
	}

	private void initOnCreate(Bundle savedInstanceState) {

		// Fresh launch: the bundle is null, the view is R.id.rufio, and the thread ends in state
		// 3. A restore whose isNew flag is false keeps the bundle, sets fullRestart and flags a
		// redraw.
		int viewId = R.id.rufio;

		if (savedInstanceState != null) {
			// A restored bundle may name another view id; R.id.rufio is used when the key is
			// missing.
			viewId = savedInstanceState.getInt("contentViewId", R.id.rufio);
		}

		if (L.isd()) {
			L.d("initOnCreate() savedInstanceState " + savedInstanceState + " " + viewId);
		}

		mRufioView = (RufioView) findViewById(viewId);
		mRufioView.rufioActivity = this;

		// Both flags are cleared here and set again below only on a restore.
		mRufioView.appWasRestarted = false;
		mRufioView.fullRestart = false;

		mRufioThread = mRufioView.getThread();

		RelativeLayout layoutView = (RelativeLayout) findViewById(R.id.adLayout);

		RufioAdListener adListener = new RufioAdListener("rufio view");

		{
			// On first creation mAd is still null because it is assigned further down, so this
			// block only logs.
			if (mAd != null) {
				if (L.isd()) {
					L.d("adding listener for layoutView dim[" + layoutView.getWidth() + " "
						+ layoutView.getHeight() + "] mAd:[" + mAd.getWidth() + " "
						+ mAd.getHeight() + "]");
				}
			} else {
				if (L.isd())
					L.d("AD NOT FOUND!!!");
			}
		}

		// Create an Ad and add it to the view.
		AdView adBanner = new AdView(this, AdSize.BANNER, getAdWhirlKey());
		
	    // Initiate a generic request to load it with an ad
	    AdRequest adreq = new AdRequest();

		// In test mode the emulator and one listed device get test ads instead of live ones.
		if (L.isTestAds()) {
            adreq.addTestDevice(AdRequest.TEST_EMULATOR); // Emulator
            adreq.addTestDevice("E8C20955AE87EC71ED734858E0F13A0A");
	    }
		
	    adBanner.setAdListener(adListener);
	    adBanner.loadAd(adreq);
		mAd = adBanner;
		
		// The same banner object is held by both the activity and the view.
		mRufioView.mAd = adBanner;

		mRufioView.adView = layoutView;

		// add the ad to the layout containing the game view
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the banner at its natural size, pinned to the bottom of the ad layout and centred
		// horizontally.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		layoutView.addView(adBanner, params);
		
		layoutView.invalidate();

		try {
			// Gives key focus to the game view rather than the banner; any failure is only
			// printed.
			mRufioView.requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// added db adapter
		setMDbAdapter(new RufioSavedGameDbAdapter(this));

		// getBoolean yields false when "isNew" is absent, so any restored bundle without that key
		// is treated as a restart.
		if (savedInstanceState != null && !savedInstanceState.getBoolean("isNew")) {
			this.saveInstanceState = savedInstanceState;
			mRufioView.fullRestart = true;

			restartingApp();

		} else {
			// A fresh start puts the thread into state 3.
			mRufioThread.setState(3);
		}
	}

	public String getAdWhirlKey() {
		// AdMob ID
		return "YOUR_ADMOB_AD_UNIT_ID"; 
	}

	// /////////////////////////////////////////////////////////

	@Override
	protected void onPause() {
		super.onPause();

		if (L.isd())
			L.d("onpause called");

		// Pauses the game thread first, before focus and dialogs are handled.
		mRufioView.getThread().pause();

		if (mRufioView.adView != null) {
			mRufioView.adView.clearFocus();
		}
		
		dismissAllDialogs();
		// Errors from dismissing the progress dialog are silently ignored.
		try {
			if (mRufioView.myProgressDialog != null) {
				mRufioView.myProgressDialog.dismiss();
			}
		} catch (Exception e) {
		}

	}

	private void dismissAllDialogs() {
		if (L.isd()) {
			L.d("HIDING DIALOGS IF VISIBLE");
			L.d("HIDING DIALOGS IF VISIBLE");
			L.d("HIDING DIALOGS IF VISIBLE");
		}
		
		// Ids are passed to dismissDialog one by one; each call is wrapped because dismissDialog
		// throws for an id that was never shown, and a failure must not stop the remaining ids.
		int [] dialogids = { 1, 0, 0, 2, 3, 4, 5 };
		
		for (int i = 0; i < dialogids.length; i++) {
			try {
				dismissDialog(dialogids[i]);
			} catch (Exception e) {
				
			}
		}
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (L.isd())
			L.d("onrestart called");

		// Runs on return from the stopped state, after onStop has called destroyResources on the
		// view.
		restartingApp();
	}

	private void restartingApp() {
		// Zeroes drewStatic and sets appWasRestarted on the view; used by onRestart and by a
		// restore in initOnCreate.
		mRufioView.drewStatic = 0;
		mRufioView.appWasRestarted = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (L.isd())
			L.d("onresume called");
	}

	// /////////////////////////////////////////////////////

	@Override
	protected void onStart() {
		super.onStart();
		
		if (L.isd())
			L.d("onStart called");

		if (!started) {
			// Shows the how-to-play dialog on this instance's first start only.
			showHowToPlay();
			started = true;
		}

		if (L.isd() && mRufioView.adView != null) {
			L.d("AD layoutView dim[" + mRufioView.adView.getWidth() + " "
				+ mRufioView.adView.getHeight() + "] mAd:[" + mRufioView.adView.getWidth() + " "
				+ mRufioView.adView.getHeight() + "]");
		}

		// Settings are reread on every onStart, so changes made in the settings activity apply
		// when this activity comes back.
		readInPreferences();
		
	
		if (L.isd())
			L.d("onStart warnGameRestart " + warnGameRestart);
		
		if (warnGameRestart) {
			Toast.makeText(this, getString(R.string.warn_restart_game), Toast.LENGTH_LONG).show();
		}
		

	}

	// mirror for onCreateReadInPrefs()
	private void onConstructorReadInPrefs() {
		// With the wide-screen type and a 480-pixel display, GAME_XTRA_WIDTH is 128, GAME_WIDTH is
		// GAME_ORIG_WIDTH plus 128, and GAME_HALF_WIDTH is that total divided by 2 with integer
		// division. Below 448 pixels, the extra width is 0.
		if (L.isd()) {
			L.d("onConstructorReadInPrefs CALLED");
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		// The list preference is stored as a string and parsed here; a non-numeric value would
		// throw NumberFormatException.
		int gameScreenType = new Integer(sp.getString("screenSizeType",
			String.valueOf(MyPreferenceActivity.SCREEN_TYPE_REGULAR)));

		Display screenDimensions = this.getWindowManager().getDefaultDisplay();
		
		int width = screenDimensions.getWidth();
		int height = screenDimensions.getHeight();
		
		// A change from a type already read to a different one sets the restart warning; the new
		// type is then remembered.
		if (lastScreenType != -1 && lastScreenType != gameScreenType) {
			warnGameRestart = true;
			if (L.isd()) {
				L.d("onConstructorReadInPrefs lastScreenType != gameScreenType == " 
						+ lastScreenType + " != " + gameScreenType);
			} 
		}
		lastScreenType = gameScreenType;
		
		// Any type other than these two leaves GAME_XTRA_WIDTH as the previous read left it.
		switch (gameScreenType) {
		case MyPreferenceActivity.SCREEN_TYPE_REGULAR:
			L.GAME_XTRA_WIDTH = 0;
			break;
		
		case MyPreferenceActivity.SCREEN_TYPE_WIDE_SCREEN:
			if (width >= 448)
				L.GAME_XTRA_WIDTH = 128;
			else
				L.GAME_XTRA_WIDTH = 0;
			break;
		}
		L.GAME_WIDTH = L.GAME_ORIG_WIDTH + L.GAME_XTRA_WIDTH;
		L.GAME_HALF_WIDTH = L.GAME_WIDTH / 2;
		
		// The component's FPS x offset follows the extra width; the null checks cover calls made
		// before the view or its component exist.
		if (mRufioView != null && mRufioView.mComponent != null) {
			mRufioView.mComponent.fps_x_adj = L.GAME_XTRA_WIDTH;
		}
		
		if (L.isd()) {
			L.d("onConstructorReadInPrefs L.GAME_WIDTH: " + L.GAME_WIDTH 
					+ " screen size width: " + width);
		}
	}

	/**
	 * reads the title bar setting; must run before the content view is set
	 */
	private void onCreateReadInPrefs() {
		// The title bar defaults to enabled.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean enableTitleBar = sp.getBoolean("enableTitleBar", true);

		try {
			// The no-title feature is requested in both cases; only the fullscreen flag depends on
			// the setting. Any Throwable here is recorded as the title bar being disabled.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			if (!enableTitleBar) {
				// this sets the game to full screen
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} catch (Throwable e) {
			enableTitleBar = false;
			if (L.isd())
				L.d("onCreateReadInPrefs FAILED setting no notification BAR");
		}

		L.enableTitleBar = enableTitleBar;
	}

	private void readInPreferences() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		// read back the options set in the preferences screen
		boolean enableMainSound = sp.getBoolean("enableMainSound", true);
		// -1 means the sound-effects key has never been stored.
		int enableSoundEffects = -1;

		String strEnableSoundEffects = null;

		// The key may hold a boolean, which makes getString throw; the catch then reads it as a
		// boolean and maps it to the string "true" or "false".
		try {
			strEnableSoundEffects = sp.getString("enableSoundEffects", "-1");
		} catch (Exception e) {
			// sound effects used to be stored as a boolean
			boolean oldSetting = sp.getBoolean("enableSoundEffects", false);

			if (oldSetting) {
				strEnableSoundEffects = "true";
			} else {
				strEnableSoundEffects = "false";
			}
		}

		// Only "true" gives 1; any other string except "-1" gives 0.
		if (!strEnableSoundEffects.equals("-1")) {
			if (strEnableSoundEffects.equals("true")) {
				enableSoundEffects = 1;
			} else {
				enableSoundEffects = 0;
			}
		}

		boolean enableMultiTouchController = sp.getBoolean("enableMultiTouchController", true);
		boolean enableToastHelp = sp.getBoolean("enableToastHelp", true);
		boolean controllerShiftable = sp.getBoolean("controllerShiftable", false);

		// List preferences keep numbers as strings, so each one is parsed with new Integer.
		int gameVideoQuality = new Integer(sp.getString("gameVideoQuality",
			String.valueOf(MarioComponent.QUALITY_LOW)));
		int controllerBtnConfig = new Integer(sp.getString("controllerBtnConfig",
			String.valueOf(0)));
		boolean enableFps = sp.getBoolean("enableFPS", true);

		// Percentage from 0 to 100. With the default 35, the next step computes 255 × 0.35 = 89.25
		// and truncates it to the alpha 89. Dividing by 100 always terminates, so divide without a
		// rounding mode cannot throw.
		int controllerBtnTransparency = new Integer(sp.getString("controllerTranparency", "35"));

		// translate the transparency range from 0 - 100 to the 0 - 255 alpha range
		controllerBtnTransparency = new Double(255 * new BigDecimal(controllerBtnTransparency).divide(new BigDecimal(100)).doubleValue()).intValue();

		if (L.isd()) {
			L.d("readInPreferences() enableMainSound " + enableMainSound
					+ " enableMultiTouchController: " + enableMultiTouchController);
		}

		Art.enableSound = enableMainSound;

		// On first use, sound effects copy the main sound setting, and the value is saved through
		// setSetting.
		if (enableSoundEffects == -1) {
			// this is the first time setting so set it.
			Art.enableSoundEffects = enableMainSound;
			MyPreferenceActivity.setSetting(this, "enableSoundEffects", Art.enableSoundEffects);
		} else {
			Art.enableSoundEffects = enableSoundEffects == 1 ? true : false;
		}

		if (L.isd()) {
			L.d("SOUND: strEnableSoundEffects: " + strEnableSoundEffects + " enableSoundEffects "
					+ enableSoundEffects + " Art.enableSoundEffects " + Art.enableSoundEffects);
		}

		L.ENABLE_FPS = enableFps;
		L.controllerShiftable = controllerShiftable;
		L.enableMultiTouchController = enableMultiTouchController;
		L.enableToastHelp = enableToastHelp;
		L.controllerBtnConfig = controllerBtnConfig;
		L.controllerBtnTransparency = controllerBtnTransparency;

		// Any Throwable while loading key mappings triggers a toast and falls back to
		// KeyMappings.DEFAULT.
		try {
			L.keyboard = KeyMappings.getMappings(sp);

		} catch (Throwable e) {
			Toast.makeText(
				this,
				"ERROR!!!\nAn error occurred while loading keyboard.\nReverting to default keys",
				Toast.LENGTH_LONG).show();

			L.keyboard = KeyMappings.DEFAULT;
		}

		MarioComponent.quality = gameVideoQuality;

		// A controller that already exists is updated in place with the new button layout, alpha
		// and shift setting.
		if (mRufioView.gamingController != null) {
			mRufioView.gamingController.setBtnConfiguration(L.controllerBtnConfig);
			mRufioView.gamingController.setAlpha(L.controllerBtnTransparency);
			mRufioView.gamingController.enableShiftableControls(L.controllerShiftable);
		}

		// Screen width and the early-adopter check run after the rest of the settings.
		onConstructorReadInPrefs();
		determineIfEarlyAdpoter();
	}
	
	
	/**
	 * on the first stats install, mark the early adopter achievement
	 */
	private void determineIfEarlyAdpoter() {
		// When the install flag is absent, writes the early-adopter award from earlyAdpoter, which
		// is true here. It sets the flag in the same commit, so later calls change nothing.
		boolean earlyAdpoter = true;

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		String prefKey = "com.lorranix.rufio.game_stats_install";
		
		boolean statsInstalled = sp.getBoolean(prefKey, false);
		
		if (!statsInstalled) {
			
			SharedPreferences.Editor spe = sp.edit();
			
			if (earlyAdpoter) {
				spe.putBoolean("com.lorranix.rufio.awards.earlyadopter", true);
			} else {
				spe.putBoolean("com.lorranix.rufio.awards.earlyadopter", false);
			}
			
			spe.putBoolean(prefKey, true);
			spe.commit();
			
			if (L.isd())
				L.d("FIRST STATS INSALL DONE");
			
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();

		if (L.isd()) {
			L.d("onstop called");
		}
		
		// The progress dialog is dismissed only while it is showing.
		if (mRufioView != null && mRufioView.myProgressDialog != null) {
			if (mRufioView.myProgressDialog.isShowing()) {
				mRufioView.myProgressDialog.dismiss();
			}
		}
		
		// Releases the view's resources; onRestart later marks the view as restarted.
		mRufioView.destroyResources();
		
		
	}

	// /////////////////////////////////////////////////////////

	@Override
	public void onDestroy() {
		if (L.isd())
			L.d("onDestroy called");

		super.onDestroy();
	}

	// ///////////////////////////////////////////////////////////

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (L.isd()) {
			L.d("onsaveinstancestate called scene: " + mRufioView.mComponent.scene + " " + outState);
		}

		// When no scene has been rebuilt yet but a restored bundle is held, state is copied from
		// that bundle into outState, so a second save before the scene exists keeps the old data.
		if (mRufioView.mComponent.scene == null && this.saveInstanceState != null) {
			if (L.isd())
				L.d("onsaveinstancestate coping all from orig bundle to this 'temp' bundle");

			mRufioThread.saveState(this.saveInstanceState, outState);
		} else {
			mRufioThread.saveState(outState);
		}
	}

	// /////////////////////////////////////////////

	public Rufio() {
		// Runs before onCreate, so only work that needs no window is done here.
		if (L.isd())
			L.d("Rufio constructor called");

		Registry.context = this;

		// Uses the runtime class name, so a subclass whose name contains "lite" turns LITE_VERSION
		// on; for this class the result is false.
		L.LITE_VERSION = this.getClass().getName().indexOf("lite") != -1;

		// now init the resources for the mario engine
		initR();
	}

	

	public RufioSavedGameDbAdapter getMDbAdapter() {
		return mDbAdapter;
	}

	public void setMDbAdapter(RufioSavedGameDbAdapter adapter) {
		mDbAdapter = adapter;
		// Passes the adapter on only once the view exists; mComponent is then dereferenced without
		// a check.
		if (mRufioView != null) {
			mRufioView.mDbAdapter = mDbAdapter;
			mRufioView.mComponent.mDbAdapter = mDbAdapter;
		}
	}

	// //////////////////////////////////////////////////

	public void showAbout() {
		// Dialog id 0 is the about dialog.
		showDialog(0);
	}

	/**
	 * Created with the stats dialog and refreshed in onPrepareDialog; it stays null until dialog 3
	 * is first built.
	 */
	StatsListAdapter statsListAdapter = null;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Ids: 0 about, 1 how to play, 2 overwrite confirmation, 3 statistics, 5 buy full game;
		// any other id returns null.
		switch (id) {
			case 0: {
				dialog = new AboutDialog(this, "About", R.string.about_text);
				break;
			}

			case 1: {
				dialog = new HowToPlayDialog(this, "How to Play", R.string.how_to_play_text);
				break;
			}

			case 5: {
				dialog = new BuyFullGameDialog(this, "Upgrade to the Full Game",
					R.string.buy_full_game_text);
				break;
			}
			
			case 2: {
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle("Overwrite Existing Saved Game?");
				adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming moves the thread to STATE_NONE with STATE_NOTIFY_LITE_IS_SAVE
						// as the second state.
						mRufioThread.setState(RufioView.RufioThread.STATE_NONE,
							RufioView.RufioThread.STATE_NOTIFY_LITE_IS_SAVE, null);
					}
				});
				adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						clearAdFocus();
					}
				});
				dialog = adb.create();
				break;
			}
			
			
			case 3: {
				
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle("Game Statistics");
				adb.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						clearAdFocus();
					}
				});

				
				// get and populate the data.
				statsListAdapter = new StatsListAdapter(this);
				
				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dv = inflater.inflate(R.layout.stats_dialog, null);

				
				ListView lv = (ListView) dv.findViewById(android.R.id.list);
		        lv.setAdapter(statsListAdapter);

		        adb.setView(dv);
		        
				dialog = adb.create();

				break;
			}

			default: {
				// Unknown ids return null.
				Toast.makeText(this, "Dialog ID '" + id + "' not registered", Toast.LENGTH_LONG);
				dialog = null;
			}
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (L.isd())
			L.d("onPrepareDialog " + id + " " + dialog);
		
		// The statistics list is refreshed each time dialog 3 is shown, not only when it is first
		// built.
		if (id == 3) {
			// refresh the stats shown in the dialog
			if (statsListAdapter != null) {		
				statsListAdapter.refreshInfo();
			}
		}
		
		//reset input 
		Scene.resetKeys();
	}

	// ////////////////////////////////////////////////////

	public void showHowToPlay() {
		showDialog(1);
	}

	public void showStats() {
		showDialog(3);
	}
	
	public void confirmGameSaveOverwrite() {
		showDialog(2);
	}
	
	// ///////////////////////////////////////////////////

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}	
	
	public final void clearAdFocus() {
		// Acts only when the ad layout holds focus. Focus moves to the game view first, then the
		// ad layout's focus is cleared, and errors are only printed.
		if (mRufioView != null && mRufioView.adView != null && mRufioView.adView.hasFocus()) {
			try {
				if (L.isd()) {
					L.d("clearAdFocus()");
				}

				mRufioView.requestFocus();
				mRufioView.adView.clearFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (L.isd()) {
			L.d("Rufio.onKeyDown");
		}

		// Takes focus back from the ad before the default key handling runs.
		clearAdFocus();
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (L.isd()) {
			L.d("Rufio.onTouchEvent");
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (L.isd()) {
			L.d("Rufio.onTrackballEvent");
		}
		
		// The trackball also pulls focus away from the ad.
		clearAdFocus();
		
		return super.onTrackballEvent(event);
	}

	/**
	 * show the buy the full game dialogs
	 */
	public void showBuyGame() {
		// Dialog id 5 offers the full game.
		showDialog(5);
	}



}
