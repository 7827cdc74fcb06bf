/*
 * Full-screen popup that records a voice clip into an .amr file named by its start time, shows a
 * volume meter and time text, and hands the bytes to the parent page. startRecord attaches the
 * popup and starts the recorder, the 300 ms amplitude poll and a CountdownThread. Finishing stops
 * them and sends the clip; cancelling stops them and deletes the file. The package's runnables and
 * listeners read and write its package-private fields directly.
 */
package com.app.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellario.cloud.shiancha.R;

public class VoiceRecordPopup extends BasePage {
	CountdownThread			recordTask;
	private long			endTime;
	View				anchorView;
	private ImageView		statusIcon;
	private ImageView		micIcon;
	Handler			handler;
	private boolean		pendingRecord;
	LinearLayout			tooShortLayout;
	LinearLayout			recordingLayout;
	/**
	 * Set to 2 by startRecord and back to 1 by finishRecord and by cancel.
	 */
	int				recordState;
	/**
	 * Set by finishRecord and cleared 500 ms later; while it is set, the delayed
	 * ShowRecordingRunnable leaves the recording hint hidden.
	 */
	boolean				recordTooShort;
	private TextView	cancelText;
	private LinearLayout	deleteLayout;
	private Runnable		resetRunnable;
	private TextView	timeText;
	private TextView	overText;
	private ImageView		volumeImage;
	long				maxDuration;
	String				recordFileName;
	long				startTime;
	byte[]				voiceData;
	VoiceRecorder	recorder;
	Runnable			pollRunnable;
	LinearLayout			loadingLayout;
	int				voiceSeconds;

	public VoiceRecordPopup(Activity activity, BasePage page, View recordButton) {
		super(activity, page);
		this.handler = new Handler();
		this.pendingRecord = false;
		this.recordState = 1;
		this.recordTooShort = false;
		this.maxDuration = 120;
		this.resetRunnable = new CancelPollRunnable(this);
		this.pollRunnable = new AmplitudePollRunnable(this);
		this.anchorView = recordButton;
		this.initViews();
	}

	void setVolumeLevel(double vol) {
		// The amplitude is truncated to int and each image covers two values, e.g. 5.8 becomes 5
		// and shows amp3; 12 and above, or any negative value, show amp7.
		switch((int) vol) {
		case 0:
		case 1: {
			this.volumeImage.setImageResource(R.drawable.amp1);
			break;
		}
		case 2:
		case 3: {
			this.volumeImage.setImageResource(R.drawable.amp2);
			break;
		}
		case 4:
		case 5: {
			this.volumeImage.setImageResource(R.drawable.amp3);
			break;
		}
		case 6:
		case 7: {
			this.volumeImage.setImageResource(R.drawable.amp4);
			break;
		}
		case 8:
		case 9: {
			this.volumeImage.setImageResource(R.drawable.amp5);
			break;
		}
		case 10:
		case 11: {
			this.volumeImage.setImageResource(R.drawable.amp6);
			break;
		}
		default: {
			this.volumeImage.setImageResource(R.drawable.amp7);
		}
		}
	}

	private void startRecording(String fileName) {
		this.recorder.startRecording(fileName);
		// The first amplitude poll runs after 300 ms, and each poll reposts itself at the same
		// interval until resetRecording removes it.
		this.handler.postDelayed(this.pollRunnable, 300);
	}

	private void initViews() {
		View view = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.voice_rcd_hint_window2, null);
		this.rootView = view;
		TextView timeView = (TextView) this.findView(R.id.timeText);
		this.timeText = timeView;
		timeView.setText("");
		this.volumeImage = (ImageView) this.findView(R.id.volume);
		this.micIcon = (ImageView) this.findView(R.id.img1);
		this.statusIcon = (ImageView) this.findView(R.id.sc_img1);
		this.deleteLayout = (LinearLayout) this.findView(R.id.del_re);
		this.recordingLayout = (LinearLayout) this.findView(R.id.voice_rcd_hint_rcding);
		this.loadingLayout = (LinearLayout) this.findView(R.id.voice_rcd_hint_loading);
		this.tooShortLayout = (LinearLayout) this.findView(R.id.voice_rcd_hint_tooshort);
		this.recorder = new VoiceRecorder();
		TextView overView = (TextView) this.findView(R.id.overButton);
		this.overText = overView;
		TextView cancelView = (TextView) this.findView(R.id.cancelButton);
		this.cancelText = cancelView;
		OverButtonListener overListener = new OverButtonListener(this);
		overView.setOnClickListener(overListener);
		CancelRecordListener cancelListener = new CancelRecordListener(this);
		cancelView.setOnClickListener(cancelListener);
		EmptyClickListener emptyListener = new EmptyClickListener(this);
		view.setOnClickListener(emptyListener);
	}

	final void resetRecording() {
		try {
			// Removing both callbacks first stops the repeating poll; any exception from these
			// steps is ignored, so the countdown below is still stopped.
			this.handler.removeCallbacks(this.resetRunnable);
			this.handler.removeCallbacks(this.pollRunnable);
			this.recorder.stopRecording();
			this.volumeImage.setImageResource(R.drawable.amp1);
		} catch(Exception e) {
		}

		if(this.recordTask != null) {
			this.recordTask.requestStop();
		}
	}

	private void sendVoice(int voiceTime) {
		this.voiceSeconds = voiceTime;
		this.voiceData = this.recorder.readRecording();
		// A null or empty buffer means nothing was captured, so an error naming the app's record
		// permission is shown instead of a message.
		if(this.voiceData == null || this.voiceData.length <= 0) {
			parent.showErrorMessage("录音不成功，请检查一下" + AppConfig.appName + "的录音权限");
		} else {
			Message msg = new Message();
			// The parent receives what -10, with the bytes under voice and the length in whole
			// seconds under voiceTime.
			msg.what = -10;
			Bundle bundle = new Bundle();
			bundle.putByteArray("voice", this.voiceData);
			bundle.putInt("voiceTime", this.voiceSeconds);
			msg.setData(bundle);
			parent.sendMessage(msg);
		}
	}

	public void startRecord() {
		this.hideKeyboard();
		this.anchorView.setSelected(true);
		this.attachToGroup(((ViewGroup) parent.getPreparedView()));
		this.handler.postDelayed(new ShowRecordingRunnable(this), 300);
		this.startTime = System.currentTimeMillis();
		String fileName = this.startTime + ".amr";
		this.recordFileName = fileName;
		this.startRecording(fileName);
		this.recordState = 2;
		// An earlier CountdownThread is asked to stop before the field is overwritten and its
		// reference is lost.
		if(this.recordTask != null) {
			this.recordTask.requestStop();
		}

		CountdownThread task = new CountdownThread(this);
		this.recordTask = task;
		task.start();
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// Message -10 carries the time text in obj; -12 ends the recording as if the finish button
		// had been pressed.
		if(message.what == -10) {
			this.timeText.setText(((String) message.obj));
		} else if(message.what == -12) {
			this.finishRecord();
		}
	}

	public void finishRecord() {
		anchorView.setSelected(false);
		this.resetRecording();
		this.endTime = System.currentTimeMillis();
		this.recordState = 1;
		// The duration is truncated to whole seconds, e.g. 2999 ms gives 2.
		long duration = this.endTime - this.startTime;
		int seconds = ((int) (duration / 1000));
		// This is set on every finish, so the delayed HideTooShortRunnable always runs and
		// dismisses the popup after 500 ms.
		this.recordTooShort = true;
		handler.postDelayed(new HideTooShortRunnable(this), 500);
		this.sendVoice(seconds);
	}

}
