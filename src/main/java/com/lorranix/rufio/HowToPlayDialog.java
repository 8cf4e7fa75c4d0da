package com.lorranix.rufio;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorranix.rufio.prefs.MyPreferenceActivity;
import com.lorranix.rufio2.R;

/**
 * Shows a title and a text in the how_to_play_dialog layout, with Settings, More Help and Close
 * buttons. The context must be the Rufio activity.
 */
public class HowToPlayDialog extends Dialog implements View.OnClickListener {
	private final Context context;

	public HowToPlayDialog(Context context, String title, int textresid) {
		super(context);
		this.context = context;

		setContentView(R.layout.how_to_play_dialog);
		setTitle(title);
		((TextView) findViewById(R.id.tvAbout)).setText(textresid);

		findViewById(R.id.btnSettings).setOnClickListener(this);
		findViewById(R.id.btnMoreHelp).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnSettings) {
			((Rufio) context).showPreferences();
		} else if (id == R.id.btnMoreHelp) {
			MyPreferenceActivity.setSetting(context, MyPreferenceActivity.STATS_VIEWED_MORE_HELP, true);
			((Rufio) context).showAbout();
		} else {
			dismiss();
		}
	}
}
