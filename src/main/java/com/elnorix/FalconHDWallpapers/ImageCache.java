/*
 * Loads images from the app's assets by path and keeps the decoded results in one shared,
 * memory-bounded cache. Callers get the singleton through getInstance and then call getBitmap. A
 * hit returns the drawable at once; a miss returns null and queues a decode on a single background
 * thread, which stores the result and then posts the callback to the main looper. The cache,
 * loader thread and handler are shared by all screens, so an image loaded for one screen is a hit
 * for the next.
 */
package com.elnorix.FalconHDWallpapers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's images read from its assets, decoded off the main thread and kept in memory. */
final class ImageCache {

    /**
     * Created on first use and kept for the life of the process; guarded by getInstance's lock.
     */
    private static ImageCache instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so decodes run one at a time in the order they were requested.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                    // Counting each entry by its bitmap's byte size keeps the units in line with
                    // the byte budget; for example, a 100 x 100 ARGB_8888 bitmap counts 40000.
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        // The application context is kept because the singleton outlives any one activity.
        this.context = context.getApplicationContext();
    }

    static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * @return the cached image at once, or null: it is then loaded and handed to the callback
     */
    BitmapDrawable getBitmap(final String assetPath, final ThumbnailLoadCallback callback) {
        // The lookup runs on the caller's thread; LruCache's own locking lets it overlap with puts
        // from the loader.
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Two misses for the same path before the first decode finishes each queue a decode, and
        // the later put replaces the earlier entry.
        loader.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = context.getAssets().open(assetPath)) {
                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                            BitmapFactory.decodeStream(in));
                    // Stored before the callback is posted, so any request made after the callback
                    // runs is a hit.
                    cache.put(assetPath, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread, where the callback may touch its view.
                            callback.onLoaded(drawable);
                        }
                    });
                } catch (IOException e) {
                    // A missing or unreadable asset is only logged; the callback never runs and
                    // the view keeps what it had.
                    e.printStackTrace();
                }
            }
        });
        return null;
    }
}
