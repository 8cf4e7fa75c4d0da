/*
 * Shows a dialog with a title and a string resource as its text, reusing the about_dialog layout,
 * and closes it when its cancel button is tapped.
 */
package com.lorranix.rufio.cheats;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lorranix.rufio2.R;

public class WizardDialog extends Dialog
{
	private TextView textView;
	private WebView webView;
	private Button btnCancel;

	public WizardDialog(Context context, String title, int textresid)
	{
		super(context);

		setContentView(R.layout.about_dialog);
		setTitle(title);

		textView = (TextView) findViewById(R.id.tvAbout);
		textView.setText(textresid);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		// Only wires the cancel button when the layout has it; otherwise the dialog closes only by
		// other means.
		if (btnCancel != null)
			btnCancel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dismiss();
				}
			});

	}
}
