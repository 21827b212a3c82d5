/*
 * Shared Robolectric helpers. openViewer builds and sets up the viewer as a grid tap would, and
 * page reaches a page fragment's view through the adapter. idleUntil alternates draining the main
 * looper with short sleeps, so results posted by background threads get delivered.
 * chooseFromContextMenu drives a long press through the dialog in which Robolectric shows the
 * context menu.
 */
package com.mivorio.dev570801.app610477;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Opens the viewer, waits for work on background threads, and picks from a long-press menu. */
final class TestSupport {

    private TestSupport() {
    }

    /** Starts the viewer as a tap on the grid's thumbnail at this position does. */
    static ActivityController<Gallery89976_Content> openViewer(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery89976_Content.class)
                .putExtra("index_position", position);
        // setup runs the activity through create, start, postCreate, resume and first layout, so
        // its pages exist when this returns.
        return Robolectric.buildActivity(Gallery89976_Content.class, intent).setup();
    }

    static View page(Gallery89976_Content viewer, int position) {
        // Throws a NullPointerException when the adapter holds no fragment for the position or its
        // reference has been cleared.
        return viewer.pagerAdapter.fragmentCache.get(position).get().getView();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // The looper is idled before each check, so a condition already met needs no sleep.
            // After 500 rounds of 10 ms, about five seconds, the helper fails.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    static void chooseFromContextMenu(View view, String title) {
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's adapter items are the menu's MenuItems, which lets the loop below match
        // them by title.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no context menu", menu);
        Adapter items = shadowOf(menu).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Titles are compared exactly, case included. The first match is clicked, and the work
            // it posts to the main looper is run.
            if (title.equals(((MenuItem) items.getItem(i)).getTitle().toString())) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail(title + " is not in the menu");
    }
}
