/*
 * Switches the photo picker between its list of recent photos and the grid for one folder when a
 * folder tab is tapped. Tab 0 is the recent list, and tab n shows folder n-1 from the page's
 * folder names.
 */
package com.app.common;

import android.view.View;

import com.sellario.cloud.shiancha.R;

import java.util.List;

class FolderTabListener implements View.OnClickListener {
	final int		index;
	final AlbumAdapter	owner;

	FolderTabListener(AlbumAdapter adapter, int index) {
		super();
		this.owner = adapter;
		this.index = index;
	}

	public void onClick(View view) {
		if(this.index == 0) {
			this.owner.page.titleText.setText("最近照片");
			this.owner.page.photoGrid.setVisibility(View.GONE);
			this.owner.page.photoList.setVisibility(View.VISIBLE);
			this.owner.page.gridMode = false;
			// Setting the group adapter again rebinds the list each time the recent tab is chosen.
			this.owner.page.photoList.setAdapter(this.owner.page.groupAdapter);
			this.owner.page.sendWhat(-11);
			this.owner.page.gridToggleButton
					.setBackgroundResource(R.drawable.grid_icon_seletor);
			this.owner.page.findView(R.id.photoButton).setVisibility(
					View.VISIBLE);
		} else {
			// Tab indexes are shifted by one because tab 0 is taken by the recent list, e.g. tab 2
			// reads folderNames[1].
			String folderName = (String) this.owner.page.folderNames.get(this.index - 1);
			this.owner.page.titleText.setText(folderName);
			this.owner.page.photoGrid.setVisibility(View.VISIBLE);
			this.owner.page.photoList.setVisibility(View.GONE);
			this.owner.page.gridMode = true;
			// The grid adapter is created once and then reused, with only its photo list swapped.
			if(this.owner.page.photoGrid.getAdapter() == null) {
				this.owner.page.photoGrid.setAdapter(new PhotoGridAdapter(
						this.owner.page, (List) this.owner.page.photosByFolder
								.get(folderName)));
			} else {
				((PhotoGridAdapter) this.owner.page.photoGrid.getAdapter())
						.setPhotos((List) this.owner.page.photosByFolder.get(folderName));
			}
			this.owner.page.gridToggleButton
					.setBackgroundResource(R.drawable.list_icon_seletor);
			this.owner.page.findView(R.id.photoButton).setVisibility(
					View.VISIBLE);
		}
	}
}
