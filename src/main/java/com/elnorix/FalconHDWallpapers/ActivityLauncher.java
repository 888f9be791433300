/*
 * Starts a screen by handing the given intent straight to the activity's own startActivity.
 */
package com.elnorix.FalconHDWallpapers;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher {

    private ActivityLauncher() {
    }

    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
