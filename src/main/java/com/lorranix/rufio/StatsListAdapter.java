/*
 * Builds a list of player statistics from the default shared preferences and shows each one as a
 * TextView line. refreshInfo rebuilds the whole list from stored flags and counters, while
 * removeEntry, clearEntries and saveEntry edit only the in-memory list. Each change calls
 * notifyDataSetChanged so the attached list view redraws.
 */
package com.lorranix.rufio;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

public class StatsListAdapter extends BaseAdapter {
	private ArrayList<String> mData = new ArrayList<String>();
	private Context mContext;
	
	/**
	 * -1 makes saveEntry append; any other value is the index saveEntry replaces.
	 */
	int editPosition = -1;
	
	public StatsListAdapter(Context c) {
		mContext = c;
	}
	
	public void refreshInfo() {
		mData.clear();
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		// Early adopter section
		
	    boolean isEarlyAdopter = sp.getBoolean("com.lorranix.rufio.awards.earlyadopter", false);
	    
		// This line is shown only when the flag is set, so positions of later entries differ
		// between players.
		if (isEarlyAdopter) {
			mData.add("Early Adopter of the Game: " + (isEarlyAdopter ? "Yes" : "No"));
		}
		
		// User action checks
		
	    boolean viewedSettings = sp.getBoolean("com.lorranix.rufio.awards.viewedsettings", false);
		mData.add("Viewed Settings: " + (viewedSettings ? "Yes" : "No"));
		
	    boolean viewedMoreHelp = sp.getBoolean("com.lorranix.rufio.awards.viewedmorehelp", false);
		mData.add("Viewed More Help: " + (viewedMoreHelp ? "Yes" : "No"));
		
		// Levels beat section
		
	    int levelsBeat = sp.getInt("com.lorranix.rufio.awards.levelsbeat", 0);
		mData.add(levelsBeat + " Levels Beaten");

		// Baddies killed section
		
	    int baddiesKilled = sp.getInt("com.lorranix.rufio.awards.baddieskilled", 0);
		mData.add(baddiesKilled + " Baddies Killed");		
		
		// Best level time section
		
	    BigDecimal bestLevelTime;

	    try {
	    	bestLevelTime = new BigDecimal(sp.getLong("com.lorranix.rufio.awards.fastestleveltime", 999999L));
	    } catch (Exception e) {
	    	// getLong throws if the key holds another type; the key is rewritten and 999.999
	    	// seconds is shown.
	    	e.printStackTrace();
	    	sp.edit().putLong("com.lorranix.rufio.awards.fastestleveltime", 99999999L).commit();
	    	bestLevelTime = new BigDecimal("999999");
	    }
	    
	    // A stored 12345 becomes 12.345; division by a power of ten always terminates, so divide
	    // needs no rounding mode.
	    bestLevelTime = bestLevelTime.divide(new BigDecimal("1000"));

		mData.add(bestLevelTime.toPlainString() + " seconds was Best Level Time");
		
		// Coins collected section
		
	    int coinsCollected = sp.getInt("com.lorranix.rufio.awards.coinscollected", 0);
		mData.add(coinsCollected + " Coins Collected");
		
		// Death section
		
	    int deaths = sp.getInt("com.lorranix.rufio.awards.timesdied", 0);
		mData.add(deaths + " Deaths");
		
		// Game overs section
		
	    int gameOvers = sp.getInt("com.lorranix.rufio.awards.gameovers", 0);
		mData.add(gameOvers + " Game Overs");
		
		// Game beat section
		
	    int gamesBeat = sp.getInt("com.lorranix.rufio.awards.gamesbeat", 0);
		mData.add(gamesBeat + " Times Beaten the Game");
		
		notifyDataSetChanged();
	}
	
    public void removeEntry(int position){
    	// Negative positions are ignored; a position past the end still throws.
    	if (position >= 0) {
            mData.remove(position);
            notifyDataSetChanged();
    	}
    }

    
    @Override
    public int getCount() {
        return mData.size();
    }
 
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are removed.
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A fresh TextView on every call; convertView is not reused.
    	TextView tv = new TextView(mContext);
    	tv.setText(getItem(position).toString());

    	return tv;
    }

    public void clearEntries() {
    	mData.clear();
    	notifyDataSetChanged();
    }
    
    public void saveEntry(String item) {
    	
    	if (editPosition == -1) {
        	mData.add(item);
    	} else {
    		// Replaces the entry in place by removing it and reinserting the new item at the same
    		// index.
    		mData.remove(editPosition);
    		mData.add(editPosition, item);
    	}
        
        notifyDataSetChanged();
    }
}
