/*
 * Static helper that reads an int extra from the intent that started the given activity; it keeps
 * no state.
 */
package com.mivorio.dev570801.app610477;

import android.app.Activity;

public final class ActivityInfoHelper {

    private ActivityInfoHelper() {
    }

    /** The "index_position" extra that started the screen, or -1 when there is none. */
    public static int getInitialPosition(Activity activity) {
        return activity.getIntent().getIntExtra("index_position", -1);
    }
}
