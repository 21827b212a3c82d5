/*
 * Process-wide memory cache of decoded thumbnails, keyed by asset path. getDrawable is the read
 * side. On a miss it hands the caller's ThumbnailLoadTask to the thread pool. That task later
 * calls put from its background thread, so a later getDrawable for the same path finds the entry.
 */
package com.mivorio.dev570801.app610477;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * Decoded photos by asset path, shared by the screens, within an eighth of the app's memory.
 */
public class ImageCache {

    private static ImageCache instance;

    private final Context context;
    /**
     * The budget and sizeOf are both in bytes. With a 256 MB heap limit, the cache holds 32 MB of
     * bitmaps before it evicts the least recently used one.
     */
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        // Only the application context is held, so the singleton never keeps an activity alive.
        // The context passed to later getInstance calls is ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    Context getContext() {
        return context;
    }

    /**
     * The cached drawable of this path; when there is none, starts the task, if any, that loads it
     * and returns null.
     */
    public BitmapDrawable getDrawable(String path, ThumbnailLoadTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null && task != null) {
            // The thread pool runs tasks in parallel. A hit never starts the task, while two
            // misses for one path with two tasks start both.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
