// Stand-in for the ad SDK's AdSize (an ad service is not rebuilt here).
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
