package com.mojang.sonar;

import com.mojang.mario.Art;

/** The scenes' handle on the sound effects, played through SoundManager's pool. */
public class SonarSoundEngine {
    public SonarSoundEngine(int maxChannels) {
        SoundManager.getInstance().channels = maxChannels;
    }

    /** plays the effect R.raw.X while Art.enableSoundEffects */
    public void play(int rawResId) {
        if (Art.enableSoundEffects) {
            SoundManager.playSound(rawResId);
        }
    }
}
