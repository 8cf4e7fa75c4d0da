package com.lorranix.rufio.prefs;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lorranix.rufio.KeyMappings;
import com.lorranix.rufio2.R;

/**
 * Lists the key bindings. Clicking a key row waits for the next key pressed and stores it;
 * the first two rows restore the defaults and clear the auxiliary keys.
 */
public class KeyMapPreferenceActivity extends ListActivity {
	static final int ACTION_RESTORE_DEFAULTS = 2;
	static final int ACTION_CLEAR_AUXILIARY = 3;

	private static final String TITLE = "Key Mappings";

	private ListKeyMapAdapter adapter;

	/** the key row waiting for a key, or null */
	private ListKeyEntry selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keymap_prefs);
		setTitle(TITLE);
		// Once a key is stored the game reads every key from the settings, so the whole
		// default set is stored first.
		if (KeyMappings.getKeysAlteredFlag(this) == KeyMappings.NULL)
			KeyMappings.storeKeyMappings(this, KeyMappings.DEFAULT);
		adapter = new ListKeyMapAdapter(this);
		adapter.refreshInfo();
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		ListKeyEntry entry = (ListKeyEntry) adapter.getItem(position);
		selected = null;
		if (entry.getAction() == ACTION_RESTORE_DEFAULTS) {
			KeyMappings.storeKeyMappings(this, KeyMappings.DEFAULT);
		} else if (entry.getAction() == ACTION_CLEAR_AUXILIARY) {
			for (String name : KeyMappings.STR_ATTRIBUTES) {
				if (!name.endsWith("_1"))
					KeyMappings.updateKeyMapping(this, name, KeyMappings.NULL);
			}
		} else {
			selected = entry;
			String msg = "Press a key for " + entry.getTitle() + " (" + entry.getDescription() + ")";
			setTitle(msg);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		refresh();
	}

	/**
	 * While a row waits, the next key pressed is taken here, before the list can use it (the
	 * D-pad would move the selection otherwise).
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (selected == null || event.getAction() != KeyEvent.ACTION_DOWN)
			return super.dispatchKeyEvent(event);
		return onKeyDown(event.getKeyCode(), event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (selected == null)
			return super.onKeyDown(keyCode, event);
		ListKeyEntry entry = selected;
		selected = null;
		if (KeyMappings.isIgnoredKey(keyCode)) {
			Toast.makeText(this, KeyMappings.getStringValue(keyCode) + " is reserved by the game",
					Toast.LENGTH_SHORT).show();
		} else {
			KeyMappings.updateKeyMapping(this, entry.getProperty(), keyCode);
		}
		refresh();
		return true;
	}

	private void refresh() {
		setTitle(TITLE);
		adapter.refreshInfo();
		adapter.notifyDataSetChanged();
	}
}
