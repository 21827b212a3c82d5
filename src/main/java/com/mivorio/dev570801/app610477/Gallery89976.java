/*
 * Shows a grid of photo thumbnails taken from the app's bundled assets, opens a detail activity
 * when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it.
 * onCreate sizes square cells from the display and wires a RecyclerView to ThumbnailAdapter, which
 * binds each cell through ImageCache. A wallpaper choice first passes a storage permission check.
 * setAsWallpaper then either streams the asset into WallpaperManager, or exports it to the public
 * Pictures folder, registers it with MediaStore and opens an "attach data" chooser. The
 * wallpaperSetPending flag is shared with a receiver that lives from onCreate to onDestroy, so a
 * success toast appears only while a direct set started here is pending.
 */
package com.mivorio.dev570801.app610477;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery89976 extends MivorioActivity implements ItemClickListener {
    /**
     * Static so the nested static ThumbnailHolder can read both flags when it decides whether to
     * offer a context menu; shareEnabled is set to true in the static block and is not changed
     * elsewhere in this class.
     */
    private static boolean shareEnabled;
    private static boolean wallpaperEnabled;
    private int lastIndex = -1;
    /**
     * Set to true just before each direct WallpaperManager.setStream call and cleared on an
     * IOException or by WallpaperSetReceiver; the chooser path never sets it.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * -1 means not yet resolved; onCreate fills it from ActivityInfoHelper only while it still
     * holds -1.
     */
    int initialPosition = -1;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Both values stay 0 until onCreate derives them from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid with spacing decoration; 0 and any other value give a vertical list.
     */
    private int layoutMode = 1;
    /**
     * Carries the chosen position across an asynchronous permission request so
     * onRequestPermissionsResult can finish the wallpaper action.
     */
    private int pendingPosition;
    /**
     * Set to 2 before a wallpaper permission request; onRequestPermissionsResult compares against
     * the literal 2, so the two values must stay equal.
     */
    int permissionRequestCode;

    private static final MivorioActivity.ParentChecker parentChecker;
    ThumbnailAdapter adapter;

    static {
        shareEnabled = true;
        wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
        parentChecker = new MivorioActivity.ParentChecker();
    }

    /**
     * Supplies one square thumbnail cell per entry of the photo index string array; the array is
     * read once, in the constructor, so the item count is fixed for the adapter's lifetime.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter {
        /**
         * Adapter positions are later passed to getPhotoAssetPath, which indexes a different
         * array, Gallery89976_photo_files, so both arrays are expected to match entry for entry.
         */
        int arrayResId = R.array.Gallery89976_photo_index_files;
        Resources resources;
        private final LayoutInflater inflater;
        String[] photoFiles;
        private int thumbnailSize;
        private ItemClickListener clickListener;
        private ImageCache imageCache = null;

        /**
         * Forces each cell's image to size x size and reports taps and long-press menus back to
         * the activity by adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The menu listener is attached only when at least one entry would be added, so a
                // long press never opens a menu that holds just a header.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout params are used, which matches a thumbnail whose parent in
                    // index_grid_entry is a LinearLayout.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The position is read at click time, so it reflects where the item sits now
                    // rather than where it was bound.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // Each menu item's id is the adapter position and its group id names the action, 1
                // for wallpaper and 3 for share; onContextItemSelected decodes both.
                int position = getAdapterPosition();

                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        public ThumbnailAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            super();
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            this.thumbnailSize = thumbnailSize;
            clickListener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;

            // A holder whose layout lacks the thumbnail view is left unbound.
            if (holder == null || holder.thumbnail == null) return;

            // Example: an entry "sunset.jpg" gives
            // "Gallery89976/gallery_610477_570801_89976/sunset.jpg", the same path
            // getPhotoAssetPath builds from the matching entry.
            String assetPath = "Gallery89976/gallery_610477_570801_89976/" + photoFiles[position];

            ThumbnailLoadTask thumbnailLoader = new ThumbnailLoadTask(holder.thumbnail, assetPath);
            // The path is stored as the view's tag before the lookup. On a cache hit the drawable
            // is shown at once and the tag cleared; on a miss the view keeps the tag and is left
            // to thumbnailLoader, which was handed to the cache.
            holder.thumbnail.setTag(assetPath);
            BitmapDrawable bitmapDrawable = imageCache.getDrawable(assetPath, thumbnailLoader);
            if (bitmapDrawable != null) {
                holder.thumbnail.setImageDrawable(bitmapDrawable);
                holder.thumbnail.setTag(null);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbnailSize, clickListener);
        }
    }

    protected RecyclerView recyclerView;

    /**
     * Copies the photo at this position from the APK assets into the shared Pictures folder and
     * returns its file URI, or null when the copy fails. Wallpaper exports are named "wallpaper"
     * and keep the source extension; other exports keep the asset's own file name.
     */
    private Uri exportPhotoToPictures(int position, boolean isWallpaper) {
        String srcAssetPath = getPhotoAssetPath(position);
        File exportedFile = null;
        String fileName;
        String fileExt;

        // Return null if fetched asset path is invalid
        if (srcAssetPath == "") return null;
        Uri srcUri = Uri.parse(srcAssetPath);
        if (srcUri == null) return null;

        // Example: ".../sunset.jpg" yields the segment "sunset.jpg" and the extension ".jpg"; for
        // a wallpaper export the name becomes "wallpaper" with that same extension.
        fileName = srcUri.getLastPathSegment();
        fileExt = fileName.substring(fileName.lastIndexOf("."));

        if (isWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                fileExt = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
            else {
                fileName = "wallpaper";
                fileExt = ".jpg";
            }

        }
        else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExt = ".jpg";
            }
        }

        File dstDir;
        // FROYO is the first API level with getExternalStoragePublicDirectory; older devices build
        // the equivalent Pictures path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dstDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Lonely Boy Wallpaper");
        } else {
            dstDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Lonely Boy Wallpaper");
        }
        // Creates the export folder and any missing parents on the first export.
        if (!dstDir.exists()) dstDir.mkdirs();
        String uniquePath = dstDir.getAbsolutePath();
        Uri exportPath = null;
        if (uniquePath != null)
            uniquePath = uniqueFilePath(uniquePath, fileName, fileExt);
        if (uniquePath != null) {
            exportPath = Uri.parse(uniquePath);
            if (exportPath != null)
                exportedFile = new File(exportPath.getPath());
        }
        if (exportedFile != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the APK; for
                // others it throws an IOException, which is caught below and reported as null.
                copyAssetToFile(getResources().getAssets().openFd(srcAssetPath), exportedFile);
                // Make sure the added file appears on the device
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportPath));
            } catch (IOException e) {
                e.printStackTrace();
                // A null result tells the caller the export failed; setAsWallpaper shows the
                // failure toast for it.
                exportPath = null;
            }
        }
        return exportPath;
    }

    private static String uniqueFilePath(String filePath, String baseName, String fileExt) {
        int nameIndex = 0;
        File testFile;

        String fileName = baseName + fileExt;

        testFile = new File(filePath, fileName);
        while (testFile.exists()) {
            nameIndex++;
            fileName = baseName + nameIndex + fileExt;
            testFile = new File(filePath, fileName);
        }

        return "file://" + filePath + File.separator + fileName;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1, then closes both streams in finally;
     * any IOException is printed and rethrown, so the caller sees the copy fail.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcAssetFile, File dstFile) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        byte[] buff = new byte[8192];

        try {

            in = new BufferedInputStream(srcAssetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            while (true) {
                int read = in.read(buff);
                if (read == -1) break;
                out.write(buff, 0, read);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
        }
    }

    /**
     * Returns an empty string when the array entry is empty, and callers treat "" as "no photo"; a
     * position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int position) {
        final String assetBasePath = "Gallery89976/gallery_610477_570801_89976";
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery89976_photo_files);

        if (!"".equals(photoFiles[position])) {
            assetPath = assetBasePath + "/" + photoFiles[position];
        }

        return assetPath;
    }

    /**
     * Does nothing when wallpaper support is disabled. Below GINGERBREAD, unless ShareSupport asks
     * for a chooser, it streams the asset straight into WallpaperManager; in every other case it
     * exports a copy and hands it to a "set as" chooser.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ShareSupport.useSetAsChooser()) {
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                InputStream assetStream = null;
                try {
                    // The flag is raised before setStream so the WALLPAPER_CHANGED broadcast
                    // caused by this call finds it set and shows the success toast.
                    wallpaperSetPending = true;
                    assetStream = getResources().getAssets().open(assetPath);
                    WallpaperManager.getInstance(this).setStream(assetStream);
                    getActivityTitleForAnalytics();
                    return;
                } catch (IOException e) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                } finally {
                    if (assetStream != null)
                        try {
                            // A failure while closing is ignored, since the wallpaper has already
                            // been set or has already failed.
                            assetStream.close();
                        } catch (IOException e) {
                        }
                }
            }
        }
        else if (wallpaperEnabled) {
            int wallpaperId = 0;
            String assetPath = getPhotoAssetPath(position);
            if (assetPath == "") return;

            // wallpaperEnabled is true on this path, so the export is named "wallpaper" plus the
            // source extension.
            Uri exportPath = exportPhotoToPictures(position, wallpaperEnabled);
            if (exportPath == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File exportedFile = new File(exportPath.getPath());
            String pathName = exportedFile.getAbsolutePath();

            Uri dataUri = null;
            // Looks for an existing MediaStore row whose DATA column equals the exported path; a
            // match becomes a content URI such as EXTERNAL_CONTENT_URI plus "/42" for _ID 42.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ", new String[]{pathName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idCol = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                wallpaperId = cursor.getInt(idCol);
                dataUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(wallpaperId));
            }
            else if (exportedFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, pathName);
                dataUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) cursor.close();

            if (dataUri != null) {
                // ATTACH_DATA with read and write grants lets the picked app, such as a wallpaper
                // setter, open the MediaStore entry.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(dataUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start in its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // no activity can handle the chooser
                    if (ShareSupport.hasWallpaperFallback()) {
                        ShareSupport.showWallpaperFallback(this);
                    } else {
                        try {
                            if (assetPath != "") {
                                InputStream assetStream = null;
                                try {
                                    wallpaperSetPending = true;
                                    assetStream = getResources().getAssets().open(assetPath);
                                    WallpaperManager.getInstance(this).setStream(assetStream);
                                    getActivityTitleForAnalytics();
                                    return;
                                } catch (IOException ee) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                } finally {
                                    if (assetStream != null)
                                        try {
                                            assetStream.close();
                                        } catch (IOException ee) {
                                        }
                                }
                            }
                        } catch (NullPointerException npe2) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        Class c;
        try {
            c = Class.forName("com.mivorio.dev570801.app610477.Gallery89976_Content");
            Intent intent = new Intent(this, c);
            // CLEAR_TOP reuses an existing content activity in the task and removes the activities
            // above it instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            IntentLauncher.start(this, intent);
        }
        catch (ClassNotFoundException e) {
            // Ignored when the content activity class is missing.
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery89976_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent = null;

        // The id holds the adapter position set in ThumbnailHolder.onCreateContextMenu; items
        // whose id is NO_ID go to the superclass.
        int position = item.getItemId();

        if (position == ExpandableListView.NO_ID)
            return super.onContextItemSelected(item);

        // Process menu selection
        switch (item.getGroupId()) {
            case 1: // Wallpaper entry
                if (wallpaperEnabled) {
                    // The request code and position are saved before any dialog or request,
                    // because the grant comes back later through onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // After an earlier denial the rationale dialog comes first; only its
                        // positive button requests the permission, and cancel ends the flow
                        // without setting a wallpaper.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String rationale = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which != DialogInterface.BUTTON_POSITIVE) return;
                                    ActivityCompat.requestPermissions(Gallery89976.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            return true;
                        }
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    } else
                        setAsWallpaper(position);
                }
                break;
            case 3: // Share entry
                if (shareEnabled) {
                    if (shareEnabled) {
                        // The MIME type is always image/jpeg, whatever the asset's extension.
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        String assetPath = getPhotoAssetPath(position);
                        if (assetPath != "") {
                            // The asset is shared through the app's FileAssetProvider content URI
                            // built from the asset path, so no copy to storage is made.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev570801.app610477.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else
                            intent = null;
                    } else
                        intent = null;

                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                break;
            // Group 2 is consumed without any action.
            case 2:
                break;
            default:
                return super.onContextItemSelected(item);
        }

        // Wallpaper and handled share selections end here as consumed, even when the feature flag
        // turned them off.
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a broadcast listener for events triggered when the wallpaper is set
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lasts for the whole
        // activity lifetime.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (-1 == initialPosition) {
            initialPosition = ActivityInfoHelper.getInitialPosition(this);
        }

        setToolbarTitle(R.string.Gallery89976_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Cells aim at a third of the shorter screen side, and the column count is rounded up.
            // Example: 1920x1080 gives min(640, 360) = 360 and 1920 / 360 = 5, but 5 < 5.33 raises
            // it to 6, so thumbnails are 1920 / 6 = 320. A portrait 1080x1920 gives 3 columns of
            // 360.
            int minDimension = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / minDimension;
            if (columnCount < (double) display.getWidth() / minDimension) {
                columnCount += 1;
            }
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true); // Performance improvement for fixed size recycler views
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ThumbnailAdapter(this, thumbnailSize, this);
            // Spacing is added only to the grid layout; the list layout has none.
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The banner loads on creation and again in onDelayedAdLoad, into the same contentAdLayout
        // container.
        AdBanner.load(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; the receiver must not outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the wallpaper permission flow. On a grant it resumes with the saved position;
        // a denial or an empty result (a cancelled request) does nothing.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pendingPosition);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the layout that must contain the recycler and contentAdLayout views looked up
        // in onCreate.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Receives every wallpaper change, but only shows the success toast and clears the flag while
     * this activity's own direct set is pending.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!wallpaperSetPending) return;

            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            wallpaperSetPending = false;
        }
    }
}
