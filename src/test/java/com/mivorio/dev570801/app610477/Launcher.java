/*
 * Resolves the app's own MAIN/LAUNCHER entry through the package manager and starts it with the
 * intent a launcher sends. It then lets background loads finish, renders the whole window into a
 * bitmap and writes it as a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.mivorio.dev570801.app610477;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the launcher's part under Robolectric. It starts the manifest's MAIN/LAUNCHER
 * activity and saves its window as target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The search is limited to this package by setPackage. If no activity matches, launcher is
        // null and the test fails on the next line.
        ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
        // The explicit component keeps the launcher's action and category, so the activity sees
        // the intent a launcher would send.
        launch.setClassName(context, launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass =
                (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();

        // Lets the photos load on their background threads.
        for (int i = 0; i < 100; i++) {
            // 100 rounds of idling with a 20 ms sleep give background decodes about two seconds to
            // post their results before the capture.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View window = activity.getWindow().getDecorView();
        // Sized from the decor view that setup has laid out, so drawing it captures the toolbar
        // and content together.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        File out = new File("target/launcher.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + launcher.activityInfo.name + "; its screen: " + out.getAbsolutePath());
    }
}
