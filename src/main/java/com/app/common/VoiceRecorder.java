/*
 * Wraps MediaRecorder for one recording at a time. The order is startRecording, then getAmplitude
 * while recording, then stopRecording, then readRecording for the bytes; filePath is kept after
 * stop so the file can still be read.
 */
package com.app.common;

import android.media.MediaRecorder;

/**
 * Records AMR from the microphone into AppConfig.recorderDir. A recorder that fails to start is
 * dropped, so getAmplitude gives 0 and stopRecording does nothing.
 */
public class VoiceRecorder {
	private MediaRecorder recorder;
	private String filePath;

	public void startRecording(String fileName) {
		// recorderDir already ends with '/', so fileName must be a bare name.
		filePath = AppConfig.recorderDir + fileName;
		try {
			recorder = new MediaRecorder();
			// MediaRecorder needs source, format, encoder and output file set in this order before
			// prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Release frees the native recorder, and clearing the field makes the other methods
			// treat the start as if it never happened.
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * stop throws when nothing was recorded; the recorder is released either way.
	 */
	public void stopRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} finally {
				// Release runs even when stop throws, and that exception still reaches the caller.
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * The peak since the last call on the 0..13 scale of VoiceRecordPopup.setVolumeLevel
	 * (32767 gives 13).
	 */
	public double getAmplitude() {
		if (recorder == null) {
			return 0;
		}
		return recorder.getMaxAmplitude() * 13.0 / 32767;
	}

	/**
	 * The bytes of the last recording, or null when there is no such file.
	 */
	public byte[] readRecording() {
		try {
			// Before any start filePath is null, and that failure is caught the same way as a
			// missing file.
			return FileUtil.readFileBytes(filePath);
		} catch (Exception e) {
			return null;
		}
	}
}
