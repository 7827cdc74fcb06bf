/*
 * Provides a settings screen that edits the server host, the port, the open-network flag and the
 * selected network type held in AppConfig. initViews copies the current AppConfig values into the
 * widgets and marks the saved type with a badge. bindListeners sends every click to onClick.
 * Choosing a network type takes two taps: the first tap marks and saves the type, and the second
 * opens the system APN or VPN settings with request code 110 or 111. onActivityResult rechecks
 * connectivity when that screen returns, and the select button validates, saves and closes with
 * RESULT_OK.
 */
package com.sellario.cloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sellario.cloud.base.BadgeView;
import com.sellario.cloud.shiancha.R;
import com.app.common.AppConfig;
import com.app.common.DialogDismissListener;

public class AppConfigActivity extends BaseActivity implements View.OnClickListener
{
	  private EditText hostEdit;
	  private EditText portEdit;
	  private CheckBox networkCheckBox;
	  private Button apnButton;
	  private Button ipSecButton;
	  private TextView welcomeText;
	  private BadgeView apnBadge;
	  private BadgeView ipSecBadge;
	  
	  private void showMessage(String value)
	  {
		// Any exception thrown while building or showing the dialog is swallowed, so that failure
		// shows nothing and does not crash.
		try
		{
		  new AlertDialog.Builder(this).setMessage(value).setPositiveButton("确认", new DialogDismissListener(this)).show();
		}
		catch(Exception ex)
		{
		}
	  }
	  
	  private void initViews()
	  {
	    // Only a warning is shown; the screen still opens with no network.
	    if(!isNetworkConnected())
	    	Toast.makeText(this, "网络没有打开，请打开网络", Toast.LENGTH_LONG).show();
	    TextView versionText = ((TextView)findViewById(R.id.versionText)); 
	    versionText.setText("当前版本:" + AppConfig.appVersion);
		  
	    welcomeText = (TextView)findViewById(R.id.textView1);
	    welcomeText.setText("欢迎使用" + this.getResources().getString(R.string.app_name) + "客户端");
		
	    TextView titleText = (TextView)findViewById(R.id.textView5);
	    titleText.setText(this.getResources().getString(R.string.app_name) + "服务器信息");
		
	    hostEdit = (EditText)findViewById(R.id.serverHost);
	    portEdit = (EditText)findViewById(R.id.serverPort);
	    networkCheckBox = (CheckBox)findViewById(R.id.openNetWork);
	    apnButton = (Button)findViewById(R.id.apnButton);
	    ipSecButton = (Button)findViewById(R.id.ipSecButton);
	    apnBadge = new BadgeView(this, apnButton);
	    ipSecBadge = new BadgeView(this, ipSecButton);
	    // The badge shows the saved selection: type 1 marks APN, type 2 marks IPSec, and any other
	    // value leaves both badges hidden.
	    if(AppConfig.selectedNetworkType==1)
	    {
	    	apnBadge.setText("已选择");
	    	apnBadge.show();
	    }
	    else if(AppConfig.selectedNetworkType==2)
	    {
	    	ipSecBadge.setText("已选择");
	    	ipSecBadge.show();
	    }
	  
	    hostEdit.setText(AppConfig.serverHost);
	    portEdit.setText(AppConfig.serverPort);
	    // The widgets only display AppConfig here; values are written back by onClick.
	    networkCheckBox.setChecked(AppConfig.openNetwork);
	  }
	  
	  private void bindListeners()
	  {
	    apnButton.setOnClickListener(this);
	  	ipSecButton.setOnClickListener(this);
	  	networkCheckBox.setOnClickListener(this);
	  	// The select button has no field and is looked up only to attach the shared listener.
	  	findViewById(R.id.selectButton).setOnClickListener(this);
	  }
	
	  protected boolean isNetworkConnected()
	  {
		  ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		  // This returns true for any connected active network; both roaming branches are empty,
		  // so a roaming connection also counts as connected.
		  if (activeInfo != null && activeInfo.isConnected()) 
		  {
		    if (activeInfo.isRoaming()) 
		    {
		    } 
		    else 
		    {
		    }
		    return true;
		  }
		  else
		  {
		    return false;
		  }
	  }
	  
	  @Override
	  public void finish()
	  {
		  super.finish();
	  }
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
		  Log.v("OA", "requestCode:" + requestCode + " resultCode:" + resultCode);
		  // Codes 110 and 111 are the ones onClick uses for the APN and VPN settings screens; both
		  // recheck connectivity on return, and any other code is ignored.
		  if(requestCode==110)
		  {
		    if(!isNetworkConnected())
		    	Toast.makeText(this, "网络没有打开，请打开网络", Toast.LENGTH_LONG).show();
		  }
		  else if(requestCode==111)
		  {
			if(!isNetworkConnected())
			  Toast.makeText(this, "网络没有打开，请打开网络", Toast.LENGTH_LONG).show();
		  }
	  }
	  
	  @Override
	  public void onClick(View v)
	  {
		if(v.getId()==R.id.openNetWork)
		{
			// Ticking the box updates AppConfig in memory only; it is persisted when the select
			// button calls saveSettings.
			AppConfig.openNetwork = networkCheckBox.isChecked();
		}
		else if(v.getId()==R.id.apnButton)
		{
			// The badge's visibility acts as the selection state: the first tap switches the
			// selection to APN (type 1) and saves it, and a tap while already selected opens the
			// system APN settings.
			if(!apnBadge.isShown())
			{
				ipSecBadge.hide();
				apnBadge.setText("已选择");
				apnBadge.show();
				AppConfig.selectedNetworkType = 1;
				AppConfig.saveSettings(this);
				Toast.makeText(this, "再次点击打开APN", Toast.LENGTH_LONG).show();
			}
			else
			{
			   Intent intent = new Intent();  
               intent.setAction("android.settings.APN_SETTINGS");  
               startActivityForResult(intent, 110);
			}
		}
		else if(v.getId()==R.id.ipSecButton)
		{
			// This is the same two-tap scheme for IPSec/VPN, using type 2 and request code 111.
			if(!ipSecBadge.isShown())
			{
				apnBadge.hide();
				ipSecBadge.setText("已选择");
				ipSecBadge.show();
				AppConfig.selectedNetworkType = 2;
				AppConfig.saveSettings(this);
				Toast.makeText(this, "再次点击打开VPN/IPSec", Toast.LENGTH_LONG).show();
			}
			else
			{
			   Intent intent = new Intent(); 
               intent.setAction("android.net.vpn.SETTINGS");  
               startActivityForResult(intent, 111);
			}
		}
		else if(v.getId()==R.id.selectButton)
		{
			if(AppConfig.selectedNetworkType==1)
			{
				
			}
			else if(AppConfig.selectedNetworkType==2)
			{
				
			}
			
			// Only an exactly empty host is rejected; the dialog appears and the screen stays
			// open.
			if(hostEdit.getText().toString().equals(""))
				this.showMessage("服务器地址不正确");
			else
			{
				// An empty port is written back into the field as "80", so the read below stores
				// "80".
				if(portEdit.getText().toString().equals(""))
					portEdit.setText("80");
				
				AppConfig.openNetwork = networkCheckBox.isChecked();
				AppConfig.serverHost = hostEdit.getText().toString();
				AppConfig.serverPort = portEdit.getText().toString();
				
				AppConfig.saveSettings(this);
				// RESULT_OK tells the caller that the settings were saved before the screen
				// closed.
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

      @Override
      public void onCreate(Bundle savedInstanceState) 
      {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.appconfig);
	    
	    initViews();
	    bindListeners();
      }
}
