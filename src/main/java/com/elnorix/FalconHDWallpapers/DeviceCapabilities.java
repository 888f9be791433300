/*
 * Tells from the build's manufacturer string whether the device refuses wallpaper changes from
 * apps.
 */
package com.elnorix.FalconHDWallpapers;

import android.os.Build;

final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /** Amazon's Fire devices keep the wallpaper to their own launcher: apps cannot set it. */
    static boolean isWallpaperUnsupported() {
        // Calling equalsIgnoreCase on the literal matches any letter case, and it gives false
        // rather than throwing if MANUFACTURER were null.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
