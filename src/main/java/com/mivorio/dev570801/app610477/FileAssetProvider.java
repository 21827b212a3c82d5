/*
 * Serves the app's packaged assets through a content provider, where the URI path without its
 * leading slash names the asset file. The AssetManager fetched in onCreate is used by the two
 * asset-open methods and by query, so onCreate must run before them. The open methods return the
 * asset's descriptor and turn an empty path or an IO error into FileNotFoundException. query
 * builds a one-row cursor with name, type, data and, when known, size. Insert, update, delete and
 * openFile do nothing.
 */
package com.mivorio.dev570801.app610477;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    /**
     * Formats the app's localized string resource with the URI as its argument.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports image/jpeg, whatever asset it names.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // For a path of "/photo.jpg" the asset name becomes "photo.jpg"; a null or empty path
        // gives a null name and the error below.
        String filename = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // openFd only works for assets stored uncompressed in the package, so a compressed
            // asset also ends as FileNotFoundException.
            return assetManager.openFd(filename);
        } catch (IOException ex) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same path handling as openAssetFile; the MIME filter and options are not used.
        String filename = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return assetManager.openFd(filename);
        } catch (IOException ex) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projections, String selection, String[] selectionArgs, String sortOrder) {

        String filename = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        // Zero stands for both an unreadable asset and a truly empty one, and either way the size
        // column is omitted.
        long dataLength = 0;
        if (filename != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(filename);
                if (afd != null) {
                    dataLength = afd.getLength();
                    //noinspection EmptyCatchBlock
                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once.
                        afd.close();
                    } catch (IOException ex) {
                        // ignore
                    }
                }
            } catch (IOException ex) {
                // length stays 0, so the size column is left out
            }
        }

        // An asset of 5120 bytes gives four columns with _size 5120; otherwise three columns. The
        // last path segment serves as both display name and _data value.
        MatrixCursor cursor = new MatrixCursor(dataLength == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"});
        cursor.addRow(dataLength == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), dataLength, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
