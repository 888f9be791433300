/*
 * Answers two device questions from Build fields: whether to use the set-as chooser, and whether
 * the manufacturer string selects an alternate setter. It also starts the system wallpaper picker
 * for that alternate case.
 */
package com.elnorix.FalconHDWallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** The wallpaper fallbacks that depend on the device. */
final class WallpaperSetter {

    private WallpaperSetter() {
    }

    /** The "set as" chooser (ACTION_ATTACH_DATA) is taken by the gallery apps from Gingerbread on. */
    static boolean prefersChooser() {
        // GINGERBREAD is API level 9, so every device at that level or above answers true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /** Samsung's launchers pick the wallpaper from the gallery in their own wallpaper picker. */
    static boolean hasAlternateSetter() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    static void launchAlternateSetter(Activity activity) {
        // startActivity throws ActivityNotFoundException if no app on the device handles
        // ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
