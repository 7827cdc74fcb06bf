/*
 * Hosts a PhotoSelectView limited by the "maxSelect" extra and forwards activity results to it.
 * finish closes the screen only when the view's onBackPressed returns false, and onDestroy calls
 * onBackPressed once more after teardown.
 */
package com.sellario.cloud.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.common.PhotoSelectView;

public class SelectPhotoActivity extends BaseActivity
{
	  private PhotoSelectView photoSelectView;
	
	  @Override
	  public void finish()
	  {
		  if(!photoSelectView.onBackPressed())
		    super.finish();
	  }
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
		  photoSelectView.onActivityResult(requestCode, resultCode, data);
	  }
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {
		super.onCreate(savedInstanceState);
		
		// The limit is 0 when the extra is missing.
		int maxSelect = getIntent().getIntExtra("maxSelect", 0);
		photoSelectView = new PhotoSelectView(this, maxSelect);
		
        setContentView(photoSelectView.getPreparedView());
	  }
	  
	  @Override
	  protected void onDestroy()
	  {
		super.onDestroy();
		photoSelectView.onBackPressed();
	  }
}
