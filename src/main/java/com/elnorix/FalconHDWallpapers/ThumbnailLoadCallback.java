/*
 * Pairs an ImageView with the asset path requested for it. When ImageCache delivers the decoded
 * image on the main thread, onLoaded sets it only if the view's tag still names that path.
 */
package com.elnorix.FalconHDWallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Hands a loaded image to its view, unless the view was recycled for another asset meanwhile. */
class ThumbnailLoadCallback {

    private final ImageView imageView;
    private final String assetPath;

    ThumbnailLoadCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    void onLoaded(BitmapDrawable drawable) {
        // The tag is the view's current request: a view since re-tagged for another path, or one
        // whose tag was cleared, is left alone.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag makes a repeat delivery for the same path do nothing.
            imageView.setTag(null);
        }
    }
}
