/*
 * Toggles two-way talk with a device. Starting asks the device to open a talk session for the DVR
 * id and posts a failure message if it returns -1. On success it sets the talking flag, posts a
 * button-image message with arg1 1, opens the microphone at 8000 Hz, and starts a thread that
 * streams buffers to the device until the flag clears. Stopping clears the flag, posts arg1 0,
 * mutes and closes the device session, and releases the recorder.
 */
package com.client.rxcamview.mediamanager;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.Message;

import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.network.SCDevice;

public class DualTalkManager {
	private static final String TAG = DualTalkManager.class.getSimpleName();
	public static DualTalkManager mLiveDualTalkManager;
	private AudioRecord audioRecord;

	private int recBufSize = 960;
	private int sampleRateInHz = 8000;
	private int channelConfig = 2;
	private int encodingBitrate = 2;

	private Handler mHandler;
	private Context mContext;
	private SCDevice mScDevice;

	/**
	 * volatile so the recording thread sees the stop and leaves its loop.
	 */
	private volatile boolean isDuakTalking = false;

	private Thread threadRecord;
	private int dvrId;

	public static DualTalkManager getInstance() {
		if (mLiveDualTalkManager == null) {
			mLiveDualTalkManager = new DualTalkManager();
		}
		return mLiveDualTalkManager;
	}

	public void init(Handler mHandler, Context mContext, SCDevice mSCDevice) {
		this.mHandler = mHandler;
		this.mContext = mContext;
		this.mScDevice = mSCDevice;
	}

	public void doDualtalk(int DvrId) {
		// Stored before the branch so resetDualTalker can stop the session later without being
		// given the id.
		this.dvrId = DvrId;
		if (!isDuakTalking) {
			startDualtalk(DvrId);
		} else {
			stopDualtalk(DvrId);
		}
	}

	private void startDualtalk(final int DvrId) {
		if (mScDevice.startDualTalk(DvrId) == -1) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = Intents.ACTION_DUALTALK_FAIL_CONNECT;
				msg.arg1 = 1;
				msg.arg2 = 1;
				mHandler.sendMessage(msg);
			}
		} else {
			isDuakTalking = true;

			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = Intents.ACTION_SET_SOUND_DUALTALK_BTN_IMAGE;
				msg.arg1 = 1;
				msg.arg2 = 1;
				mHandler.sendMessage(msg);
			}

			recBufSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, encodingBitrate);
			// The platform minimum is raised to at least 960 bytes, so each read and send carries
			// at least 960 bytes.
			if (recBufSize < 960) {
				recBufSize = 960;
			}
			audioRecord = new AudioRecord(AudioSource.MIC, sampleRateInHz, channelConfig, encodingBitrate, recBufSize);

			audioRecord.startRecording();
			// The thread reads through this local copy, so stopDualtalk nulling the field does not
			// change which recorder the loop uses.
			final AudioRecord recorder = audioRecord;

			// Reads microphone data and forwards it to the device while talking is active
			threadRecord = new Thread(new Runnable() {
				@Override
				public void run() {
					byte[] byteBuffer = new byte[recBufSize];
					while (isDuakTalking) {
						int r = recorder.read(byteBuffer, 0, byteBuffer.length);

						// r is the count returned by read and is passed as the length of valid
						// bytes in byteBuffer.
						mScDevice.sendRecordData(byteBuffer, r, DvrId);

					}
				}
			});
			threadRecord.start();

		}
	}

	public void stopDualtalk(int DvrId) {
		// Clearing the flag first ends the thread's loop after its current read.
		isDuakTalking = false;
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = Intents.ACTION_SET_SOUND_DUALTALK_BTN_IMAGE;
			msg.arg1 = 0;
			msg.arg2 = 0;
			mHandler.sendMessage(msg);
		}

		mScDevice.liveMute(DvrId, 0, -1);
		mScDevice.stopDualTalk(DvrId);

		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
			threadRecord = null;
		}
	}

	/**
	 * Does nothing when not talking; otherwise it stops the session for the last id passed to
	 * doDualtalk.
	 */
	public void resetDualTalker() {
		if (isDuakTalking) {
			stopDualtalk(dvrId);
		}
	}


	public boolean isDuakTalking() {
		return isDuakTalking;
	}

	/**
	 * Changes only the flag; it neither opens nor closes the device session or the recorder,
	 * though setting false ends the recording loop.
	 */
	public void setDuakTalking(boolean isDuakTalking) {
		this.isDuakTalking = isDuakTalking;
	}

}
