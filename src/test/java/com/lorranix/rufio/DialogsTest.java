/*
 * Exercises the activity's dialogs, the settings screen and the key-map screen against a
 * RufioTwoActivity built for each test. Settings are written through the preference screens and
 * only read by the game after comeBack runs the activity through pause, stop, restart, start and
 * resume, so each check of a setting comes after that call.
 */
package com.lorranix.rufio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorranix.rufio.prefs.KeyMapPreferenceActivity;
import com.lorranix.rufio.prefs.ListKeyEntry;
import com.lorranix.rufio.prefs.MyPreferenceActivity;
import com.lorranix.rufio2.R;
import com.lorranix.rufio2.RufioTwoActivity;
import com.mojang.mario.Scene;
import com.mojang.port.mario.MarioComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets a newly set-up activity in its
	 * first-start state.
	 */
	private final ActivityController<RufioTwoActivity> ctl = Robolectric.buildActivity(RufioTwoActivity.class).setup();
	private final Rufio a = ctl.get();

	private void comeBack() {
		ctl.pause().stop().restart().start().resume();
	}

	private String text(Dialog d) {
		// The about, upgrade and how-to-play dialogs all show their text in the same tvAbout view.
		return ((TextView) d.findViewById(R.id.tvAbout)).getText().toString();
	}

	@Test
	public void aboutAndUpgradeShowTheirTextAndClose() {
		a.showAbout();
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.about_text), text(about));
		about.findViewById(R.id.btnCancel).performClick();
		assertFalse(about.isShowing());
		a.showBuyGame();
		assertEquals(a.getString(R.string.buy_full_game_text), text(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void howToPlayButtonsAndStats() {
		Dialog d = ShadowDialog.getLatestDialog(); // shown on the first start
		assertEquals(a.getString(R.string.how_to_play_text), text(d));
		d.findViewById(R.id.btnSettings).performClick();
		assertEquals(MyPreferenceActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		d.findViewById(R.id.btnMoreHelp).performClick();
		// More Help opens the about dialog on top, while the how-to-play dialog stays open until
		// cancelled.
		assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
		d.findViewById(R.id.btnCancel).performClick();
		assertFalse(d.isShowing());

		a.showStats();
		ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.list);
		String rows = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			rows += lv.getAdapter().getItem(i) + "\n";
		// The stats rows record the Settings and More Help clicks made above, so this part needs
		// those clicks first.
		assertTrue(rows, rows.contains("Viewed Settings: Yes\nViewed More Help: Yes"));
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp-land")
	public void settingsTakeEffectWhenTheGameComesBack() {
		MyPreferenceActivity s = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
		((ListPreference) s.findPreference("screenSizeType")).setValue("5");
		((ListPreference) s.findPreference("controllerTranparency")).setValue("100");
		((CheckBoxPreference) s.findPreference("enableFPS")).setChecked(false);
		((CheckBoxPreference) s.findPreference("enableSoundEffects")).setChecked(false);
		comeBack();
		// On this configuration the screen size type 5 is expected to give a 448 wide game, and
		// the transparency setting 100 a button alpha of 255.
		assertEquals(448, L.GAME_WIDTH);
		assertFalse(L.ENABLE_FPS);
		assertEquals(255, L.controllerBtnTransparency);
		assertFalse(com.mojang.mario.Art.enableSoundEffects);
		// The last toast shown is the restart warning.
		assertEquals(a.getString(R.string.warn_restart_game), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reboundKeyMovesMario() {
		// Custom controls must be on for the game to use the key map set up below.
		MyPreferenceActivity.setSetting(a, MyPreferenceActivity.ENABLE_CUSTOM_CONTROLS, true);
		KeyMapPreferenceActivity k = Robolectric.buildActivity(KeyMapPreferenceActivity.class).setup().get();
		// Row 5 is the primary key for right; the key pressed next becomes its value.
		shadowOf(k.getListView()).performItemClick(5); // RIGHT, primary
		k.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_L));
		assertEquals("L", ((ListKeyEntry) k.getListAdapter().getItem(5)).getValue());

		// The new binding reaches the game only after it comes back; restarting the component and
		// clearing the keys drops state from the earlier setup.
		comeBack();
		MarioComponent c = a.mRufioView.mComponent;
		c.restart(a);
		Scene.resetKeys();
		c.toggleKey(KeyEvent.KEYCODE_L, true);
		c.toggleKey(KeyEvent.KEYCODE_ENTER, true); // an untouched default
		// Index 1 is right and index 4 is A's key, so the rebound L and the untouched Enter both
		// act.
		assertTrue(Scene.keys[1] && Scene.keys[4]);
		c.toggleKey(KeyEvent.KEYCODE_L, false);
		c.toggleKey(KeyEvent.KEYCODE_D, true); // the old key
		// With L released, D no longer holds right, so the binding replaced the old key rather
		// than adding one.
		assertFalse(Scene.keys[1]);
	}
}
