package com.mojang.mario;

import android.graphics.Bitmap;

import com.mojang.port.mario.MarioComponent;

/**
 * The screen after the last level: the end art and its text; after a short wait A goes back to
 * the title.
 */
public class WinScene extends LoseScene {
    public WinScene(MarioComponent component) {
        super(component, "YOU WIN!", "THANK YOU FOR PLAYING");
    }

    @Override
    protected Bitmap art() {
        return Art.endScene;
    }
}
