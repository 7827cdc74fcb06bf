/*
 * Pager adapter that shows the page's selected photos full size, one image view per page, loaded
 * from local files. Pages whose file has no EXIF rotation go straight into the view through the
 * shared loader. Rotated pages are loaded without a view and placed by a listener after rotation.
 * No pager state is saved or restored.
 */
package com.app.common;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sellario.cloud.model.Photo;

class BigPhotoPagerAdapter extends PagerAdapter {
	DisplayImageOptions		displayOptions;
	final PhotoSelectView	owner;

	public BigPhotoPagerAdapter(PhotoSelectView page) {
		super();
		// Disk cache only, exact scaling and RGB_565 keep memory use low for full-size images.
		this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).imageScaleType(
				ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.owner = page;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(((View) object));
	}

	public void finishUpdate(View container) {
	}

	public int getCount() {
		return this.owner.selectedPhotos.size();
	}

	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(this.owner.activity);
		String path = ((Photo) this.owner.selectedPhotos.get(position)).getPath();
		// A zero angle means the bitmap can be shown as decoded; any other angle needs
		// BigPhotoLoadListener to rotate it first.
		int rotation = BitmapUtil.getExifRotation(path);
		if(rotation == 0) {
			PictureLoader loader = PictureLoader.getInstance();
			String url = "file://" + path;
			loader.displayImage(url, imageView, this.displayOptions);
		} else {
			PictureLoader loader = PictureLoader.getInstance();
			String url = "file://" + path;
			BigPhotoLoadListener listener = new BigPhotoLoadListener(this, imageView,
					rotation);
			loader.loadImage(url, this.displayOptions, listener);
		}
		((ViewPager) container).addView(imageView, 0);
		return imageView;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View container) {
	}
}
