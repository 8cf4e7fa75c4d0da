package com.lorranix.rufio;

import android.content.Context;

import com.lorranix.rufio.cheats.WizardDialog;

/**
 * Shows a title and a text in the about_dialog layout, with a close button.
 */
public class AboutDialog extends WizardDialog {
    public AboutDialog(Context context, String title, int textresid) {
        super(context, title, textresid);
    }
}
