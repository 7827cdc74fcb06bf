/*
 * Shows a full-screen photo viewer for the "images" list, opened at the "current" entry, with all
 * work done by WorkSharePhotoView. The class extends plain Activity rather than BaseActivity, so
 * it reports pause and resume to StatService itself. finish tells the view, removes the
 * full-screen and no-limits window flags, and always returns RESULT_OK. onDestroy calls onHide
 * when the view was created.
 */
package com.sellario.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.app.common.WorkSharePhotoView;

import java.util.ArrayList;

public class ShowShareBigPhotoActivity extends Activity
{
	WorkSharePhotoView workSharePhotoView;
	
	@Override
	public void finish()
	{
		workSharePhotoView.onBackPressed();
		//取消
        final WindowManager.LayoutParams att = getWindow().getAttributes();
        // This clears the full-screen bit that onCreate set, so the status bar comes back before
        // the screen closes.
        att.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(att);
        getWindow().clearFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
	    // The result is RESULT_OK on every close, whatever happened in the viewer.
	    setResult(Activity.RESULT_OK);
		super.finish();
	}
	  
	   @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	System.out.println("onActivityResult");
		  workSharePhotoView.onActivityResult(requestCode, resultCode, data);
	   }

	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {
		super.onCreate(savedInstanceState);

		// The screen becomes full-screen before the content view is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The list is read as a raw ArrayList; if the extra is missing, the cast yields null and
		// the view receives null.
		ArrayList images = (ArrayList)(getIntent().getSerializableExtra("images"));
		String current = getIntent().getStringExtra("current");
		
		workSharePhotoView = new WorkSharePhotoView(this, images, current);
		
        setContentView(workSharePhotoView.getPreparedView());
	  }
	  
	  @Override
	  protected void onDestroy()
	  {
		super.onDestroy();
		if(workSharePhotoView!=null)
			workSharePhotoView.onHide();
	  }
	  
	  @Override
	  protected void onPause() 
	  {
	    super.onPause();
	    StatService.onPause(this);
	  }

	  @Override
	  protected void onResume() 
	  {
	    super.onResume();
	    StatService.onResume(this);
	  }
}
