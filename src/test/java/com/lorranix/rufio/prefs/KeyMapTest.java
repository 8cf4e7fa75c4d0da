/*
 * Checks the key-mapping preference screen by clicking its list items and sending key events to
 * the activity. Each test gets a fresh activity, because JUnit makes a new instance, with these
 * fields, for every test method.
 */
package com.lorranix.rufio.prefs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ListView;

import com.lorranix.rufio.KeyMappings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyMapTest {
	private final KeyMapPreferenceActivity k = Robolectric.buildActivity(KeyMapPreferenceActivity.class).setup().get();
	private final ListView list = k.getListView();

	@Test
	public void reservedKeysAreRefused() {
		for (int key : KeyMappings.RESERVED_KEYS) {
			// The item is clicked again before each key, so every reserved key is tried as a new
			// assignment and refused with a toast.
			shadowOf(list).performItemClick(5);
			assertTrue(k.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
			assertTrue(ShadowToast.getTextOfLatestToast().contains("reserved"));
		}
		// After all refusals the right-arrow mapping still holds its default, and the screen stays
		// open.
		assertEquals(KeyEvent.KEYCODE_D, KeyMappings.retrieveKeyMappings(k).ARROW_RIGHT_1);
		assertFalse(k.isFinishing());
	}

	@Test
	public void clearAuxiliaryThenRestoreDefaults() {
		// Item 1 clears the auxiliary mappings but keeps the primary one; item 0 then brings back
		// the default auxiliary keys.
		shadowOf(list).performItemClick(1);
		KeyMappings m = KeyMappings.retrieveKeyMappings(k);
		assertEquals(KeyEvent.KEYCODE_A, m.ARROW_LEFT_1);
		assertEquals(KeyMappings.NULL, m.ARROW_LEFT_2);
		assertEquals(KeyMappings.NULL, m.BUTTON_B_4);
		shadowOf(list).performItemClick(0);
		assertEquals(KeyEvent.KEYCODE_PERIOD, KeyMappings.retrieveKeyMappings(k).BUTTON_B_4);
	}
}
