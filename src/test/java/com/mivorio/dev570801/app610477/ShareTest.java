/*
 * Checks the share action from the grid's long-press menu, the viewer's toolbar and the viewer
 * photo's long-press menu, and the content provider behind the shared URIs. Each share must start
 * a chooser wrapping an ACTION_SEND of image/jpeg whose stream is AUTHORITY plus the asset path.
 * The provider must return the asset's bytes, type, display name and size, and fail on a missing
 * asset.
 */
package com.mivorio.dev570801.app610477;

import static com.mivorio.dev570801.app610477.TestSupport.chooseFromContextMenu;
import static com.mivorio.dev570801.app610477.TestSupport.openViewer;
import static com.mivorio.dev570801.app610477.TestSupport.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String PHOTOS = "Gallery89976/gallery_610477_570801_89976/";
    private static final String AUTHORITY = "content://com.mivorio.dev570801.app610477.provider.FileAssetProvider/";

    private static Uri sharedStream(Activity activity) {
        // Takes the oldest started intent not yet read, so each share must be followed by exactly
        // one call here, in order.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void sharesFromTheGridsLongPressAndTheViewersMenus() {
        Gallery89976 grid = Robolectric.buildActivity(Gallery89976.class).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // Grid position 0 is photo_1, so an asset's number is its position plus one.
        chooseFromContextMenu(recycler.getChildAt(0), "Share");
        assertEquals(Uri.parse(AUTHORITY + PHOTOS + "photo_1.jpg"), sharedStream(grid));

        // The viewer opens at position 1, so the toolbar's share acts on photo_2.
        Gallery89976_Content viewer = openViewer(1).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertEquals(Uri.parse(AUTHORITY + PHOTOS + "photo_2.jpg"), sharedStream(viewer));
        // The share item must sit in the toolbar's own menu, not just be reachable through
        // clickMenuItem.
        assertNotNull(((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu().findItem(R.id.share));

        // Page 1 is the page on screen, and its photo's long-press menu shares the same asset.
        View photo = page(viewer, 1).findViewById(R.id.photo);
        chooseFromContextMenu(photo, "Share");
        assertEquals(Uri.parse(AUTHORITY + PHOTOS + "photo_2.jpg"), sharedStream(viewer));
    }

    @Test
    public void theProviderServesTheAssetItsNameAndSize() throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(AUTHORITY + PHOTOS + "photo_2.jpg");
        byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + "photo_2.jpg"));
        // Served bytes must equal the asset read directly, byte for byte.
        assertArrayEquals(asset, read(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));

        // The queried columns are the openable ones, display name and size, so a receiving app can
        // name the file and know its length.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex("_size")));
        }

        // An asset path that does not exist must surface as FileNotFoundException with the
        // resolver's standard message.
        Uri missing = Uri.parse(AUTHORITY + PHOTOS + "none.jpg");
        try {
            resolver.openInputStream(missing);
            fail("opened a missing asset");
        } catch (FileNotFoundException expected) {
            assertEquals("Unable to open file: " + missing, expected.getMessage());
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        // The stream is closed even when reading throws.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
