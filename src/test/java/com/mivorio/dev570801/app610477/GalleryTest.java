/*
 * Robolectric tests of the grid screen and of ThumbnailLoadTask. The first test builds the grid,
 * waits for every visible thumbnail to decode off the main thread, and checks that tapping a cell
 * starts the viewer with that position. The second drives the task directly with views whose tags
 * do and don't match its path.
 */
package com.mivorio.dev570801.app610477;

import static com.mivorio.dev570801.app610477.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void showsAThumbnailPerPhotoAndATapOpensTheViewerOnIt() throws Exception {
        Gallery89976 grid = Robolectric.buildActivity(Gallery89976.class).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        assertEquals("Gallery", grid.getSupportActionBar().getTitle());
        // Four child views means all four photos are laid out at once on the default screen.
        assertEquals(4, recycler.getChildCount());
        // Decoding runs on the thread pool, so the main looper is idled until each posted
        // onPostExecute has placed its drawable.
        idleUntil(() -> {
            for (int i = 0; i < 4; i++) {
                if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        // The default 320 px wide screen: 4 columns of 80 px.
        ImageView thumbnail = recycler.getChildAt(1).findViewById(R.id.thumbnail);
        assertEquals(80, thumbnail.getLayoutParams().width);
        // A null tag shows the thumbnail was delivered, since ThumbnailLoadTask clears the tag
        // when it sets the drawable.
        assertNull(thumbnail.getTag());

        recycler.getChildAt(1).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Gallery89976_Content.class.getName(), started.getComponent().getClassName());
        // The extra uses the key ActivityInfoHelper reads and carries the tapped position, 1.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void aLoadedThumbnailGoesOnlyToAViewStillWaitingForIt() throws Exception {
        String path = "Gallery89976/gallery_610477_570801_89976/photo_3.jpg";
        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        recycled.setTag("Gallery89976/gallery_610477_570801_89976/photo_4.jpg");
        // The view's tag names photo_4 while the task decodes photo_3, as for a cell recycled
        // before its load ended.
        ThumbnailLoadTask late = new ThumbnailLoadTask(recycled, path);
        late.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        idleUntil(() -> late.getStatus() == AsyncTask.Status.FINISHED);
        // The stale view gets no drawable, yet the cache holds photo_3, so the decode is kept for
        // later requests.
        assertNull(recycled.getDrawable());
        assertNotNull(ImageCache.getInstance(RuntimeEnvironment.getApplication()).getDrawable(path, null));

        ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
        waiting.setTag(path);
        // Built directly, this task decodes again instead of checking the cache. With a matching
        // tag, the result is applied and the tag is cleared.
        ThumbnailLoadTask task = new ThumbnailLoadTask(waiting, path);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertNotNull(waiting.getDrawable());
        assertNull(waiting.getTag());
    }
}
