/*
 * Shows the app's bundled photos as a swipeable pager and lets the user toggle captions, share the
 * current photo, or set it as wallpaper. File names, titles and captions come from parallel
 * string-array resources, and the adapter builds one viewer fragment per index from them. It keeps
 * weak references to live fragments so a caption toggle can reach pages that already exist. The
 * wallpaper path runs from a menu through the storage-permission check to setAsWallpaper, which
 * either streams the asset into WallpaperManager or copies it to public storage and offers an
 * attach-data chooser. A pending flag shared with a broadcast receiver decides when a success
 * toast appears.
 */
package com.mivorio.dev570801.app610477;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery89976_Content extends MivorioActivity implements ViewPager.OnPageChangeListener{

	PhotoViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	/**
	 * Request code, set to 2 before each permission request; onRequestPermissionsResult matches it
	 * with its case 2.
	 */
	private int storagePermissionRequest;
	int selectedIndex = -1;
	
	/**
	 * When true, onCreate opens the pager at the page given by the launching intent's
	 * "index_position" extra.
	 */
	private boolean restorePosition = true;
	
	/**
	 * Read once when the activity is constructed; gates the wallpaper menu items and the whole of
	 * setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	
	private boolean shareEnabled = true;

	
	/**
	 * Caption visibility used when there is no saved state; when false, onCreateOptionsMenu also
	 * removes the captions toggle.
	 */
	private boolean captionsDefault = true;
	
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set to true just before a direct WallpaperManager write and cleared on failure or when the
	 * wallpaper-changed broadcast arrives. The success toast therefore shows only for writes
	 * started here.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Current caption state, passed to each new fragment in getItem and pushed to existing
	 * fragments by applyCaptionState and the captions menu item.
	 */
	private boolean captionsVisible = captionsDefault;
	
	/**
	 * Null until onCreate; handed to every fragment the adapter creates.
	 */
	private ImageCache imageCache = null;
    
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    	/**
    	 * Maps a position to the last fragment instantiated there. destroyItem only clears the
    	 * reference and leaves the entry in place, so get() can return null even when the key
    	 * exists.
    	 */
    	Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
    	
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
        	// Returns null when resources or any array are missing. Index i is used on all three
        	// arrays, so titles and captions need at least as many entries as files.
        	Fragment result = null;
        	
        	Resources res = getResources();
        	if (res != null) {
        		String[] imageFiles = res.getStringArray(R.array.Gallery89976_photo_files);
        		String[] imageTitles = res.getStringArray(R.array.Gallery89976_photo_titles);
        		String[] imageCaptions = res.getStringArray(R.array.Gallery89976_photo_captions);
        		
                if (imageFiles != null && imageTitles != null && imageCaptions != null) {
                	// Same folder prefix that getPhotoAssetPath builds, so pager pages and
                	// share/wallpaper actions point at the same asset.
                	result = PhotoViewerFragment.newInstance("Gallery89976/gallery_610477_570801_89976/" + imageFiles[i], imageTitles[i], 
                			imageCaptions[i], captionsVisible,
                			imageCache);
                }
        	}
        	return result;
        }

        @Override
        public int getCount() {
        	// Re-reads the resource array on each call; the page count always equals the number of
        	// file entries.
        	return getResources().getStringArray(R.array.Gallery89976_photo_files).length;
        }

        @Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
        	WeakReference<Fragment> cachedItem = fragmentCache.get(position);
        	if (cachedItem != null) {
        		cachedItem.clear();
        	}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class returns the fragment already held by the FragmentManager, or creates
			// one through getItem. The cast assumes every page is a PhotoViewerFragment.
			Object item = super.instantiateItem(container, position);
			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> cachedItem = fragmentCache.get(position);
	        	if (cachedItem != null) {
	        		cachedItem.clear();
	        	}
	        	fragmentCache.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}
    }	
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
    
    @Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
    
	private Uri exportPhotoToStorage(int index, boolean isForWallpaper) {
    	Uri result = null;
    	File file = null;
    	
		String sourcePath = getPhotoAssetPath(index);
		if (sourcePath != "") {
			// The asset path is parsed as a Uri only to take its last segment as the file name.
			result = Uri.parse(sourcePath);
			if (result != null) {
				String baseFilename = result.getLastPathSegment();
				// The extension keeps its dot: "sunset.png" gives ".png".
				String extension = baseFilename.substring(baseFilename.lastIndexOf("."));
				
				// Wallpaper copies are renamed "wallpaper" and keep the extension; other copies
				// keep the asset's own name.
				if (isForWallpaper) {
					if (baseFilename == null || "".equals(baseFilename)) {
						baseFilename = "wallpaper";
						extension = ".jpg";
					} else {
						extension = baseFilename.substring(baseFilename.lastIndexOf("."));
						baseFilename = "wallpaper";
					}
				} else {
					if (baseFilename == null || "".equals(baseFilename)) {
						baseFilename = "image";
						extension = ".jpg";
					}
				}
				
				File path = null;
				// From API 8 the public Pictures directory is asked for; older versions build the
				// same path by hand from the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					path = new File(Environment.getExternalStoragePublicDirectory(
				            Environment.DIRECTORY_PICTURES), File.separator + "Lonely Boy Wallpaper");
				} else {
					path = new File(Environment.getExternalStorageDirectory()
				            + File.separator + "Pictures" + File.separator + "Lonely Boy Wallpaper");
				}
		        if (!path.exists()) {
		            path.mkdirs();
		        }
		        String absolutePath = path.getAbsolutePath();
		        String filePath = null;
		        if (absolutePath != null) {
		            // Picks a name not yet used in the folder so earlier copies are not
		            // overwritten.
		            filePath = uniqueFilePath(absolutePath, baseFilename, extension);
		        }
		        
				if (filePath != null) {
					result = Uri.parse(filePath);
					if (result != null) {
						file = new File(result.getPath());
					}
				} else {
					result = null;
				}
			}
		}
		
		// file is set only when a destination name was found. A failed copy is printed and null
		// is returned.
		if (file != null) {
			try {
				// AssetManager.openFd works only for assets stored uncompressed in the package;
				// for others it throws IOException, which ends up as a null result here.
				AssetFileDescriptor assetFd = getResources().getAssets().openFd(sourcePath);
				copyAssetToFile(assetFd, file);
				// Asks the media scanner to index the copy. Indexing is asynchronous, which is why
				// setAsWallpaper falls back to inserting a MediaStore row itself.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
			} catch (IOException e) {
				e.printStackTrace();
				result = null;
			}
		}

    	return result;
    }   

	private static String uniqueFilePath(String path, String filenameBase, String extension) {
        int filenameIndex = 0;
        StringBuilder filename = new StringBuilder();
        filename.append(filenameBase).append(extension);
        File file = new File(path, filename.toString());
        while (file.exists()) {
            filenameIndex++;
            filename = new StringBuilder();
            filename.append(filenameBase).append(filenameIndex).append(extension);
            file = new File(path, filename.toString());
        }
        
        StringBuilder result = new StringBuilder();
        result.append("file://").append(path).append(File.separator).append(filename.toString());
        return result.toString();
    }
	
	/**
	 * Streams the asset into file in 8 KB chunks, overwriting any existing content. Errors are
	 * printed and rethrown to the caller, and both streams are closed in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			final byte[] buffer = new byte[8192];
			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));

			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
    
    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, sets the current page as wallpaper at once.
     * Otherwise it requests the permission, first through an OK/Cancel rationale dialog when the
     * system says one should be shown. The grant is then handled in onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
    	storagePermissionRequest = 2;
    	if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String message = getString(R.string.file_save_permission_request);
                OnClickListener continueListener = new OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                    	// Only OK starts the request; Cancel, or a neutral button, just dismisses
                    	// the dialog without asking.
                    	switch (which){
				        case DialogInterface.BUTTON_NEUTRAL:
				            break;
				        case DialogInterface.BUTTON_NEGATIVE:
				            break;
				        case DialogInterface.BUTTON_POSITIVE:
				            ActivityCompat.requestPermissions(Gallery89976_Content.this,
				                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				                    storagePermissionRequest);
				            break;
				    }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, continueListener)
                .setNegativeButton(android.R.string.cancel, continueListener).create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequest);
            }    
        } else {
        	setAsWallpaper(viewPager.getCurrentItem());
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the value ensureStoragePermission stores in storagePermissionRequest.
            case 2: {
            	// If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	// Uses the page current when the result arrives, not the one current when the
                	// request was made.
                	setAsWallpaper(viewPager.getCurrentItem());
                }
                return;
            }
            
            default:
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            	break;
        }
    }
    
    /**
     * Builds an ACTION_SEND intent whose stream points at the asset through the app's content
     * provider path, wrapped in a chooser. Returns null when sharing is off or the index has no
     * asset.
     */
    private Intent createShareIntent(int currentItem) {
        Intent result = null;
        if (shareEnabled ){
    		if (shareEnabled) {
    			Intent shareIntent = new Intent(Intent.ACTION_SEND);
    			shareIntent.setType("image/jpeg");

                String chosenPath = getPhotoAssetPath(currentItem);
                if (chosenPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev570801.app610477.provider.FileAssetProvider/" + chosenPath));
                    result = shareIntent;
        			
                }
    		}
        }
        if (result != null) {
            result = Intent.createChooser(result, getString(R.string.share_using));
            
        }
        return result;
    }
    
    /**
     * Positions outside the adapter range are ignored, so callers may pass position + 1 on the
     * last page. instantiateItem returns the live fragment, or creates one if none exists.
     */
    private void applyCaptionState(int position, boolean visible, boolean animate) {
    	if (position >= 0 && position < pagerAdapter.getCount()) {
    		PhotoViewerFragment photoFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
    		if (photoFragment != null) {
    			photoFragment.setCaptionsVisible(visible, animate);
    		}
    	}
    }
    
    @Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    	// While dragging, the page at position and the one to its right are both on screen, so
    	// both are synced without animation.
    	applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position + 1, captionsVisible, false);		
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onPageSelected(int position) {		
		viewPager.pageState = null;
		applyCaptionState(position, captionsVisible, false);
	}
	
	/**
	 * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy. It toasts
	 * only when this activity started the change.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (wallpaperSetPending) {
	        	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	        	wallpaperSetPending = false;
	        }
	    }
	}
    
    
	/**
	 * Returns "" for an out-of-range index or a blank file entry, and callers test for "" before
	 * acting. For example, entry "a.jpg" at index 0 yields the gallery folder prefix followed by
	 * "a.jpg".
	 */
	private String getPhotoAssetPath(int i) {
		String result = "";
		
		String[] photoFileNames = getResources().getStringArray(R.array.Gallery89976_photo_files);
		if (i >= 0 && i < photoFileNames.length && !"".equals(photoFileNames[i])) {
			result = "Gallery89976/gallery_610477_570801_89976/" + photoFileNames[i];
		}
		
		return result;
	}

	private void setAsWallpaper(int currentItem) {

		if (wallpaperEnabled) {
			// The direct WallpaperManager route is taken only below API 9 when
			// ShareSupport.useSetAsChooser() is false. All other cases go through a stored copy
			// and a chooser.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !ShareSupport.useSetAsChooser()) {
	            String chosenPath = getPhotoAssetPath(currentItem);
	            if (chosenPath != "") {
                    InputStream ins = null;
                    try {
                    	// The flag is raised before setStream so the wallpaper-changed broadcast
                    	// already sees it.
                    	wallpaperSetPending = true;
                    	ins = getResources().getAssets().open(chosenPath);
    					WallpaperManager.getInstance(this).setStream(ins);
    					getActivityTitleForAnalytics();
    	            	
                    } catch (IOException e) {
                    	wallpaperSetPending = false;
        				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
        					.show();
        			} finally {
        				if (ins != null) {
        					try {
        						ins.close();
        					} catch (IOException e) {
        					}
        				}
        			}
	            }  
			} else {
				if (wallpaperEnabled) {
		            String chosenPath = getPhotoAssetPath(currentItem);
		            if (chosenPath != "") {
		                // wallpaperEnabled is always true inside this branch, so the copy is named
		                // "wallpaper…".
		                Uri imageUri = exportPhotoToStorage(currentItem, wallpaperEnabled);
		                if (imageUri == null) {
		                	Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		                	return;
		                }
		                File chosenPhoto = new File(imageUri.getPath());
		                // Cleared so imageUri ends up holding only a MediaStore content Uri, or
		                // null.
		                imageUri = null;
		                String absolutePath = chosenPhoto.getAbsolutePath();
		                ContentResolver cr = getContentResolver();
		                int imageID = 0;
		                
		                // Looks up the MediaStore row whose DATA column equals the copy's absolute
		                // path.
		                Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] {
						        MediaStore.Images.Media._ID
						    },
						    MediaStore.Images.Media.DATA+"=? ",
						    new String[] {
						        absolutePath
						    }, null);
		                
		                if (c != null && c.moveToFirst()) {
		                    int columnIndex = c.getColumnIndex(MediaStore.Images.Media._ID);
		                    imageID = c.getInt(columnIndex);
		                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
		                } else {
		                    // If the scanner has not indexed the copy yet, a row holding just its
		                    // path is inserted to obtain a content Uri.
		                    if(chosenPhoto.exists()) {
		                        ContentValues values = new ContentValues();
		                        values.put(MediaStore.Images.Media.DATA, absolutePath);
		                        imageUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		                    }         
		                }          
		                if (c != null) c.close();
		                if (imageUri != null) {
		                    // ACTION_ATTACH_DATA lets the user pick a target such as the system
		                    // wallpaper setter. The grant flags give that app access to the Uri,
		                    // and NEW_TASK is added to the chooser.
		                    Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
		                    shareIntent.setDataAndType(imageUri, "image/*");
		                    shareIntent.putExtra("mimeType", "image/*");

		                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		                    shareIntent = Intent.createChooser(shareIntent, getString(R.string.set_as_chooser_title));
		                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    				getActivityTitleForAnalytics();
		                    try {
		                    	startActivity(shareIntent);
		                    } catch (ActivityNotFoundException e) {
		                    	// When no activity can handle the chooser, a ShareSupport fallback
		                    	// is used if one exists. Otherwise the asset is streamed straight
		                    	// into WallpaperManager.
		                    	if (ShareSupport.hasWallpaperFallback()) {
		                    		ShareSupport.showWallpaperFallback(this);
		                    	} else {
		                            InputStream ins = null;
		                            try {
		                                if (chosenPath != "") {
		                                	wallpaperSetPending = true;
						                	ins = getResources().getAssets().open(chosenPath);
											WallpaperManager.getInstance(this).setStream(ins);
											getActivityTitleForAnalytics();
										}
		                            } catch (IOException e2) {
		    	                    	wallpaperSetPending = false;
		                				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
		            						.show();
		                			} catch (NullPointerException e2) {
		                				
		                			} finally {
		                				if (ins != null) {
		                					try {
		                						ins.close();
		                					} catch (IOException e2) {
		                					}
		                				}
		                			}
		                    	}
		                    }
		                }
		            }  
				}
			}
		}
    }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {   
	    int currentItem = viewPager.getCurrentItem();
		Intent shareIntent;
	    // INVALID_POSITION is -1; group ids match those added in onCreateContextMenu.
	    if(currentItem != ListView.INVALID_POSITION){
	        switch (item.getGroupId()) {
	        case MENU_SHARE_IMAGE_GROUP:
	        	if (shareEnabled){
	        		shareIntent = createShareIntent(currentItem);
	        		if (shareIntent != null) {
						startActivity(shareIntent);
					}
	        	}
	        break;
	        
	        case MENU_SET_AS_WALLPAPER_GROUP:
	        	if (wallpaperEnabled) {
	        		ensureStoragePermission();
	        	}
	        break;
	        
	        // Group 2 is consumed without doing anything.
	        case 2:
	        break;
	        
	        default:
	        	return super.onContextItemSelected(item);
	        }
	        return true;
	    }
	    return super.onContextItemSelected(item);
	}
	
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    } 
    
    protected String getActivityTitleForAnalytics() { 
    	return getString(R.string.Gallery89976_activity_title); 
	} 

    @Override
    protected int getDetailOverridesResId() {
    	// Swaps each unpinned detail style for its pinned counterpart; any other style is returned
    	// unchanged.
    	int result = super.getDetailOverridesResId();
    	if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
    		result = R.style.DetailOverrides_PinnedWithBackgroundImage;
    	} else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
    		result = R.style.DetailOverrides_PinnedNoImage;
    	}
    	return result;
    }
    
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();    
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery89976_activity_title);  
        
        // Saved state wins, defaulting to true when the key is absent; a fresh start uses
        // captionsDefault.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true)
        		: captionsDefault;
        
        // Obtained before the adapter exists because getItem passes it into each fragment.
        imageCache = ImageCache.getInstance(this);
        
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Pairs with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);
        
    	pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);
        // 16 dp between pages converted to pixels, e.g. 32 px at density 2.0.
        viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        
        if (restorePosition) {
	        int selectedPosition = -1;
	        Bundle extras = getIntent().getExtras();
	        if (extras != null) {
	        	selectedPosition = extras.getInt("index_position", -1);
	        }
	        // -1 means no start page was given; the jump is made without animation.
	        if (selectedPosition != -1) {
	        	viewPager.setCurrentItem(selectedPosition, false);
	        }
        }
        
		AdBanner.load(this, findViewById(R.id.contentAdLayout), com.mivorio.dev570801.app610477.ads.AdPlacement.CONTENT);
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
    
    /**
     * Group ids used by onCreateContextMenu and matched in onContextItemSelected; both items use
     * id 0, so only the group tells them apart.
     */
    private static final int MENU_SHARE_IMAGE_GROUP = 3;
    private static final int MENU_SET_AS_WALLPAPER_GROUP = 1;
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        if (wallpaperEnabled) {
        	menu.add(MENU_SET_AS_WALLPAPER_GROUP, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
        	menu.add(MENU_SHARE_IMAGE_GROUP, 0, 0, R.string.photo_context_menu_share);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        case R.id.set_as_wallpaper:
	        	ensureStoragePermission();	        	
	        	return true;
			case R.id.captions:
				// Only the current page animates the change. Pages created later read
				// captionsVisible in getItem.
				captionsVisible = !captionsVisible;
				int currentItem = viewPager.getCurrentItem();
				applyCaptionState(currentItem, captionsVisible, true);
				
				// Only update fragments that already exist; the current one was handled above
				for(int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment cachedFragment = null;
					WeakReference<Fragment> cachedItem = pagerAdapter.fragmentCache.get(i);
					if (cachedItem != null) {
						cachedFragment = cachedItem.get();
					}
					PhotoViewerFragment photoFragment = (PhotoViewerFragment) cachedFragment;
					if ((i != currentItem) && (photoFragment != null)) {
						photoFragment.setCaptionsVisible(captionsVisible, false);
					}    					
				}
				return true;
				
	        case R.id.share:
				// createShareIntent may return null when the current index has no asset.
				startActivity(createShareIntent(viewPager.getCurrentItem()));
				return true;
				
	        default:
	            return super.onOptionsItemSelected(item);
        }
    }
    
	@Override
	protected void onStart() {
		super.onStart();
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        
    	// Balances the registerReceiver call in onCreate.
    	unregisterReceiver(wallpaperReceiver);
        
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
	        // Same key and default as in onCreate and onSaveInstanceState.
	        captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
    
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Keeps the caption toggle across recreation, such as a rotation.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        
        if (menu != null) {
	        // Inflated items are removed when their feature is off, so the options menu matches
	        // the enabled flags.
	        if (!captionsDefault) {
	        	menu.removeItem(R.id.captions);
	        }
	        if (!wallpaperEnabled) {
	        	menu.removeItem(R.id.set_as_wallpaper);
	        }        
        }
        
        if (shareEnabled) {
        	// The share item is added in code and always shown as an action-bar icon.
        	MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
	        if (item != null) {
	        	item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	            item.setIcon(R.drawable.ic_share_black_24dp);
	        }
        }
        
        return super.onCreateOptionsMenu(menu);
    }	
    
    @Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		// Reloads the content banner into the same layout used in onCreate.
		AdBanner.load(this, findViewById(R.id.contentAdLayout), com.mivorio.dev570801.app610477.ads.AdPlacement.CONTENT);
	}
}
