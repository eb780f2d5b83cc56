/*
 * Records voice notes with MediaRecorder and plays them with MediaPlayer, keeping at most one of
 * the two active. Every start first calls stop, which ends recording and then playback, so the
 * state only moves between idle and a single busy state. setState reports a change only when the
 * value differs, while delete always reports idle. Errors go to onError and leave the state where
 * stop set it. mSampleFile is shared: recording replaces it, setVoiceFile sets it, and playback
 * reads it.
 */
package com.alnelix.android.gw.tab.keyphone;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.alnelix.android.gw.tab.GroupwareTabApp;

import java.io.File;
import java.io.IOException;

/**
 * 음성 쪽지 녹음기/재생기. 상태: 0 대기, 1 녹음 중, 2 재생 중. 상태가 바뀔 때와 오류가 날 때 리스너에 알린다.
 * 녹음은 DOWNLOAD_CACHE_DIR 의 새 파일("keyphone_*" + 확장자)에, 재생은 setVoiceFile 로 정한 파일(없으면 녹음한 파일)을 쓴다.
 */
public class KeyphoneRecorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public static final int IDLE_STATE = 0;
	public static final int RECORDING_STATE = 1;
	public static final int PLAYING_STATE = 2;

	public static final int STORAGE_ACCESS_ERROR = 1;
	public static final int INTERNAL_ERROR = 2;

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onError(int error);
	}

	private OnStateChangedListener mListener;
	private int mState = IDLE_STATE;
	private File mSampleFile;
	/** 녹음/재생 길이 (초) */
	private int mSampleLength;
	/** 녹음/재생을 시작한 때 (ms) */
	private long mSampleStart;
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mListener = listener;
	}

	public int state() {
		return mState;
	}

	/** 진행 중인 녹음/재생의 경과 초, 대기 중이면 0 */
	public int progress() {
		// Uses wall-clock time since mSampleStart, truncated to whole seconds; for example, 2,900
		// ms after the start gives 2.
		return mState == IDLE_STATE ? 0 : (int) ((System.currentTimeMillis() - mSampleStart) / 1000);
	}

	/** 마지막 녹음/재생 파일의 길이 (초) */
	public int sampleLength() {
		return mSampleLength;
	}

	public File sampleFile() {
		return mSampleFile;
	}

	/** 재생할 파일을 정한다 (진행 중인 재생은 그대로 둔다). */
	public void setVoiceFile(File file) {
		// The length is reset to 0 until the next playback reads the real duration from the
		// player.
		mSampleFile = file;
		mSampleLength = 0;
	}

	/** 녹음 중 마지막 호출 이후의 최대 진폭, 녹음 중이 아니면 0 */
	public int getMaxAmplitude() {
		// Checks the state so that mRecorder, which is null when idle, is only called while
		// recording.
		return mState == RECORDING_STATE ? mRecorder.getMaxAmplitude() : 0;
	}

	/** 녹음한 파일을 지운다. */
	public void delete() {
		// Stopping first closes the recorder or player before its file is removed.
		stop();
		if (mSampleFile != null)
			mSampleFile.delete();
		mSampleFile = null;
		mSampleLength = 0;
		// Called directly rather than through setState, so the listener hears idle even when the
		// state was already idle.
		signalStateChanged(IDLE_STATE);
	}

	public void startRecording(int outputFormat, String extension, Context context) {
		// stop ends any recording or playback. mSampleFile is then replaced by a new file, and the
		// previous file is left on disk.
		stop();
		try {
			File dir = new File(GroupwareTabApp.DOWNLOAD_CACHE_DIR);
			// The mkdirs result is ignored; if the directory still does not exist, createTempFile
			// throws and STORAGE_ACCESS_ERROR is reported.
			dir.mkdirs();
			mSampleFile = File.createTempFile("keyphone_", extension, dir);
		} catch (IOException e) {
			setError(STORAGE_ACCESS_ERROR);
			return;
		}
		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, format, encoder, output file, then prepare
			// and start. Any failure releases the recorder and reports INTERNAL_ERROR, and the
			// state stays idle.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(outputFormat);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mSampleFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
			setError(INTERNAL_ERROR);
			return;
		}
		// Taken only after start succeeds, so progress and the saved length measure actual
		// recording time.
		mSampleStart = System.currentTimeMillis();
		setState(RECORDING_STATE);
	}

	private void stopRecording() {
		if (mRecorder == null)
			return;
		try {
			// stop throws when nothing was written, as the note below says; the recorder is
			// released afterwards either way.
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 시작 직후 멈추면 파일에 쓴 것이 없다.
		}
		mRecorder.release();
		mRecorder = null;
		// The length comes from wall-clock time, truncated, so a 3.7 s recording is stored as 3.
		mSampleLength = (int) ((System.currentTimeMillis() - mSampleStart) / 1000);
		setState(IDLE_STATE);
	}

	public void startPlayback() {
		stop();
		mPlayer = new MediaPlayer();
		try {
			// mSampleFile must first be set by a recording or by setVoiceFile. A null file throws
			// here and is reported as STORAGE_ACCESS_ERROR.
			mPlayer.setDataSource(mSampleFile.getAbsolutePath());
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.prepare();
			// getDuration gives milliseconds, so 4,500 becomes 4 seconds. It is read before start,
			// so sampleLength is ready as soon as playback begins.
			mSampleLength = mPlayer.getDuration() / 1000;
			mPlayer.start();
		} catch (Exception e) {
			mPlayer.release();
			mPlayer = null;
			setError(STORAGE_ACCESS_ERROR);
			return;
		}
		mSampleStart = System.currentTimeMillis();
		setState(PLAYING_STATE);
	}

	public void stopPlayback() {
		if (mPlayer == null)
			return;
		// Also reached from onCompletion and onError, through stop.
		mPlayer.stop();
		mPlayer.release();
		mPlayer = null;
		setState(IDLE_STATE);
	}

	public void stop() {
		stopRecording();
		stopPlayback();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The end of playback closes the player and reports idle through stopPlayback.
		stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true tells MediaPlayer the error was handled, so onCompletion is not called as
		// well.
		stop();
		setError(STORAGE_ACCESS_ERROR);
		return true;
	}

	private void setState(int state) {
		if (state == mState)
			return;
		mState = state;
		signalStateChanged(mState);
	}

	private void signalStateChanged(int state) {
		if (mListener != null)
			mListener.onStateChanged(state);
	}

	private void setError(int error) {
		if (mListener != null)
			mListener.onError(error);
	}
}
