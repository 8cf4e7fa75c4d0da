package com.lorranix.rufio;

import android.app.Dialog;
import android.content.Context;

/** SKELETON */
public class HowToPlayDialog extends Dialog {
    public HowToPlayDialog(Context context, String title, int textresid) {
        super(context);
    }
}
