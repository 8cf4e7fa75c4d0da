package com.lorranix.rufio.prefs;

import android.app.ListActivity;

/** SKELETON */
public class KeyMapPreferenceActivity extends ListActivity {
}
