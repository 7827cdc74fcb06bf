/*
 * Forwards each global layout pass to ViewportResizer.updateLayout, which decides whether the
 * content height must change.
 */
package com.app.common;

import android.view.ViewTreeObserver;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final ViewportResizer resizer;
  
  LayoutChangeListener(ViewportResizer resizer) {
    this.resizer = resizer;
  }
  
  public void onGlobalLayout() {
    resizer.updateLayout();
  }
}
