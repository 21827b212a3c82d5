/*
 * Static pass-through that starts the given intent from the given activity, adding no checks or
 * flags.
 */
package com.mivorio.dev570801.app610477;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
