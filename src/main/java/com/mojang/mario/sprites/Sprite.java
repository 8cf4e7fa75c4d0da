package com.mojang.mario.sprites;

/** SKELETON */
public class Sprite {
    public void assignCorrectSheet() {
    }
}
