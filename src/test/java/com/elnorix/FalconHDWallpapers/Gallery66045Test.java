/*
 * Checks the gallery screens end to end under Robolectric. Each test starts the launcher activity
 * with its thumbnails loaded, drives it by clicks and long presses, and checks the results against
 * the app's own assets. The tests cover the grid's layout, the stale-image guard in
 * ThumbnailLoadCallback, opening and leaving the detail screen, the wallpaper copy and set-as
 * chooser, the storage permission flow, the direct wallpaper fallback and sharing through the
 * asset provider. Images are compared by their centre pixel: one decoded from the asset bytes, the
 * other taken from the view's bitmap.
 */
package com.elnorix.FalconHDWallpapers;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery66045Test {

    /**
     * The same folder prefix that Gallery66045_Content puts in front of a photo file name.
     */
    private static final String GALLERY = "Gallery66045/gallery_0/";
    private Activity gallery;
    private RecyclerView recycler;

    @Before
    public void startGallery() throws Exception {
        // Every test begins from a freshly launched gallery whose visible thumbnails have all
        // loaded.
        gallery = AppStart.startLauncherActivity();
        recycler = gallery.findViewById(R.id.recycler);
    }

    @Test
    public void launcherOpensTitledGridOfSquareThumbnails() throws Exception {
        assertTrue(gallery instanceof Gallery66045);
        assertEquals(gallery.getString(R.string.Gallery66045_activity_title),
                ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
        String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery66045_photo_index_files);
        // Every thumbnail named in the index list must be a laid-out child, so the whole list has
        // to fit on the test screen.
        assertEquals(thumbnails.length, recycler.getChildCount());
        int columns = ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
        assertEquals(4, columns); // 320 px wide: 320 / 106 rounded up
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // Cells are square at the column width: 320 / 4 = 80 px each way.
            assertEquals(320 / columns, thumbnail.getLayoutParams().width);
            assertEquals(320 / columns, thumbnail.getLayoutParams().height);
            // Thumbnails come from the index file list, a separate array from the full photos that
            // photoFile reads.
            assertEquals(assetColour(GALLERY + thumbnails[i]), centreColour(thumbnail));
        }
        // The second cell must start to the right of where the first ends, so the cells have a gap
        // between them.
        assertTrue("spacing", recycler.getChildAt(1).getLeft() > recycler.getChildAt(0).getRight());
    }

    @Test
    public void loadedImageGoesOnlyToAViewStillWaitingForIt() {
        String first = GALLERY + photoFile(0);
        ImageView recycled = new ImageView(gallery);
        // Tagging the view with position 1's path makes it look like a view reused for another
        // photo.
        recycled.setTag(GALLERY + photoFile(1));
        ThumbnailLoadCallback stale = new ThumbnailLoadCallback(recycled, first);
        // Expected to return at once, since starting the gallery already loaded this path into the
        // shared cache; the callback is then never queued.
        BitmapDrawable cached = ImageCache.getInstance(gallery).getBitmap(first, stale);
        assertNotNull("loaded thumbnails are cached", cached);
        // The tag and the path differ, so nothing is set.
        stale.onLoaded(cached);
        assertNull(recycled.getDrawable());
        recycled.setTag(first);
        // Now the tag matches, so the image is set and the tag cleared.
        stale.onLoaded(cached);
        assertSame(cached, recycled.getDrawable());
        assertNull(recycled.getTag());
    }

    @Test
    public void tapOpensPhotoDetailAndUpReturns() throws Exception {
        // Cell 1 is tapped so that the extra checked below cannot be confused with the detail
        // screen's default of 0.
        recycler.getChildAt(1).performClick();
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery66045_Content.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("index_position", -1));

        // Builds the detail screen from the very intent the gallery started, since Robolectric
        // only records started activities.
        Activity content = Robolectric.buildActivity(Gallery66045_Content.class, detail).setup().get();
        final ImageView photo = content.findViewById(R.id.photo);
        // The full photo decodes on the loader thread, so the looper runs until it arrives.
        AppStart.idleUntil(() -> photo.getDrawable() != null);
        // Compared with the full photo file at position 1, not with its thumbnail.
        assertEquals(assetColour(GALLERY + photoFile(1)), centreColour(photo));

        Toolbar toolbar = content.findViewById(R.id.toolbar);
        // The Up arrow is the toolbar's ImageButton child; clicking it reaches
        // onOptionsItemSelected with android.R.id.home.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(content.isFinishing());
        // Up finishes only the detail screen; the gallery stays.
        assertTrue(!gallery.isFinishing());
    }

    @Test
    public void setAsWallpaperCopiesPhotoAndStartsSetAsChooser() throws Exception {
        // Granting the permission first lets the save go ahead without a request or a rationale.
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Falcon HD Wallpapers..");
        byte[] photo = assetBytes(GALLERY + photoFile(2));
        // The same photo is saved twice: the first copy is wallpaper.jpg, and the second, finding
        // that name taken, is wallpaper1.jpg, each holding the asset's exact bytes.
        for (String name : new String[]{"wallpaper.jpg", "wallpaper1.jpg"}) {
            chooseFromContextMenu(2, R.string.photo_context_menu_wallpaper);
            File copy = new File(folder, name);
            assertArrayEquals(photo, Files.readAllBytes(copy.toPath()));
            // The first recorded broadcast must be the media scan of the new copy; clearing the
            // list keeps the second pass reading its own broadcast.
            Intent scan = shadowOf(gallery.getApplication()).getBroadcastIntents().get(0);
            shadowOf(gallery.getApplication()).clearBroadcastIntents();
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(copy.getPath(), scan.getData().getPath());

            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(gallery.getString(R.string.set_as_chooser_title),
                    chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
            Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            assertEquals("image/*", setAs.getType());
            assertTrue(setAs.getData().toString().startsWith(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        }
    }

    @Test
    public void setAsWallpaperAsksForStoragePermission() throws Exception {
        ShadowActivity shadow = shadowOf(gallery);
        chooseFromContextMenu(0, R.string.photo_context_menu_wallpaper);
        // Without the permission, the first choice requests it at once, with request code 2.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);

        // From here the rationale is due, so the choice must show a dialog first and hold back the
        // request.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Negative first, then positive: only the positive button leads to a new permission
        // request.
        for (int button : new int[]{Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_POSITIVE}) {
            ShadowActivity.PermissionsRequest before = shadow.getLastRequestedPermission();
            chooseFromContextMenu(0, R.string.photo_context_menu_wallpaper);
            android.support.v7.app.AlertDialog rationale =
                    (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertSame("no request before the rationale", before, shadow.getLastRequestedPermission());
            assertEquals(gallery.getString(R.string.file_save_permission_request),
                    ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
            rationale.getButton(button).performClick();
            // Runs what the button click posted before the requests are compared.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == Dialog.BUTTON_POSITIVE, before != shadow.getLastRequestedPermission());
        }

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadow.clearNextStartedActivities();
        // Request code 2 with a denial starts nothing; with a grant the save resumes and the
        // set-as chooser is started.
        gallery.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
        gallery.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent setAs = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    }

    @Test
    public void chooserWithNoTakerSetsWallpaperStreamAndToastsOnce() throws Exception {
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, a startActivity that nothing resolves throws instead of being
        // recorded, so the chooser has no taker and the gallery must set the wallpaper itself.
        shadowOf(gallery.getApplication()).checkActivities(true);
        chooseFromContextMenu(3, R.string.photo_context_menu_wallpaper);
        // The shadow WallpaperManager keeps the bitmap set for the system flag, which must show
        // the photo's colour.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(gallery))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(assetColour(GALLERY + photoFile(3)), wallpaper.getPixel(10, 10));

        // Two change broadcasts must produce a single toast, so the success message appears once,
        // not once per broadcast.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStreamsPhotoBytesThroughProvider() throws Exception {
        chooseFromContextMenu(1, R.string.photo_context_menu_share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the stream URI through the content resolver must yield the asset's bytes
        // unchanged, as served from the provider's descriptor.
        try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(assetBytes(GALLERY + photoFile(1)), in.readAllBytes());
        }
    }

    /** Long-presses the thumbnail at the position and picks the item titled titleId. */
    private void chooseFromContextMenu(int position, int titleId) {
        View cell = recycler.getChildAt(position);
        // The long press must be consumed, and the menu is the dialog it showed last.
        assertTrue(cell.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by their text against the wanted title, so the test holds whatever
            // order the menu lists them in.
            if (gallery.getString(titleId).equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                // Runs the work the item click posted before the caller checks results.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test if no item carries that title.
        throw new AssertionError("no menu item " + gallery.getString(titleId));
    }

    private String photoFile(int position) {
        // Full-size photo names, the same array the detail screen indexes by position.
        return gallery.getResources().getStringArray(R.array.Gallery66045_photo_files)[position];
    }

    private byte[] assetBytes(String path) throws IOException {
        try (InputStream in = gallery.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    private int assetColour(String path) throws IOException {
        byte[] bytes = assetBytes(path);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Example: a 100 x 60 bitmap is sampled at (50, 30).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int centreColour(ImageView view) {
        // The view must hold a BitmapDrawable, the type ImageCache produces; any other type fails
        // the cast.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
