/*
 * Declares saving and restoring game state in two forms, through the saved-game database adapter
 * or an Android Bundle.
 */
package com.lorranix.rufio.saving;

import android.os.Bundle;

import com.lorranix.rufio.RufioSavedGameDbAdapter;

public interface SaveStateUtil {
	public void saveState(RufioSavedGameDbAdapter dbAdapter);
	public void restoreState(RufioSavedGameDbAdapter dbAdapter);
	
	public void saveState(Bundle map);
	public void restoreState(Bundle map);
	
}
