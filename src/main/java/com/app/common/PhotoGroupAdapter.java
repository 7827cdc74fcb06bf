package com.app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellario.cloud.base.MyGridView;
import com.sellario.cloud.shiancha.R;

/**
 * One row per day key, each with an inner grid of that day's photos.
 */
class PhotoGroupAdapter extends BaseAdapter {
    final PhotoSelectView page;

    PhotoGroupAdapter(PhotoSelectView page) {
        super();
        this.page = page;
    }

    @Override
    public int getCount() {
        return page.dateKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return page.dateKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated per call without reusing convertView, so the select-all text comes
        // fresh from the layout on each bind.
        View itemView = LayoutInflater.from(page.activity).inflate(R.layout.photo_group_item, null);
        TextView dateText = (TextView) itemView.findViewById(R.id.dateText);
        TextView selectAllButton = (TextView) itemView.findViewById(R.id.selectAllButton);
        MyGridView gridView = (MyGridView) itemView.findViewById(R.id.gridview);
        String date = (String) page.dateKeys.get(position);
        dateText.setText(date);
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(new PhotoGridAdapter(page, date));
        } else {
            ((PhotoGridAdapter) gridView.getAdapter()).setFolder(date);
        }
        // The captured date ties the button to this row's day list in photosByDate.
        selectAllButton.setOnClickListener(new SelectAllListener(this, date));
        return itemView;
    }
}
