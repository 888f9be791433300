/*
 * Shows one full photo. onCreate reads the position extra, builds the photo's asset path from the
 * photo file list, tags the ImageView with that path and asks the shared ImageCache for it. A
 * cached image is shown at once; otherwise the cache decodes it on its loader thread, and the
 * ThumbnailLoadCallback sets it on the main thread if the tag still matches. The remaining
 * overrides turn the toolbar and the Up arrow on and name Gallery66045 as the parent.
 */
package com.elnorix.FalconHDWallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Detail page of one photo of the gallery, the photo at the extra "index_position".
 */
public class Gallery66045_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery66045_activity_title);
        // A missing extra falls back to 0, the first photo; a position past the end of the array
        // throws when the path is built below.
        int position = getIntent().getIntExtra("index_position", 0);
        // the same folder and list as Gallery66045.getPhotoPath
        String assetPath = "Gallery66045/gallery_0/"
                + getResources().getStringArray(R.array.Gallery66045_photo_files)[position];
        ImageView photo = findViewById(R.id.photo);
        // The tag is set before the request because the callback only sets the image while the tag
        // equals this path.
        photo.setTag(assetPath);
        BitmapDrawable cached = ImageCache.getInstance(this).getBitmap(assetPath,
                new ThumbnailLoadCallback(photo, assetPath));
        if (cached != null) {
            // On this path the tag stays set, since only the callback clears it.
            photo.setImageDrawable(cached);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery66045_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // This one name is what makes NavigationHelper report the parent as reachable.
        return new String[]{Gallery66045.class.getName()};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
