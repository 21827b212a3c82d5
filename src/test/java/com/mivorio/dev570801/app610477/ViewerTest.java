/*
 * Robolectric tests of the photo viewer. It opens on the position from the intent, shows that
 * page's title and caption, loads the photo through Glide and moves to the next page on a swipe.
 * Hiding captions covers the current page and its loaded neighbours and survives recreation. Up
 * returns to the grid, which itself offers no Up.
 */
package com.mivorio.dev570801.app610477;

import static com.mivorio.dev570801.app610477.TestSupport.idleUntil;
import static com.mivorio.dev570801.app610477.TestSupport.openViewer;
import static com.mivorio.dev570801.app610477.TestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private static String title(Gallery89976_Content viewer, int position) {
        return ((TextView) page(viewer, position).findViewById(R.id.photo_title)).getText().toString();
    }

    private static boolean captionShown(Gallery89976_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensOnTheTappedPhotoAndSwipesToTheNext() throws Exception {
        Gallery89976_Content viewer = openViewer(1).get();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals("Green", title(viewer, 1));
        assertEquals("A green placeholder photo.",
                ((TextView) page(viewer, 1).findViewById(R.id.photo_caption)).getText().toString());
        assertTrue(captionShown(viewer, 1));

        // The photo comes through Glide, decoded as GlideConfiguration sets.
        ImageView photo = page(viewer, 1).findViewById(R.id.photo);
        // Glide decodes off the main thread, so the test waits until its final bitmap replaces any
        // placeholder.
        idleUntil(() -> glideBitmap(photo.getDrawable()) != null);
        assertEquals(Bitmap.Config.ARGB_8888, glideBitmap(photo.getDrawable()).getConfig());

        // Dragging left by 60% of the width passes the half-way point, so on release the pager
        // settles on the next page, 2.
        viewer.viewPager.beginFakeDrag();
        viewer.viewPager.fakeDragBy(-viewer.viewPager.getWidth() * 0.6f);
        viewer.viewPager.endFakeDrag();
        // Page 2's fragment must also exist before its title can be read.
        idleUntil(() -> viewer.viewPager.getCurrentItem() == 2 && viewer.pagerAdapter.fragmentCache.get(2) != null);
        assertEquals("Blue", title(viewer, 2));
    }

    private static Bitmap glideBitmap(Drawable drawable) {
        // A crossfade from a placeholder yields a TransitionDrawable, whose layer 1 is the
        // incoming photo.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void captionsHideOnThisPageAndItsNeighboursAndStayHiddenAfterRotation() {
        ActivityController<Gallery89976_Content> controller = openViewer(1);
        Gallery89976_Content viewer = controller.get();
        // Page 0 must already be built as page 1's neighbour, or the loop below could not check
        // it.
        assertNotNull(viewer.pagerAdapter.fragmentCache.get(0));
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        for (int i = 0; i <= 2; i++) {
            // One menu click hides the caption on the current page and on both neighbours.
            assertEquals("page " + i, false, captionShown(viewer, i));
        }

        // recreate destroys and rebuilds the activity as a rotation would, so the hidden state
        // must come back from saved state rather than a fresh default.
        Gallery89976_Content recreated = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, recreated.viewPager.getCurrentItem());
        for (int i = 0; i <= 2; i++) {
            assertEquals("page " + i, false, captionShown(recreated, i));
        }
    }

    @Test
    public void upReturnsToTheGrid() {
        Gallery89976_Content viewer = openViewer(0).get();
        ActionBar actionBar = viewer.getSupportActionBar();
        // The viewer has a parent, so Up is shown, and its title is the grid's.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Gallery", actionBar.getTitle());

        assertTrue(shadowOf(viewer).clickMenuItem(android.R.id.home));
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery89976.class.getName(), started.getComponent().getClassName());
        // Up both starts the grid and finishes the viewer.
        assertTrue(viewer.isFinishing());

        // The grid is the top screen: it offers no Up.
        Gallery89976 grid = Robolectric.buildActivity(Gallery89976.class).setup().get();
        assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
