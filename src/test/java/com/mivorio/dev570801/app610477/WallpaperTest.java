/*
 * Robolectric tests of the set-as-wallpaper action from the grid and the viewer. With write
 * permission, the asset is copied under the public Pictures directory, inserted into the media
 * store and offered through a chooser of ACTION_ATTACH_DATA. Without it, the permission is
 * requested with code 2, after a rationale dialog when one is due, and the work resumes on the
 * grant. When no activity takes the chooser, the system picker starts if present; otherwise the
 * wallpaper is set directly and one toast confirms the change.
 */
package com.mivorio.dev570801.app610477;

import static com.mivorio.dev570801.app610477.TestSupport.chooseFromContextMenu;
import static com.mivorio.dev570801.app610477.TestSupport.openViewer;
import static com.mivorio.dev570801.app610477.TestSupport.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String PHOTOS = "Gallery89976/gallery_610477_570801_89976/";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The exported copies are expected in this folder under the public Pictures directory.
     */
    private static File exported(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Lonely Boy Wallpaper/" + name);
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(PHOTOS + name)) {
            return in.readAllBytes();
        }
    }

    private void assertOffersToSetAs(Activity activity, String copy) {
        // Consumes the next started intent, which must be the chooser for this set-as.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        Uri row = attach.getData();
        assertEquals("media", row.getAuthority());
        assertTrue(row.getPath(), row.getPath().startsWith("/external/images/media/"));
        // Only the first insert is checked, so a test that sets twice can verify only its first
        // copy here.
        assertEquals(exported(copy).getAbsolutePath(),
                shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                        .getContentValues().getAsString("_data"));
    }

    private static View gridEntry(Gallery89976 grid, int position) {
        return ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(position);
    }

    @Test
    public void withThePermissionTheGridWritesNumberedCopiesAndOffersThem() throws Exception {
        // The permission is granted before the grid starts, so the copy happens at once with no
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery89976 grid = Robolectric.buildActivity(Gallery89976.class).setup().get();

        chooseFromContextMenu(gridEntry(grid, 0), "Set as wallpaper");
        assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertOffersToSetAs(grid, "wallpaper.jpg");

        // Setting the same photo again does not overwrite. The next free name gets a number:
        // wallpaper1.jpg.
        chooseFromContextMenu(gridEntry(grid, 0), "Set as wallpaper");
        assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutThePermissionTheViewerAsksForItAndThenGoesOn() throws Exception {
        Gallery89976_Content viewer = openViewer(1).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        // The app uses request code 2 for this permission.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Nothing is written until the grant arrives.
        assertFalse(exported("wallpaper.jpg").exists());
        // Discards the intent already started, so that assertOffersToSetAs later reads the one
        // started after the grant.
        shadowOf(viewer).getNextStartedActivity();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand, as the system would after the user answers. The pending
        // wallpaper for position 1, photo_2, then goes on.
        viewer.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
        assertOffersToSetAs(viewer, "wallpaper.jpg");
    }

    @Test
    public void aDueRationaleShowsFirstAndOnlyItsPositiveButtonAsks() {
        // The app must explain before asking, so the first tap shows a dialog instead of a
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery89976 grid = Robolectric.buildActivity(Gallery89976.class).setup().get();
        chooseFromContextMenu(gridEntry(grid, 2), "Set as wallpaper");
        assertNull(shadowOf(grid).getLastRequestedPermission());

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog without asking for the permission.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(grid).getLastRequestedPermission());

        // A second try shows the rationale again, and this time its positive button makes the
        // request.
        chooseFromContextMenu(gridEntry(grid, 2), "Set as wallpaper");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }

    @Test
    public void whenNoAppTakesTheChooserTheFallbackOrTheAppSetsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric now refuses startActivity for intents no activity resolves, so the chooser
        // cannot open and the fallback path runs.
        shadowOf(app).checkActivities(true);
        Gallery89976_Content viewer = openViewer(3).get();
        View photo = page(viewer, 3).findViewById(R.id.photo);

        // No wallpaper picker: the viewer sets the wallpaper itself.
        chooseFromContextMenu(photo, "Set as wallpaper");
        // With no picker present, the bitmap goes to WallpaperManager directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The confirmation toast waits for the system's change broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        // A second change broadcast shows no new toast, so the confirmation fires only once.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // With the system's picker there, it is shown instead.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // Registering a match for ACTION_SET_WALLPAPER makes the picker resolvable, so the same
        // action now starts it instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        chooseFromContextMenu(photo, "Set as wallpaper");
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }
}
