package com.mojang.mario.sprites;

import android.os.Bundle;

import com.lorranix.rufio.RufioSavedGameDbAdapter;

/** SKELETON */
public class Mario extends Sprite {
    public static float GROUND_INERTIA = 0.89f;
    public static float AIR_INERTIA = 0.89f;
    public static int lives = 3;

    public static void resetStatic() {
    }

    public static void saveState(RufioSavedGameDbAdapter dbAdapter) {
    }

    public static void restoreState(RufioSavedGameDbAdapter dbAdapter) {
    }

    public static void saveState(Bundle map) {
    }

    public static void restoreState(Bundle map) {
    }
}
