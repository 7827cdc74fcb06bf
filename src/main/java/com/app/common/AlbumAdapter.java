/*
 * Feeds the album list in PhotoSelectView. Row 0 is the recent-photos entry and each later row is
 * one folder from the page's folderNames, read live from the collections that loadPhotos fills.
 * Each row uses the first photo of its group as the thumbnail and gets a FolderTabListener bound
 * to its position.
 */
package com.app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellario.cloud.model.Photo;
import com.sellario.cloud.shiancha.R;

import java.util.List;

class AlbumAdapter extends BaseAdapter {
    final PhotoSelectView page;

    AlbumAdapter(PhotoSelectView page) {
        super();
        this.page = page;
    }

    // 第一项为“最近照片”，其后为各个相册文件夹
    @Override
    public int getCount() {
        // The extra row is the recent-photos entry, so three folders give a count of four, and the
        // count is one before any photos load.
        return page.folderNames.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 has no folder behind it, so it returns null; row 3 maps to folderNames index 2.
        return position == 0 ? null : page.folderNames.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(page.activity).inflate(R.layout.dir_pic_item, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.fileIcon);
        TextView topic = (TextView) convertView.findViewById(R.id.itemTopic);
        if (position == 0) {
            if (page.allPhotos.size() > 0) {
                Photo photo = (Photo) page.allPhotos.get(0);
                PictureLoader.getInstance().displayImage("file://" + photo.getPath(), icon, page.displayOptions);
            }
            topic.setText("最近照片");
        } else {
            String folderName = (String) page.folderNames.get(position - 1);
            List photos = (List) page.photosByFolder.get(folderName);
            String title;
            // A folder with no list or an empty one is titled "name(0)"; a folder "Camera" holding
            // 12 photos is titled "Camera(12)".
            if (photos != null && photos.size() > 0) {
                Photo photo = (Photo) photos.get(0);
                PictureLoader.getInstance().displayImage("file://" + photo.getPath(), icon, page.displayOptions);
                title = folderName + "(" + photos.size() + ")";
            } else {
                title = folderName + "(0)";
            }
            topic.setText(title);
        }
        // A fresh listener is set on every bind because a reused row view may now stand for
        // another position.
        convertView.setOnClickListener(new FolderTabListener(this, position));
        return convertView;
    }
}
