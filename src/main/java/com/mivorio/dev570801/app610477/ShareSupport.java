/*
 * Asks the package manager whether some activity takes a given implicit intent, and starts the
 * system wallpaper picker. Both checks go through resolves.
 */
package com.mivorio.dev570801.app610477;

import android.app.Activity;
import android.content.Intent;

/**
 * Where a photo can be taken as wallpaper besides this app: another app behind the set-as chooser,
 * or the system's wallpaper picker as the fallback when no app takes the chooser.
 */
public final class ShareSupport {

    private ShareSupport() {
    }

    /** Whether the pre-Gingerbread route offers the set-as chooser: only when an app takes it. */
    public static boolean useSetAsChooser() {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Whether the system's wallpaper picker is there. */
    public static boolean hasWallpaperFallback() {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showWallpaperFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean resolves(Intent intent) {
        // Flags 0 and a null result mean no activity matches. The Application instance must
        // already be set, because getInstance is null before its onCreate.
        return MivorioApplication.getInstance().getPackageManager().resolveActivity(intent, 0) != null;
    }
}
