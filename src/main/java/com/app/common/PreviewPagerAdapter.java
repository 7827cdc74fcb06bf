/*
 * Pager adapter for the share photo view: one page per URL in photoPaths, each a zoomable image
 * with a placeholder and a spinner until PreviewLoadListener reports. Tapping a page finishes the
 * activity, and a long press opens the forward and save menu.
 */
package com.app.common;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sellario.cloud.shiancha.R;

import uk.co.senab.photoview.PhotoView;

class PreviewPagerAdapter extends PagerAdapter {
	private LayoutInflater	inflater;
	final WorkSharePhotoView	owner;

	PreviewPagerAdapter(WorkSharePhotoView page) {
		super();
		this.owner = page;
		this.inflater = page.activity.getLayoutInflater();
	}

	public View createPage(ViewGroup container, int position) {
		View view = this.inflater.inflate(R.layout.item_pager_image,
				container, false);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.image);
		ImageView imgView = (ImageView) view.findViewById(R.id.normalImage);
		imgView.setVisibility(View.VISIBLE);
		// The tag img_<position> lets saveCurrentPhoto find the current page's image by tag.
		String tag = "img_" + position;
		photoView.setTag(tag);
		ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.loading);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		String picUrl = (String) this.owner.photoPaths.get(position);
		// A blank URL starts no load, so the placeholder and spinner are hidden at once, leaving
		// an empty page.
		if (!CommonUtil.isBlank(picUrl)) {
			// Any exception or Error from starting the load is caught, so page creation still
			// finishes and returns the view.
			try {
				PictureLoader.getInstance().displayImage(picUrl,
						photoView,
						this.owner.displayOptions,
						new PreviewLoadListener(this, progressBar, imgView, photoView));
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e2) {
			}
		} else {
			imgView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		PhotoTapCloseListener tapListener = new PhotoTapCloseListener(this);
		photoView.setOnPhotoTapListener(tapListener);
		PhotoLongClickListener longClickListener = new PhotoLongClickListener(this);
		photoView.setOnLongClickListener(longClickListener);
		return view;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(((View) object));
	}

	public int getCount() {
		return this.owner.photoPaths.size();
	}

	public Object instantiateItem(ViewGroup container, int position) {
		return this.createPage(container, position);
	}

	public boolean isViewFromObject(View view, Object object) {
		// Identity check, matching the view returned by instantiateItem.
		return view == object;
	}
}
