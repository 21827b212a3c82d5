// Stand-in for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names in its
// method signatures: without it WallpaperManager can't load on SDK 35. Nothing calls it there.
package android.app.wallpaper;

/**
 * Declares no members; it only needs to exist under this name and package.
 */
public final class WallpaperDescription {
}
