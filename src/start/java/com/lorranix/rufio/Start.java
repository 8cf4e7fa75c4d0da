package com.lorranix.rufio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.lorranix.rufio2.RufioTwoActivity;
import com.lorranix.rufio2.lite.RufioLite;
import com.mojang.mario.TitleScene;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start: runs the game in its host, Robolectric, and plays the host's part. It builds
 * RufioTwoActivity (RufioLite with the argument "lite" or -Drufio.lite=true), gives RufioView a
 * surface that draws into a Bitmap, keeps the main looper running while the game loop draws,
 * writes the last frame to target/screen.png and prints which scene is showing. Tests start the
 * app the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w480dp-h320dp-land")
public class Start {
    private static final List<Rufio> launched = new ArrayList<Rufio>();
    public static ActivityController<? extends Rufio> controller;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length > 0 && args[0].equals("lite")) {
            System.setProperty("rufio.lite", "true");
        }
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Rufio a = launch(Boolean.getBoolean("rufio.lite") ? RufioLite.class : RufioTwoActivity.class);
        idle(a, 3000);
        FileOutputStream out = new FileOutputStream("target/screen.png");
        screen(a).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println((L.LITE_VERSION ? "lite game" : "full game") + " showing "
                + a.mRufioView.mComponent.scene.getClass().getSimpleName() + "; frame in target/screen.png");
        shutdown();
    }

    /**
     * builds the activity, gives its view a surface and waits until the title is up and its
     * loading dialog is gone
     */
    public static Rufio launch(Class<? extends Rufio> activityClass) {
        // the host's media player plays any track for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(activityClass).setup();
        final Rufio a = controller.get();
        createSurface(a);
        waitFor(a, new Callable<Boolean>() {
            public Boolean call() {
                return a.mRufioView.mComponent.scene instanceof TitleScene
                        && !a.mRufioView.myProgressDialog.isShowing();
            }
        });
        return a;
    }

    /**
     * gives the activity's view a surface of its size, as the host does when its window shows
     */
    public static void createSurface(Rufio a) {
        RufioView view = a.mRufioView;
        if (!launched.contains(a)) {
            launched.add(a);
        }
        holder(a).create(view.getWidth() > 0 ? view.getWidth() : 480, view.getHeight() > 0 ? view.getHeight() : 320);
    }

    public static ShadowBitmapSurfaceView.BitmapHolder holder(Rufio a) {
        return ((ShadowBitmapSurfaceView) Shadow.extract(a.mRufioView)).holder;
    }

    /**
     * runs the main looper for this long while the game thread goes on in real time
     */
    public static void idle(Rufio a, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * runs the main looper until the condition holds, 10 seconds at most
     */
    public static boolean waitFor(Rufio a, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call() && System.currentTimeMillis() < end) {
                idle(a, 20);
            }
            idle(a, 50);
            return condition.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Bitmap screen(Rufio a) {
        return holder(a).screen();
    }

    /**
     * destroys the surfaces of every activity launched, which stops their game threads, once their
     * loading is over (a loading that ends after its surface is gone starts the game loop again)
     */
    public static void shutdown() {
        for (Rufio a : launched) {
            idle(a, 300);
            holder(a).destroy();
        }
        launched.clear();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
