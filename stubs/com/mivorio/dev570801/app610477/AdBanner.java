// Stand-in for the ad service, which is not rebuilt here: it shows no ad and leaves the layout empty.
package com.mivorio.dev570801.app610477;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev570801.app610477.ads.AdPlacement;

public final class AdBanner {

    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout layout) {
        load(activity, layout, null);
    }

    public static void load(Activity activity, LinearLayout layout, AdPlacement placement) {
    }
}
