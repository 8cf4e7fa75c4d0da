package com.mojang.mario.stubs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Keeps the Context and loads the drawables that Art and the scenes use.
 */
public class GraphicsConfiguration {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * decodes a drawable at its own size, unscaled by the screen density
     */
    public Bitmap loadImage(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
