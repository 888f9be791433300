/*
 * Supplies the gallery's category number, which is always 0 whatever context is passed.
 */
package com.elnorix.FalconHDWallpapers;

import android.content.Context;

final class CategoryIndexer {

    private CategoryIndexer() {
    }

    /** Each gallery screen holds one category, its assets' gallery_0 folder. */
    static int getCategoryId(Context context) {
        return 0;
    }
}
