package com.elnorix.FalconHDWallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo index page showing the thumbnails of the gallery's photos,
 * with links to the detailed photo pages.
 */
public class Gallery66045 extends AndromoActivity implements OnPhotoClickListener {

    /**
     * The capability flags are static and are evaluated once when the class loads. They are static
     * so that the static nested PhotoViewHolder can read them.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperUnsupported();
    private static boolean canShare = true;
    private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    int categoryId = -1;
    // The selected position for context menu
    private int selectedPosition = -1;
    private boolean wallpaperPending = false;
    // Position of the clicked item while the storage permission is requested
    private int pendingPosition;
    private int columnWidth = 0;
    private int columnCount = 0;
    private int layoutType = 1;
    int permissionRequestCode;

    /**
     * Copy photo to the Pictures folder so the MediaStore can provide a URI for it.
     * source: assets/<category>/gallery_x/photo.jpg
     * destination: Pictures/<app folder>/<name>
     * @param position Item position of the photo in the category
     * @param isWallpaper Whether the copy is named as a wallpaper
     * @return Uri for the newly copied photo
     */
    private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
        // get the AssetFileDescriptor for the selected resource
        String source = getPhotoPath(position);

        if (source != "") {
            // prepare to copy the file
            Uri sourceUri = Uri.parse(source);
            Uri destUri = null;
            File destFile = null;
            if (sourceUri != null) {
                String sourceFilename = sourceUri.getLastPathSegment();
                String fileExtension = sourceFilename.substring(sourceFilename.lastIndexOf("."));
                // Wallpaper copies always take the base name "wallpaper" and keep the source
                // extension. For example, "beach.png" becomes wallpaper.png, or wallpaper1.png if
                // that name is taken. Other copies keep their source name.
                if (isWallpaper) {
                    if (sourceFilename == null || "".equals(sourceFilename)) {
                        sourceFilename = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = sourceFilename.substring(sourceFilename.lastIndexOf("."));
                        sourceFilename = "wallpaper";
                    }
                } else {
                    if (sourceFilename == null || "".equals(sourceFilename)) {
                        sourceFilename = "image";
                        fileExtension = ".jpg";
                    }
                }
                // destination is Pictures
                File targetDir;
                // getExternalStoragePublicDirectory exists only from API 8. Older devices build
                // the Pictures path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment
                            .DIRECTORY_PICTURES), File.separator + "Falcon HD Wallpapers..");
                } else {
                    targetDir = new File(Environment.getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Falcon HD Wallpapers..");
                }
                // create a place for the file
                // check if the directory exists
                if (!targetDir.exists()) {
                    // create it
                    targetDir.mkdirs();
                }
                String uriString = targetDir.getAbsolutePath();
                if (uriString != null) {
                    uriString = uniqueFileName(uriString, sourceFilename, fileExtension);
                }
                if (uriString != null) {
                    destUri = Uri.parse(uriString);
                    if (destUri != null) {
                        destFile = new File(destUri.getPath());
                    }
                }
                // now copy the file over
                if (destFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(source), destFile);
                        // and send the broadcast so it will appear in the Gallery apps
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                // The destination URI is returned only after a completed copy, which is also when
                // the media scan broadcast is sent. A failed copy returns null.
                return destUri;
            }
        }

        // something went wrong
        return null;
    }

    /**
     * Get a MediaStore Image URI for the given file
     * @param context Context used to execute the query
     * @param imageFile File to be queried into the MediaStore
     * @return MediaStore image URI for the file
     */
    private static Uri findMediaStoreUri(Context context, File imageFile) {

        String absPath = imageFile.getAbsolutePath();
        Cursor c = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{absPath}, null);

        // Rows are matched on the DATA column equal to the absolute path, and only the first match
        // is used. The cursor is closed on every branch.
        try {
            if (c != null && c.moveToFirst()) {
                // image is cataloged in MediaStore
                int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                // The row id is appended as a path segment, so id 42 gives EXTERNAL_CONTENT_URI/42.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            } else if (imageFile.exists()) {
                // image is not in MediaStore, add it
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absPath);
                // When the file exists but has no row, a row holding only its path is inserted,
                // and the URI of that new row is returned.
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Generate a unique file name.  A counter is appended until there is no existing file with
     * the name in the given directory path.
     * @param path Filepath of the directory path where the file is going to be placed
     * @param filename Optional name for the file
     * @param extension Optional file extension
     * @return URI string for the new file
     */

    private static String uniqueFileName(String path, String filename, String extension) {
        // A counter is inserted before the extension until the name is free. If wallpaper.jpg and
        // wallpaper1.jpg already exist, the result is wallpaper2.jpg. With no existing file, no
        // counter is added.
        String sNewFileName = filename + extension;
        File destFile = new File(path, sNewFileName);
        int i = 0;
        while (destFile.exists()) {
            i++;
            sNewFileName = filename + i + extension;
            destFile = new File(path, sNewFileName);
        }
        return "file://" + path + File.separator + sNewFileName;
    }

    /**
     * Copy the specified asset to the specified destination file
     * @param src AssetFileDescriptor for the asset to be copied
     * @param dest Target file to contain the asset
     * @throws IOException for invalid streams and other I/O errors
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dest) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The copy runs in 8 KB chunks until read returns -1. A zero-length asset produces an
            // empty file.
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(src.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dest));

            int length;
            while((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The input is closed before the output. Closing the buffered output flushes its
            // remaining bytes. An IOException thrown here replaces any exception already
            // propagating from the try block.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Get the asset path for a specific photo.
     * @param photoPosition The photo's position (zero-based) in the array of photos
     * @return The asset path for the specific photo
     */
    private String getPhotoPath(int photoPosition) {
        String myPath = "";
        // The full-size list (photo_files) is indexed with positions from the adapter, whose item
        // count comes from photo_index_files. The two arrays must therefore line up entry for
        // entry, and photo_files needs at least as many entries as the index list.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery66045_photo_files);
        // An empty entry yields "", and every caller treats "" as "no photo at this position".
        if (!"".equals(photoFiles[photoPosition])) {
            // refer to the folder containing the full-size images
            myPath = "Gallery66045/gallery_0/" + photoFiles[photoPosition];
        }
        return myPath;
    }

    /**
     * Set an image resource as the device wallpaper
     *
     * @param photoPosition Position of the photo in the category
     */
    private void setWallpaper(int photoPosition) {
        if (canSetWallpaper) {
            // use the chooser on API 9+ or when it is preferred, otherwise set the stream
            // directly through WallpaperManager
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
                    || WallpaperSetter.prefersChooser()) {
                setWallpaperViaChooser(photoPosition);
            } else {
                String source = getPhotoPath(photoPosition);
                if (source != "")
                    try {
                        // The flag is raised before setStream so that the resulting
                        // ACTION_WALLPAPER_CHANGED broadcast shows the success toast.
                        wallpaperPending = true;
                        InputStream bitmapStream = getResources().getAssets().open(source);
                        WallpaperManager.getInstance(this).setStream(bitmapStream);
                        bitmapStream.close();
                        // add a wallpaper set event for this item
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // The flag is cleared on failure so that a later wallpaper change from
                        // elsewhere does not show a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
            }
        }
    }

    /**
     * Set an image resource as the device wallpaper through a "set as" chooser
     *
     * @param photoPosition Position of the photo in the category
     */
    private void setWallpaperViaChooser(int photoPosition) {

        if (canSetWallpaper) {
            String source = getPhotoPath(photoPosition);
            if (source != "") {
                // copy the photo to the Pictures folder
                Uri copiedUri = copyPhotoToPictures(photoPosition, canSetWallpaper);
                if (copiedUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                // now we need a MediaStore URI
                File wallpaperBitmapFile = new File(copiedUri.getPath());

                // ACTION_ATTACH_DATA receivers are given a MediaStore content URI rather than the
                // file path. A null result means the file is neither catalogued nor present, and
                // in that case no chooser is shown.
                Uri contentUri = findMediaStoreUri(this, wallpaperBitmapFile);
                if (contentUri == null) {
                    return;
                }

                // create the proper intent with the content Uri
                Intent wallpaperSetter = new Intent(Intent.ACTION_ATTACH_DATA);
                wallpaperSetter.setDataAndType(contentUri, "image/*");
                wallpaperSetter.putExtra("mimeType", "image/*");
                // The grant flags let the app that receives the content URI open it through the
                // chooser.
                wallpaperSetter.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                wallpaperSetter.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // if there is a system app to handle the chooser, launch it!
                Intent chooser = Intent.createChooser(wallpaperSetter,
                        getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // add a wallpaper set event for this item
                getActivityTitleForAnalytics();
                // If no activity accepts the chooser, the alternate setter is tried first. Failing
                // that, the asset stream is written directly through WallpaperManager.
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException ex) {
                    /* backup wallpaper methods when the regular approach fails */
                    if (WallpaperSetter.hasAlternateSetter()) {
                        // use the alternate wallpaper setter
                        WallpaperSetter.launchAlternateSetter(this);
                    } else {
                        try {
                            // Let's try using stream if Uri failed
                            if (source != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream bitmapStream = getResources().getAssets().open
                                            (source);
                                    WallpaperManager.getInstance(this).setStream(bitmapStream);
                                    bitmapStream.close();
                                    // add a wallpaper set event for this item
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast
                                            .LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException exn) {
                            // whoops
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void openPhotoDetail(int photoPosition) {
        // open the detail page for the selected photo
        try {
            // The detail activity is looked up by name. If the class is absent, the click does
            // nothing.
            Class<?> nextActivity = Class.forName("com.elnorix.FalconHDWallpapers" +
                    ".Gallery66045_Content");
            Intent intent = new Intent(this, nextActivity);
            // CLEAR_TOP finishes any activities above an existing instance of the detail activity
            // instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", photoPosition);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            // ignored
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery66045_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // use default action bar background color
        return false;
    }

    // return the names of the parent classes
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return helper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        // The item id is the adapter position set in PhotoViewHolder.onCreateContextMenu, and the
        // group id selects the action. NO_POSITION means the holder had no bound position when
        // the menu was built, so the item is handed to the superclass.
        int position = menuItem.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    // Request code 2 must match the case 2 in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    // The position is stored in a field because a permission request returns
                    // asynchronously through onRequestPermissionsResult, which reads
                    // pendingPosition again.
                    pendingPosition = position;
                    // Check if we have WRITE_EXTERNAL_STORAGE permission
                    int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission
                            (this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // AlertDialog with permission request
                            String message = getString(R.string.file_save_permission_request);
                            // The rationale dialog requests the permission only when the user
                            // confirms. Otherwise the menu action ends without a request.
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                                // permissionRequestCode holds 2 at this point and is
                                                // routed to case 2 of onRequestPermissionsResult.
                                                ActivityCompat.requestPermissions(Gallery66045
                                                                .this,
                                                        new String[]{Manifest.permission
                                                                .WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                            }
                                        }
                                    })
                                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                                ActivityCompat.requestPermissions(Gallery66045
                                                                .this,
                                                        new String[]{Manifest.permission
                                                                .WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                            }
                                        }
                                    }).create()
                                    .show();

                        } else {
                            // There is no explanation needed, request the permission
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    } else {
                        // Permission already granted...
                        setWallpaper(pendingPosition);
                    }

                }
                return true;
            case 3:
                if (canShare) {
                    Intent sharePhotoIntent = new Intent(Intent.ACTION_SEND);
                    sharePhotoIntent.setType("image/jpeg");
                    String source = getPhotoPath(position);
                    if (source != "") {
                        sharePhotoIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.elnorix.FalconHDWallpapers.provider.FileAssetProvider/"
                                        + source));
                        sharePhotoIntent = Intent.createChooser(sharePhotoIntent, getString(R
                                .string.share_using));
                    } else {
                        sharePhotoIntent = null;
                    }
                    if (sharePhotoIntent != null) {
                        startActivity(sharePhotoIntent);
                    }
                }
                return true;
            // No menu built in this class uses group 2.
            case 2:
                // Presently do nothing with this one
                return true;
        }

        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is being created
        // register our BroadcastReceiver for system wallpaper changed broadcasts
        final IntentFilter theFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registration here is paired with unregisterReceiver in onDestroy. Unregistering a
        // receiver that was never registered throws IllegalArgumentException, so the two calls
        // must stay together.
        registerReceiver(wallpaperReceiver, theFilter);

        // The category is looked up only if no id was set before onCreate.
        if (categoryId == -1) {
            categoryId = CategoryIndexer.getCategoryId(this);
        }
        // setup default layout
        setToolbarTitle(R.string.Gallery66045_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) this.getSystemService(Context
                    .WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // The grid is sized from the shorter screen side so that at least three columns fit
            // across it. On a 1080×1920 portrait display, columnWidth = min(360, 640) = 360 and
            // columnCount = 1080 / 360 = 3. On a 1920×1080 landscape display, columnWidth =
            // min(640, 360) = 360 and the integer division gives 1920 / 360 = 5.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // The count is rounded up whenever the width does not divide evenly, so the columns
            // always span the full width. In the landscape case, 5 < 5.33 becomes 6 columns.
            if (columnCount < display.getWidth() / (double) columnWidth) {
                columnCount += 1;
            }
            // The width is recomputed from the rounded count, so each column may end up narrower
            // than the first estimate. In the landscape case, 1920 / 6 = 320 px. This value is
            // passed to PhotoAdapter as the square thumbnail size.
            columnWidth = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            // 0 = linear list, 1 = grid
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, columnWidth, this);
            // Spacing is added only for the grid layout, which is layoutType 1, the default.
            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this,
                        4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        // This is the counterpart of registerReceiver in onCreate.
        super.onDestroy();
        // unregister our receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, yay!
                    setWallpaper(pendingPosition);

                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private OnPhotoClickListener clickListener;
        String[] photoFiles;
        Resources resources;
        int indexResId = R.array.Gallery66045_photo_index_files;
        private ImageCache imageCache = null;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener
                clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(indexResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder imagesHolder = (PhotoViewHolder) holder;
            if (imagesHolder != null && imagesHolder.thumbnail != null) {
                // Thumbnails are always read from gallery_0 under this gallery's asset folder, the
                // same folder getPhotoPath uses.
                String assetPath = "Gallery66045/gallery_0/" + photoFiles[position];
                final ThumbnailLoadCallback thumbnailLoadCallback = new ThumbnailLoadCallback
                        (imagesHolder.thumbnail, assetPath);

                //Set the image tag to the file name
                imagesHolder.thumbnail.setTag(assetPath);

                // The tag records which asset this view is waiting for. It is cleared when the
                // cache returns a bitmap immediately.
                BitmapDrawable cachedThumbnail = imageCache.getBitmap(assetPath,
                        thumbnailLoadCallback);
                if (cachedThumbnail != null) {
                    imagesHolder.thumbnail.setImageDrawable(cachedThumbnail);
                    imagesHolder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
                viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View
                .OnClickListener, View.OnCreateContextMenuListener {
            private OnPhotoClickListener listener;
            ImageView thumbnail = null;


            public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener
                    clickListener) {
                super(itemView);
                listener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its actions can be
                // offered.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize));
                }

            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.openPhotoDetail(getAdapterPosition());
                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view,
                                                  ContextMenu.ContextMenuInfo
                                                          contextMenuInfo) {
                final int adapterPosition = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1 means set as wallpaper and group 3 means share, matching the switch in
                // onContextItemSelected. Group 2 is never added here.
                if (canSetWallpaper) {
                    contextMenu.add(1, adapterPosition, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * BroadcastReceiver to catch when the system wallpaper changes.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // known issue: if other parts of our application may initiate a wallpaper change
            // those will be conflated with a more explicit or "pending" change.
            if (wallpaperPending) {
                // The receiver is an inner class, so it reads and clears this activity's own
                // pending flag. At most one toast is shown per request.
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                // The flag is cleared after the toast so that further wallpaper changes stay
                // silent until the next request.
                wallpaperPending = false;
            }
        }
    }

}
