/*
 * Every screen subclass answers the abstract questions, and onCreate uses those answers in a fixed
 * order: the detail theme, then super.onCreate, then the layout, then the toolbar with Up shown
 * only when a parent is reachable. onOptionsItemSelected turns Up into an explicit intent to the
 * parent class name that ParentChecker derives from getParentClassNamesArray. onResume reports the
 * screen each time it comes to the front.
 */
package com.mivorio.dev570801.app610477;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of the app's screens: lays out the screen, puts its toolbar in place of the action bar,
 * offers Up to the parent screen and reports the screen to analytics when it is shown.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Finds a screen's parent in getParentClassNamesArray(), which lists the screens from the top
     * down: a screen's parent is the entry before its own.
     */
    public static class ParentChecker {

        /** The style names the look of the Up control; the parent is found the same way for any. */
        public boolean isReachable(MivorioActivity activity, String style) {
            return parentClassName(activity) != null;
        }

        static String parentClassName(MivorioActivity activity) {
            // Entries are matched by fully qualified class name, so the array must hold
            // getClass().getName() values. A subclass of a listed screen is not found.
            String[] classNames = activity.getParentClassNamesArray();
            int index = Arrays.asList(classNames).indexOf(activity.getClass().getName());
            // With the list {GridScreen, ViewerScreen}, the viewer finds index 1 and gets
            // GridScreen. The grid finds 0, and an unlisted screen finds -1, so both get null.
            return index > 0 ? classNames[index - 1] : null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The detail style is applied before super.onCreate and setContentView, so the window and
        // the views inflated next are built with its attributes. A subclass can pick another style
        // through getDetailOverridesResId.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Up is shown only when the subclass reports a reachable parent.
                // onOptionsItemSelected relies on the same answer agreeing with the parent list.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The ad stand-in is ready at once.
        onDelayedAdLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from another screen or from the background
        // counts as a new showing of this screen.
        AnalyticsTracker.trackScreen(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Back to the parent screen's running instance, the way Up goes.
            startActivity(new Intent().setClassName(this, ParentChecker.parentClassName(this))
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            // This closes the screen even when the parent was not already running below it, in
            // which case CLEAR_TOP has nothing to clear.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when getSupportActionBar is null, for example when no toolbar was installed.
     */
    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
