package com.mivorio.dev570801.app610477;

import static com.mivorio.dev570801.app610477.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void showsAThumbnailPerPhotoAndATapOpensTheViewerOnIt() throws Exception {
        Gallery89976 grid = Robolectric.buildActivity(Gallery89976.class).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        assertEquals("Gallery", grid.getSupportActionBar().getTitle());
        assertEquals(4, recycler.getChildCount());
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
        assertNull(thumbnail.getTag());

        recycler.getChildAt(1).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Gallery89976_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
    }
}
