/*
 * Runs when getDrawable or a caller calls executeOnExecutor. doInBackground reads the image
 * bounds, picks a power-of-two sample size, decodes, and puts the result into the shared
 * ImageCache. onPostExecute then runs on the main thread and applies the drawable only if the tag
 * test passes. The view is held weakly, so a pending task never keeps it alive.
 */
package com.mivorio.dev570801.app610477;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes a photo asset off the main thread, down to about the size of its view, and caches it.
 * It is set on the view only while the view's tag still names this path: a recycled view that
 * waits for another photo, or a view that was served from the cache meanwhile, is left alone.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    private final WeakReference<ImageView> imageViewReference;
    private final String path;
    private final ImageCache imageCache;
    private final int targetSize;

    public ThumbnailLoadTask(ImageView imageView, String path) {
        imageViewReference = new WeakReference<ImageView>(imageView);
        this.path = path;
        imageCache = ImageCache.getInstance(imageView.getContext());
        // The target is the view's layout width in pixels. Missing layout params, or a
        // MATCH_PARENT or WRAP_CONTENT width (negative constants), give no positive target, and
        // the photo decodes at full size.
        targetSize = imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight, allocates no pixels and returns no
            // bitmap.
            options.inJustDecodeBounds = true;
            decode(options);
            options.inSampleSize = 1;
            // Doubles the sample size while a further halving would still leave both sides at
            // least the target. A 1024x768 asset with target 80 goes 1, 2, 4, 8 and stops, since
            // 1024/16 = 64 is under 80. The result is a 128x96 bitmap.
            while (targetSize > 0 && options.outWidth / (options.inSampleSize * 2) >= targetSize
                    && options.outHeight / (options.inSampleSize * 2) >= targetSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            // A null decode or an IOException yields null, so nothing is cached and onPostExecute
            // leaves the view untouched.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(imageCache.getContext().getResources(), bitmap);
            // The drawable is cached on the background thread before onPostExecute, so the entry
            // exists even if the view has moved on or been collected.
            imageCache.put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // Each call opens a fresh stream, because the bounds pass consumes the first one. The
        // stream is closed whatever decodeStream does.
        InputStream in = imageCache.getContext().getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = imageViewReference.get();
        // A late result for a view whose tag now names another path, or that has been collected,
        // is dropped here.
        if (drawable != null && imageView != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so a second task finishing for the same
            // path finds no match.
            imageView.setTag(null);
        }
    }
}
