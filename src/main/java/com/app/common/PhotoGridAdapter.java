/*
 * Grid adapter over one list of the picker's photos: all photos, one date's photos, or a given
 * list. Each cell loads its photo from the file path and gets a fresh check listener, which
 * updates the page's selection. Swapping the list through setDate or setPhotos posts message -12
 * to the page.
 */
package com.app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sellario.cloud.model.Photo;
import com.sellario.cloud.shiancha.R;

import java.util.List;

class PhotoGridAdapter extends BaseAdapter {
	private String date;
	private List photos;
	final PhotoSelectView owner;

	public PhotoGridAdapter(PhotoSelectView page) {
		super();
		this.owner = page;
		this.photos = page.allPhotos;
	}

	public PhotoGridAdapter(PhotoSelectView page, String date) {
		super();
		this.owner = page;
		this.date = date;
		// If this lookup yields null, getCount reports 0 and getItem returns null.
		this.photos = (List) page.photosByDate.get(date);
	}

	public PhotoGridAdapter(PhotoSelectView page, List photos) {
		super();
		this.owner = page;
		this.photos = photos;
	}

	public int getCount() {
		return this.photos != null ? this.photos.size() : 0;
	}

	public Object getItem(int position) {
		return this.photos != null ? this.photos.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are; only new cells are inflated.
		if(convertView == null) {
			LayoutInflater inflater = LayoutInflater
					.from(this.owner.activity);
			convertView = inflater.inflate(R.layout.item_grid_image,
					null);
		}
		Photo photo = ((Photo) this.photos.get(position));
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		ImageView selectFlag = (ImageView) convertView.findViewById(R.id.selectFlag);
		PictureLoader.getInstance().displayImage("file://" + photo.getPath(), imageView, this.owner.displayOptions);
		selectFlag.setVisibility(photo.isChecked() ? View.VISIBLE : View.GONE);
		imageView.setClickable(true);
		// A new listener is needed on each bind because a recycled cell may now show a different
		// photo.
		PhotoCheckListener listener = new PhotoCheckListener(this, photo, selectFlag);
		imageView.setOnClickListener(listener);
		return convertView;
	}

	public void setDate(String date) {
		this.date = date;
		this.photos = (List) this.owner.photosByDate.get(date);
		this.owner.sendWhat(-12);
	}

	public void setPhotos(List photos) {
		this.photos = photos;
		this.owner.sendWhat(-12);
	}
}
