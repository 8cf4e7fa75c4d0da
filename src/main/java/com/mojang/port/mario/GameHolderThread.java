package com.mojang.port.mario;

/**
 * The thread that holds the game: MarioComponent posts its state changes and toasts through it.
 */
public interface GameHolderThread {
    void setState(int mode, int submode, CharSequence message);

    void toastLong(String string);
}
