/*
 * Runs a camera barcode scanner. onCreate sets up CameraManager, the views and an inactivity
 * timer. onResume opens the camera directly if the preview surface already exists; otherwise it
 * registers for SurfaceHolder callbacks so surfaceCreated opens it. onResume also decides whether
 * to beep and prepares the sound. Opening the camera driver creates the CaptureActivityHandler,
 * and handleDecode routes each result and closes the scanner. onPause stops the handler and closes
 * the driver, and hasSurface tracks the surface across these calls.
 */
package com.sellario.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.zxing.Result;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.google.zxing.decoding.InactivityTimer;
import com.google.zxing.view.ViewfinderView;
import com.sellario.cloud.shiancha.R;
import com.app.common.BeepCompletionListener;
import com.app.common.ZxingCloseListener;

import java.io.IOException;
import java.util.Vector;

public class ZxingCaptureActivity extends Activity implements SurfaceHolder.Callback
{
	  protected CaptureActivityHandler captureHandler;
	  protected ViewfinderView viewfinderView;
	  protected boolean hasSurface;
	  protected Vector decodeFormats;
	  protected String characterSet;
	  protected InactivityTimer inactivityTimer;
	  protected MediaPlayer mediaPlayer;
	  protected boolean playBeep;
	  protected boolean vibrate;
	  protected TextView detailsTitleView;
	  protected ImageView goHomeView;
	  
	  /**
	   * One listener instance is built with this activity and attached to every beep player the
	   * class creates.
	   */
	  protected final MediaPlayer.OnCompletionListener beepCompletionListener = new BeepCompletionListener(this);
	  
	  private void initCamera(SurfaceHolder surfaceHolder)
	  {	
	    try 
	    {
          // An IOException returns quietly with no handler created; a RuntimeException shows a
          // permission hint and closes the scanner.
          CameraManager.get().openDriver(surfaceHolder);
        } 
	    catch (IOException ioe) 
	    {
          return;
        } 
	    catch (RuntimeException e) {
          Toast.makeText(this, "相机无法启机，请检查是否有权限", Toast.LENGTH_LONG).show();
          finish();
          return;
        }
        // A handler is created only when none exists; onPause sets it to null, so each resume with
        // a working camera gets a new one.
        if (captureHandler == null) 
        {
          captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
      }
	
	protected void initViews()
	{
	    viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
	    
	    detailsTitleView = (TextView)this.findViewById(R.id.details_textview_title);
	    detailsTitleView.setText(R.string.scan_title);
	    
	    goHomeView = (ImageView)this.findViewById(R.id.details_imageview_gohome);
	    goHomeView.setOnClickListener(new ZxingCloseListener(this));
	}
	
	/**
	 * A decoded result goes to the page that started the scan (broadcast), else to the product screen
	 * for an EAN/UPC code or the text screen, and then the scanner closes. The bitmap is not used.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode)
	{
	    playBeepAndVibrate();
	    // The format comes from the enum name, for example "EAN_13" or "QR_CODE".
	    String format = rawResult.getBarcodeFormat().toString();
	    // When the "jsApi" extra is true, the result is broadcast only to this app's package, with
	    // its text and format, and no result screen opens.
	    if (getIntent().getBooleanExtra("jsApi", false))
	    {
	      Intent intent = new Intent("Code.Scan.Result.Action").setPackage(getPackageName());
	      intent.putExtra("jsApi", true).putExtra("qr_result", rawResult.getText()).putExtra("format", format);
	      sendBroadcast(intent);
	    }
	    else if (format.matches("EAN_13|EAN_8|UPC_A|UPC_E"))
	      startActivity(new Intent(this, EanScanResultActivity.class).putExtra("code", rawResult.getText()));
	    else
	      startActivity(new Intent(this, CodeScanResultActivity.class).putExtra("text", rawResult.getText()));
	    // The scanner closes after every decode, whichever route was taken.
	    finish();
    }
	
	public ViewfinderView getViewfinderView() 
	{
        return viewfinderView;
    }

    public Handler getCaptureHandler() 
    {
        // The value is null before the camera opens and after onPause.
        return captureHandler;
    }

    public void refreshViewfinder()
    {
        viewfinderView.drawViewfinder();
    }
	
	protected void initBeepSound() 
	{
	    // At most one player is created; nothing is built while beeping is off or a player already
	    // exists.
	    if (playBeep && mediaPlayer == null) 
	    {
          setVolumeControlStream(AudioManager.STREAM_MUSIC);
          mediaPlayer = new MediaPlayer();
          mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
          mediaPlayer.setOnCompletionListener(beepCompletionListener);

          AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
          try 
          {
            // The offset and length are passed because the raw resource occupies only a region of
            // the file behind the descriptor.
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            // Playback uses a tenth of full volume on both channels.
            mediaPlayer.setVolume(0.10f, 0.10f);
            mediaPlayer.prepare();
          } 
          catch (IOException e) 
          {
            // On failure the player is set to null, so playBeepAndVibrate plays no sound.
            mediaPlayer = null;
          }
      }
    }
	
	protected void playBeepAndVibrate() 
	{
	    // A sound plays only when beeping is on and a player was prepared; vibration lasts 200 ms
	    // whenever vibrate is true, which onResume always sets.
	    if (playBeep && mediaPlayer != null)
        {
          mediaPlayer.start();
        }
        if (vibrate) 
        {
          Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
          vibrator.vibrate(200L);
        }
    }

	  @Override
      public void onCreate(Bundle savedInstanceState) 
      {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.qr_code_scan);
	    
	    CameraManager.init(getApplication());
	    initViews();
	    // With hasSurface false, the first onResume waits for surfaceCreated instead of opening
	    // the camera.
	    hasSurface = false;
	    inactivityTimer = new InactivityTimer(this);
      }
	  
	  @Override
	  public void onDestroy() 
	  {
	    // The timer is stopped and the player released before the Activity teardown.
	    inactivityTimer.shutdown();
	    if (mediaPlayer != null) {
	      mediaPlayer.release();
	    }
	    super.onDestroy();
	  }
	  
	  @Override
	  protected void onPause() 
	  {
	    super.onPause();
	    StatService.onPause(this);
	    if (captureHandler != null) 
	    {
	      // The handler is stopped and cleared before the driver closes, so the next initCamera
	      // builds a fresh one.
	      captureHandler.quitSynchronously();
	      captureHandler = null;
        }
        CameraManager.get().closeDriver();
	  }

	  @Override
	  protected void onResume() 
	  {
	    super.onResume();
	    SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) 
        {
          // The surface still exists, so surfaceCreated() won't be called; init the camera here.
          initCamera(surfaceHolder);
        } 
        else 
        {
          // 重新加回callback
          surfaceHolder.addCallback(this);
          // The push-buffers type is needed for camera preview on early Android versions and is
          // ignored on later ones.
          surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Nothing else in this class assigns these two fields, so the handler is always built with
        // null formats and a null character set.
        decodeFormats = null;
        characterSet = null;
        
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off for this session, even if a player
        // already exists.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) 
        {
          playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        
        StatService.onResume(this);
	  }

	  @Override
	  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	  {	
	  }
	  
	  @Override
	  public void surfaceCreated(SurfaceHolder holder)
	  {
		// The guard keeps a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface) 
		{
          hasSurface = true;
          initCamera(holder);
        }
	  }

	  @Override
	  public void surfaceDestroyed(SurfaceHolder holder)
	  {
		 // Clearing the flag makes the next onResume wait for a new surface instead of opening the
		 // camera directly.
		 hasSurface = false;

	  }
}
