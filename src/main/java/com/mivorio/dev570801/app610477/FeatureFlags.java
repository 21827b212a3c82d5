/*
 * Holds one fixed switch: isWallpaperDisabled always returns false, so no wallpaper path is turned
 * off.
 */
package com.mivorio.dev570801.app610477;

public final class FeatureFlags {

    private FeatureFlags() {
    }

    /** Setting a photo as wallpaper is on in this app. */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
