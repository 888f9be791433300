/*
 * Stand-in for the ad service, which is not rebuilt here: it loads no banner and leaves the
 * screen's ad layout empty.
 */
package com.elnorix.FalconHDWallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

final class AdLoader {

    /**
     * Private and empty, so the class is only used through its static method.
     */
    private AdLoader() {
    }

    /**
     * Uses neither argument: the activity and the layout pass through untouched, null or not.
     */
    static void loadBanner(Activity activity, LinearLayout adLayout) {
    }
}
