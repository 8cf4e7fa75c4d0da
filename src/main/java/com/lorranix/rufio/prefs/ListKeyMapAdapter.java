/*
 * Feeds a key-mapping preference list: refreshInfo rebuilds the rows from the stored KeyMappings,
 * and getView draws each row's title, description and current key name. Each row is a
 * ListKeyEntry. The first two rows are action rows with empty text, followed by one row per mapped
 * property. The list stays empty until refreshInfo runs, so it must be called before the list is
 * shown.
 */
package com.lorranix.rufio.prefs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorranix.rufio.KeyMappings;
import com.lorranix.rufio2.R;

import java.util.ArrayList;
import java.util.List;

public class ListKeyMapAdapter extends BaseAdapter {
	
    private Context mContext;
    /**
     * Starts empty, so getCount returns 0 until refreshInfo has run.
     */
    private List<ListKeyEntry> mData = new ArrayList<ListKeyEntry>();
    private LayoutInflater mInflater = null;
    private KeyMappings keyMappings;

    public ListKeyMapAdapter(Context context) {
    	mContext = context;
    	mInflater = LayoutInflater.from(context);
    }

    /**
     * Inflates a new row on every call without using convertView, so each scroll builds fresh
     * views.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = mInflater.inflate(R.layout.keymap_item_prefs, null);

        TextView title = (TextView) layout.findViewById(R.id.title);
        TextView desc = (TextView) layout.findViewById(R.id.desc);
        TextView buttonName = (TextView) layout.findViewById(R.id.keyName);
        
        ListKeyEntry o = (ListKeyEntry) getItem(position);
		title.setText(o.getTitle());
		desc.setText(o.getDescription());
		buttonName.setText(o.getValue());

        return layout;
    }
    
    public void refreshInfo()
    {
    	List<ListKeyEntry> tmpmData = new ArrayList<ListKeyEntry>();
    	
    	// Must be loaded before any createEntry call below, which reads keyMappings.
    	keyMappings = KeyMappings.getMappings(mContext);
    	
    	// The two action rows always come first, at positions 0 and 1. They carry an extra int
    	// argument, their action, that key rows lack.
    	ListKeyEntry defaultEntry = new ListKeyEntry("Restore Defaults", "", "", "",
    			KeyMapPreferenceActivity.ACTION_RESTORE_DEFAULTS);
    	ListKeyEntry clearEntry = new ListKeyEntry("Clear auxiliary buttons", "", "", "",
    			KeyMapPreferenceActivity.ACTION_CLEAR_AUXILIARY);
    	
    	// Inserting these first keeps positions 0 and 1 fixed for the action rows, ahead of every
    	// key row.
    	tmpmData.add(defaultEntry);
    	tmpmData.add(clearEntry);
    	
    	tmpmData.add(createEntry("UP", "Primary", "ARROW_UP_1"));
    	tmpmData.add(createEntry("DOWN", "Primary", "ARROW_DOWN_1"));
    	tmpmData.add(createEntry("LEFT", "Primary", "ARROW_LEFT_1"));
    	tmpmData.add(createEntry("RIGHT", "Primary", "ARROW_RIGHT_1"));
    	tmpmData.add(createEntry("A Button", "Primary", "BUTTON_A_1"));
    	tmpmData.add(createEntry("B Button", "Primary", "BUTTON_B_1"));
    	
    	tmpmData.add(createEntry("UP", "auxiliary", "ARROW_UP_2"));
    	tmpmData.add(createEntry("DOWN", "auxiliary", "ARROW_DOWN_2"));
    	tmpmData.add(createEntry("LEFT", "auxiliary", "ARROW_LEFT_2"));
    	tmpmData.add(createEntry("RIGHT", "auxiliary", "ARROW_RIGHT_2"));
    	tmpmData.add(createEntry("A Button", "auxiliary", "BUTTON_A_2"));
    	// Titles repeat on purpose: the auxiliary A has two properties (_2, _3) and B has three
    	// (_2 to _4), so rows are told apart only by their property.
    	tmpmData.add(createEntry("A Button", "auxiliary", "BUTTON_A_3"));
    	tmpmData.add(createEntry("B Button", "auxiliary", "BUTTON_B_2"));
    	tmpmData.add(createEntry("B Button", "auxiliary", "BUTTON_B_3"));
    	tmpmData.add(createEntry("B Button", "auxiliary", "BUTTON_B_4"));
    	
    	// The list is built aside and swapped in whole, so getCount and getItem never see a
    	// half-filled list.
    	mData = tmpmData;
    }
    
    /**
     * Looks up the key stored for property and turns it into its display name for the value
     * column. The property name itself is kept as the fourth argument.
     */
    private ListKeyEntry createEntry(String title, String description, String property)
    {
        return new ListKeyEntry(title,
        		description,
        		KeyMappings.getStringValue(keyMappings.getKeyValue(property)), 
        		property);
    }

	public int getCount() {
		return mData.size();
	}

    /**
     * Unlike refreshInfo, this notifies the attached list view at once.
     */
    public void clearEntries() {
    	mData.clear();
    	notifyDataSetChanged();
    }

	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Uses the row position as the id, so ids are stable only while refreshInfo keeps the same
	 * order.
	 */
	public long getItemId(int position) {
		return position;
	}
}
