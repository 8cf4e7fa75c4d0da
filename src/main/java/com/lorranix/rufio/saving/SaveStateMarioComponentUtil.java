/*
 * Saves and restores a MarioComponent's game state, either to the saved-game database or to an
 * Android Bundle. Each path saves Mario's static state first and then the active scene. The
 * database path clears any older save, writes the scene type and both scenes, and restores them
 * into the scenes the component already holds. The Bundle path stores one scene and its type. On
 * restore it switches the component to the matching scene before loading it.
 */
package com.lorranix.rufio.saving;

import android.os.Bundle;

import com.mojang.mario.Scene;
import com.mojang.mario.sprites.Mario;
import com.mojang.port.mario.MarioComponent;
import com.lorranix.rufio.L;
import com.lorranix.rufio.RufioSavedGameDbAdapter;

public class SaveStateMarioComponentUtil implements SaveStateUtil {

	MarioComponent targetObj;
	
	/**
	 * Throws ClassCastException if the object is not a MarioComponent.
	 */
	public SaveStateMarioComponentUtil(Object targetObject) {
		this.targetObj = (MarioComponent) targetObject;
	}

	@Override
	public void saveState(RufioSavedGameDbAdapter dbAdapter) {
		if (L.isd()) L.d("clearing previous saved game....");
		// Deleting first keeps rows from an earlier save from mixing with this one.
		dbAdapter.deleteSavedGame();
		
		if (L.isd()) L.d("saving mario component to db....");
		MarioComponent tgt = this.targetObj;
		String group = MarioComponent.class.getSimpleName();			
		// -3 marks that no scene was available to save, as in the Bundle path
		dbAdapter.createSavedValue(group, "currentSceneType", tgt.scene != null ? tgt.scene.getType() : -3);
		
		Mario.saveState(dbAdapter);
		
		//The scene
		if (L.isd()) L.d("saving scene to db....");
		if (tgt.scene != null)
		{
			tgt.scene.saveState(dbAdapter);
		}
		else
		{
			if (L.isd()) L.d("...scene was null");
		}
		
		if (tgt.mapScene != null)
		{
			// Skips the map scene when it is already the current scene, so it is not saved twice.
			if(tgt.scene != tgt.mapScene)
			{
				tgt.mapScene.saveState(dbAdapter);
			}							
		}					
	}


	@Override
	public void restoreState(RufioSavedGameDbAdapter dbAdapter) {
		
		MarioComponent tgt = this.targetObj;
		
		
		Mario.restoreState(dbAdapter);		
		if (tgt.scene != null)
		{
			tgt.scene.restoreState(dbAdapter);
		}
		if (tgt.mapScene != null)
		{
			if(tgt.scene != tgt.mapScene)
			{
				tgt.mapScene.restoreState(dbAdapter);
			}				
		}
	}

	@Override
	public void saveState(Bundle map) {
		if (L.isd()) L.d("saveState:"+this);
		MarioComponent tgt = this.targetObj;
		
		Bundle bscene = new Bundle();
		Mario.saveState(map);

		Scene toSave = null;
		
		// When the component is not running, nothing is saved for the scene and the type falls to
		// -3 below.
		if (tgt.running)
		{
			toSave = tgt.scene;
			if (tgt.scene!=null)
			{
				// A current scene of type 3 is replaced by the map scene, so the map's state is
				// what gets stored.
				if (tgt.scene.getType() == 3)
				{
					toSave = tgt.mapScene;
				}
			}
		}
		else
		{
			if (L.isd()) L.d("WARING targetObj.running false "+ tgt.running );	
		}
		
		Bundle bcurrentScene=null;
		
		if (toSave != null)
		{
			// The scene writes into bscene. Its return value goes under "currentScene", but
			// restore reads only "component".
			bcurrentScene = toSave.saveState(bscene);
			map.putInt("currentSceneType", toSave.getType());
		}
		else
		{
			if (L.isd()) L.d("WARING onsaveState scene is null!!! "+ tgt.scene +" mapscene: "+tgt.mapScene +" had in it: "+map.getInt("currentSceneType") );
			// -3 marks that no scene was available to save
			map.putInt("currentSceneType", -3);
		}
		L.d("MarioComponent.onsaveState sceneType "+map.getInt("currentSceneType"));
		map.putBundle("currentScene", bcurrentScene);
		map.putBundle("component", bscene);		
	}

	@Override
	public void restoreState(Bundle savedState) {
		// A null bundle means nothing was saved, so the component is left as it is.
		if (savedState != null)
		{
			MarioComponent tgt = this.targetObj;
			if (L.isd()) L.d("MarioComponenet.restoreState ");
			Bundle bscene = savedState.getBundle("component");			
			Bundle bcurrentScene = savedState.getBundle("currentScene");
			// A missing key reads as 0, which, like -3, falls to the default case.
			int currentSceneType = savedState.getInt("currentSceneType");			
			if (L.isd()) L.d("currentSceneType "+currentSceneType+" if is -3 then scene was null onSaveState");
			Mario.restoreState(savedState);

			boolean loadScene = false;
			
			// the title screen is not restored, unknown types go to the title screen
			switch (currentSceneType) {
				case 1:
					tgt.toTitle();
					if (L.isd()) L.d("MarioComponenet.restoreState TITLE: map:"+tgt.mapScene+" scene: "+tgt.scene);
					break;
				
				// The map scene is made current and initialised before its saved state is applied
				// below.
				case 2:
					tgt.backToMap();
					if (L.isd()) L.d("MarioComponenet.restoreState MAP: map:"+tgt.mapScene+" scene: "+tgt.scene);
					tgt.mapScene.init();
					loadScene = true;
					break;
				
				case 3:
					loadScene = true;
					break;

				default:
					if (L.isd()) L.d("RESTORE DEFAULT not found, going to title");	
					if (L.isd()) L.d("RESTORE DEFAULT not found, going to title");
					tgt.toTitle();
					if (L.isd()) L.d("MarioComponenet.restoreState DEFAULT: map:"+tgt.mapScene+" scene: "+tgt.scene);	
					break;
				}

			// Saved data is applied only for map or level types, and only when a current scene
			// exists after the switch.
			if (tgt.scene != null && loadScene)
			{
				if (L.isd()) L.d("RESTOREing scene: "+tgt.scene);
				tgt.scene.restoreState(bscene);
			}					
			else
			{	
				if (L.isd()) L.d("COULD NOT RESTORE scene: "+tgt.scene);
			}
		}
	}


}
