/*
 * Flips the page's original-size icon between tag 1 (unselected drawable) and tag 2 (selected
 * drawable); PhotoSelectView sends "hd" true only for tag 2.
 */
package com.app.common;

import android.view.View;

import com.sellario.cloud.shiancha.R;

class HdToggleListener implements View.OnClickListener {
    final PhotoSelectView page;

    HdToggleListener(PhotoSelectView page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        if ((Integer) page.hdIcon.getTag() == 1) {
            page.hdIcon.setTag(2);
            page.hdIcon.setImageResource(R.drawable.round_selected);
        } else {
            page.hdIcon.setTag(1);
            page.hdIcon.setImageResource(R.drawable.round_unselected);
        }
    }
}
