/*
 * Displays the text of a scanned code passed in the "text" extra, and wires the back button to
 * CodeScanCloseListener; ZxingCaptureActivity.handleDecode opens it for formats other than EAN and
 * UPC.
 */
package com.sellario.cloud.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sellario.cloud.shiancha.R;
import com.app.common.CodeScanCloseListener;

public class CodeScanResultActivity extends BaseActivity 
{
	  @Override
	  public void finish()
	  {
		  super.finish();
	  }
	  
	  @Override
      public void onCreate(Bundle savedInstanceState) 
      {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.code_scan_text_result);
	    
	    String text = getIntent().getStringExtra("text");
	    
	    ((TextView)findViewById(R.id.textResult)).setText(text);
	    
	    findViewById(R.id.backButton).setOnClickListener(new CodeScanCloseListener(this));
      }
}
