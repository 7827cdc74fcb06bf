/*
 * Handles a day row's select-all button, where the button text picks the action. "全选" checks every
 * photo of that day and adds it to selectedPhotos; any other text unchecks them all and removes
 * them. Afterwards it flips the text and refreshes the list, the grid and the confirm count.
 */
package com.app.common;

import android.view.View;
import android.widget.TextView;

import com.sellario.cloud.model.Photo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SelectAllListener implements View.OnClickListener {
    final PhotoGroupAdapter adapter;
    final String date;

    SelectAllListener(PhotoGroupAdapter adapter, String date) {
        this.adapter = adapter;
        this.date = date;
    }

    @Override
    public void onClick(View view) {
        TextView button = (TextView) view;
        boolean selectAll = button.getText().toString().equals("全选");
        List unchecked = new ArrayList();
        @SuppressWarnings("unchecked")
        Iterator itor = ((List) adapter.page.photosByDate.get(date)).iterator();
        while (itor.hasNext()) {
            Photo p = (Photo) itor.next();
            p.setChecked(selectAll);
            if (!selectAll) {
                unchecked.add(p);
            } else if ((adapter.page.maxSelect != 0) && (adapter.page.selectedPhotos.size() >= adapter.page.maxSelect)) {
                p.setChecked(false);
                adapter.page.showToastMessage("您最多只能选择:" + adapter.page.maxSelect + "张照片");
            } else {
                adapter.page.selectedPhotos.add(p);
            }
        }
        // Removal waits until the loop ends so selectedPhotos is not changed while the day list is
        // iterated.
        itor = unchecked.iterator();
        while (itor.hasNext()) {
            Photo p = (Photo) itor.next();
            if (adapter.page.selectedPhotos.contains(p)) {
                adapter.page.selectedPhotos.remove(p);
            }
        }
        if (selectAll) {
            button.setText("取消全选");
        } else {
            button.setText("全选");
        }
        // -11 redraws the day list and -12 the grid; the count on the confirm button is updated directly.
        adapter.page.sendWhat(-11);
        adapter.page.sendWhat(-12);
        adapter.page.updateConfirmText();
    }
}
