/*
 * Looks up a product by the barcode in the "code" extra. onCreate shows a searching title, finds
 * the title, progress bar and web view, and submits a query job to ResourceLoader with a
 * ProductInfoRenderer as the handler. The static accessors give other classes access to these
 * private views and to the activity itself.
 */
package com.sellario.cloud.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellario.cloud.shiancha.R;
import com.app.common.EanScanCloseListener;
import com.app.common.ProductInfoRenderer;
import com.app.common.RequestParams;
import com.app.common.ResourceLoader;

public class EanScanResultActivity extends BaseActivity 
{
	  private TextView titleView;
	  private ProgressBar progressBar;
	  private EanScanResultActivity self;
	  private WebView webView;
	 
	  @Override
	  public void finish()
	  {
		  super.finish();
	  }
	  
	  private void queryBarcode(String code)
	  {
		RequestParams params = new RequestParams();
		params.put("ean", code);
  		// The code is sent as the "ean" parameter, and the renderer receives both this activity
  		// and the code.
  		ResourceLoader.getInstance().submitJob("http://www.liantu.com/tiaoma/query.php", params, new ProductInfoRenderer(this, code));
	  }
	  
	  public static EanScanResultActivity getSelf(EanScanResultActivity act)
	  {
		  return act.self;
	  }
	  
	  public static TextView getTitleView(EanScanResultActivity act)
	  {
		  return act.titleView;
	  }
	  
	  public static ProgressBar getProgressBar(EanScanResultActivity act)
	  {
		  return act.progressBar;
	  }
	  
	  public static WebView getWebView(EanScanResultActivity act)
	  {
		  return act.webView;
	  }

	  @Override
      public void onCreate(Bundle savedInstanceState) 
      {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eancode_text_result);
        
        String barcode = getIntent().getStringExtra("code");
        
        titleView = (TextView)findViewById(R.id.titleText);
        titleView.setText("正在查询商品...");
        progressBar = (ProgressBar)findViewById(R.id.progressBar1);
        
        // self is assigned before the query is submitted, so getSelf already returns this activity
        // when the job starts.
        this.self = this;
        webView = (WebView)findViewById(R.id.webView1);
        
        // The query is submitted before the back button's listener is attached.
        queryBarcode(barcode);
        
        findViewById(R.id.backButton).setOnClickListener(new EanScanCloseListener(this));
      }
}
