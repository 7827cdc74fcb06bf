/*
 * Full-screen pager for viewing a list of photo URLs, opening on the one equal to currentUrl, with
 * save and back buttons. While open it replaces the shared PictureLoader's configuration with its
 * own, which uses screen-sized caches and JPEG disk caching. The previous configuration is put
 * back on back press or the back button. Saving writes the visible page's drawn image to a new
 * JPEG under AppConfig.saveDir.
 */
package com.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.L;
import com.sellario.cloud.shiancha.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 群发照片查看(可以左右滑动)
 */
public class WorkSharePhotoView extends BasePage implements View.OnClickListener {
	private ViewPager			photoPager;
	List					photoPaths;
	private ImageButton			saveButton;
	private String		currentPath;
	private List			photoList;
	TextView				positionText;
	Dialog					popupDialog;

	/**
	 * The loader configuration in force before this view opened, restored when it closes.
	 */
	private ImageLoaderConfiguration				loaderConfig;
	DisplayImageOptions				displayOptions;

	public WorkSharePhotoView(Activity activity, List photos, String currentUrl) {
		super(activity);
		photoPaths = photos;
		currentPath = currentUrl;
		loaderConfig = PictureLoader.getInstance().getConfiguration();
		displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(
				true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The previous configuration is read before this line replaces it; swapping the order
		// would lose it.
		PictureLoader.getInstance().setConfiguration(createLoaderConfig());
		photoList = new ArrayList();
		initView();
	}

	/**
	 * Linear scan for the first path equal to currentPath; when nothing matches, the pager opens
	 * at 0.
	 */
	private int findCurrentIndex() {
		int index = 0;
		int i = 0;
		while(true) {
			if(i >= this.photoPaths.size()) {
				return index;
			}

			String path = (String) this.photoPaths.get(i);
			if(this.currentPath.equals(path)) {
				index = i;
				break;
			}

			++i;
		}

		return index;
	}

	private void initView() {
		rootView = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.workshare_show_photo, null);
		this.saveButton = (ImageButton) this.findView(R.id.saveButton);
		photoPager = (ViewPager) this.findView(R.id.photoViewPager);
		View backButton = this.findView(R.id.backButton);
		backButton.setOnClickListener(this);
		this.findView(R.id.saveButton).setOnClickListener(this);
		positionText = (TextView) this.findView(R.id.posText);
		int count = this.photoPaths.size();
		// The counter starts as 1 of count, e.g. 1/4 for four photos, before the pager moves to
		// the current item.
		String text = "1/" + count;
		positionText.setText(text);
		PreviewPagerAdapter adapter = new PreviewPagerAdapter(this);
		photoPager.setAdapter(adapter);
		// Keeps up to three pages on each side of the current one alive, so their tagged views
		// stay findable for saving.
		photoPager.setOffscreenPageLimit(3);
		SharePhotoPageListener pageListener = new SharePhotoPageListener(this);
		photoPager.setOnPageChangeListener(pageListener);
		int currentIndex = this.findCurrentIndex();
		photoPager.setCurrentItem(currentIndex, true);
	}

	private ImageLoaderConfiguration createLoaderConfig() {
		ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this.activity);
		// Decoded images are capped at screen size in both the memory and disk caches.
		int memoryWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
		int memoryHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
		configBuilder.memoryCacheExtraOptions(memoryWidth, memoryHeight);
		int diskWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
		int diskHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
		configBuilder.diskCacheExtraOptions(diskWidth, diskHeight, null);
		// 52428800 bytes is 50 × 1024 × 1024, i.e. 50 MB, with at most 50 files.
		configBuilder.diskCacheSize(52428800);
		configBuilder.diskCacheFileCount(50);
		File cacheDir = new File(AppConfig.picCacheDir);
		UnlimitedDiskCache diskCache = new UnlimitedDiskCache(cacheDir);
		diskCache.setCompressFormat(Bitmap.CompressFormat.JPEG);
		diskCache.setCompressQuality(80);
		configBuilder.diskCache(diskCache);
		// This turns off the library's logging for the whole app, not only for this view.
		L.disableLogging();
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		// Default options used by display calls that pass no options of their own; the app icon
		// shows while loading.
		optionsBuilder.showImageOnLoading(R.drawable.icon);
		optionsBuilder.cacheOnDisk(true);
		optionsBuilder.cacheInMemory(true);
		optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
		optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		configBuilder.defaultDisplayImageOptions(optionsBuilder.build());
		return configBuilder.build();
	}

	public String saveCurrentPhoto() {
		String savedPath;
		int currentItem = this.photoPager.getCurrentItem();
		String tag = "img_" + currentItem;
		ImageView imageView = (ImageView) this.photoPager.findViewWithTag(tag);
		// When no page is found for the current index, nothing is saved and an empty path is
		// returned.
		if(imageView == null) {
			savedPath = "";
		} else {
			// The drawing cache gives a bitmap of the image as it is currently drawn, so the saved
			// file matches what is on screen.
			imageView.setDrawingCacheEnabled(true);
			try {
				savedPath = AppConfig.saveDir + System.currentTimeMillis() + ".jpeg";
				Bitmap drawingCache = imageView.getDrawingCache();
				FileOutputStream stream = new FileOutputStream(new File(savedPath));
				Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
				drawingCache.compress(format, 100, stream);
				FileUtil.scanMediaPath(savedPath);
				stream.flush();
				stream.close();
				this.showToastMessage("已成功保存：" + savedPath);
			} catch(Exception e) {
				this.showToastMessage("保存图片失败");
				savedPath = "";
			}
		}
		return savedPath;
	}

	@Override
	public boolean onBackPressed() {
		PictureLoader.getInstance().setConfiguration(this.loaderConfig);
		this.removeWithAnimation();
		return false;
	}

	public void onClick(View view) {
		if(view.getId() == R.id.backButton) {
			// The previous loader configuration is restored before leaving, either by sending -18
			// to the parent page or, with no parent, by finishing the activity.
			PictureLoader.getInstance().setConfiguration(this.loaderConfig);
			if(this.parent != null) {
				this.parent.sendWhat(-18);
			} else {
				this.activity.finish();
			}
		} else if(view.getId() == R.id.saveButton) {
			// The save button in the long-press menu shares this id, so that menu is dismissed
			// first when it has been opened.
			if(this.popupDialog != null) {
				this.popupDialog.dismiss();
			}
			this.saveCurrentPhoto();
		} else if(view.getId() == R.id.fwButton) {
		}
	}
}
