/*
 * Lists the page's photos by day. There is one row per entry of dateKeys, each showing the date, a
 * select-all button and a grid of that day's photos fed by a PhotoGridAdapter. Rows read the
 * page's shared dateKeys and photosByDate, and each button gets a SelectAllListener bound to that
 * row's date.
 */
package com.app.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellario.cloud.base.MyGridView;
import com.sellario.cloud.model.Photo;
import com.sellario.cloud.shiancha.R;

import java.util.List;

class PhotoGroupAdapter extends BaseAdapter {
    final PhotoSelectView page;

    PhotoGroupAdapter(PhotoSelectView page) {
        super();
        this.page = page;
    }

    @Override
    public int getCount() {
        // Days appear in the order loadPhotos first met them, which follows its newest-first
        // query.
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
        // A new row is inflated per call without reusing convertView; the select-all text comes
        // from the layout, "取消全选" when the whole day is selected.
        View itemView = LayoutInflater.from(page.activity).inflate(R.layout.photo_group_item, null);
        TextView dateText = (TextView) itemView.findViewById(R.id.dateText);
        TextView selectAllButton = (TextView) itemView.findViewById(R.id.selectAllButton);
        MyGridView gridView = (MyGridView) itemView.findViewById(R.id.gridview);
        String date = (String) page.dateKeys.get(position);
        boolean allChecked = true;
        // The flag starts true and is ANDed with each photo's checked state, so one unchecked
        // photo out of four makes it false; loadPhotos creates a list for every key it adds.
        for (Object photo : (List) page.photosByDate.get(date)) {
            allChecked &= ((Photo) photo).isChecked();
        }
        if (allChecked) {
            selectAllButton.setText("取消全选");
        }
        dateText.setText(date);
        // The row was just inflated, so its grid normally has no adapter yet and gets a new
        // PhotoGridAdapter for this date.
        if (gridView.getAdapter() == null) {
            gridView.setAdapter(new PhotoGridAdapter(page, date));
        } else {
            ((PhotoGridAdapter) gridView.getAdapter()).setDate(date);
        }
        selectAllButton.setOnClickListener(new SelectAllListener(this, date));
        return itemView;
    }
}
