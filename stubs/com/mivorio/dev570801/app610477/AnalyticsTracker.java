// Stand-in for the analytics service, which is not rebuilt here: it logs each screen shown.
package com.mivorio.dev570801.app610477;

import android.util.Log;

public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void trackScreen(String type, String title) {
        Log.i("AnalyticsTracker", "screen shown: " + type + " - " + title);
    }
}
