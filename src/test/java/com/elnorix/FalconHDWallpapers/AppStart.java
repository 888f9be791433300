/*
 * Starts the app the way the launcher would and saves a picture of the first screen.
 * startLauncherActivity resolves the package's launch intent and builds and resumes that activity
 * under Robolectric. It then uses idleUntil to run the main looper until every visible grid cell
 * shows a thumbnail, because ImageCache decodes on its own thread and delivers through the looper.
 * start draws the window's decor view into an ARGB bitmap, writes it as PNG and prints the
 * absolute path. Gallery66045Test reuses both helpers.
 */
package com.elnorix.FalconHDWallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, run by the README's start command: does the launcher's part under Robolectric,
 * Android's host here, and draws the opened screen into target/gallery.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = startLauncherActivity();
        View decor = activity.getWindow().getDecorView();
        // The decor view has its size by now because setup made the window visible, so it has been
        // measured and laid out.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // The target folder has to exist already, or FileOutputStream throws.
        File png = new File("target/gallery.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png);
    }

    /** Starts the manifest's MAIN/LAUNCHER activity as Android does, and waits for its thumbnails. */
    static Activity startLauncherActivity() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity from the manifest; with none, launch is null and the
        // next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        idleUntil(() -> {
            for (int i = 0; i < recycler.getChildCount(); i++) {
                // Only cells currently laid out as children are checked, so only what is on screen
                // has to finish loading.
                if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            // An empty grid counts as not ready, so a grid with no cells waits until the deadline
            // and fails.
            return recycler.getChildCount() > 0;
        });
        return activity;
    }

    /** Runs the main looper until the condition holds, as the images load off the main thread. */
    static void idleUntil(BooleanSupplier condition) {
        // Ten seconds of wall time, checked after each pass.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task queued on the main looper, including the callbacks that ImageCache's
            // loader posts there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                // Gives the loader thread time to decode before the next pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
