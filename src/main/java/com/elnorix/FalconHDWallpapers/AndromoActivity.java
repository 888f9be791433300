/*
 * Sets up every screen in a fixed order. onCreate asks the subclass for its layout, then makes the
 * layout's toolbar the action bar if the subclass enables it, and adds the Up arrow when the
 * subclass reports a reachable parent. Tapping that arrow finishes the screen, which hands control
 * back to whatever sits below it. The remaining abstract methods are the hooks each screen
 * answers. NavigationHelper counts a screen's parent as reachable whenever its parent class names
 * array is not empty.
 */
package com.elnorix.FalconHDWallpapers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the screen's layout, makes its Toolbar the bar and shows the
 * Up arrow when a parent screen can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the toolbar lookup, since findViewById searches the layout that this
        // call installs.
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
        }
        // The bar is looked up again rather than assumed, so a screen with the toolbar turned off
        // gets the Up arrow only if its window still provides a bar.
        if (getSupportActionBar() != null && isParentReachable()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up returns to the parent screen, which started this one
        if (menuItem.getItemId() == android.R.id.home) {
            // Finishing, instead of starting the parent anew, keeps the existing parent instance
            // rather than creating a second one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Called when the ads are loaded after the screen is shown. */
    public void onDelayedAdLoad() {
    }

    /**
     * Implementations call the framework setContentView with their layout; when isToolbarEnabled
     * is true, that layout needs a view with id toolbar.
     */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    public abstract String[] getParentClassNamesArray();

    static class NavigationHelper {

        /** A screen's parent is reachable when the screen names one. */
        boolean isReachable(AndromoActivity activity, String navigationStyle) {
            // Example: Gallery66045_Content returns one class name, so length 1 makes it
            // reachable; an empty array gives false.
            return activity.getParentClassNamesArray().length > 0;
        }
    }
}
