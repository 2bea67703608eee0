/*
 * Lazily created singleton that forwards local-file playback commands to the MobileAPI instance
 * and returns its result codes unchanged.
 */
package com.client.rxcamview.media;

import com.client.rxcamview.MobileAPI;
import com.client.rxcamview.network.DataReceiverInterface;

import java.util.ArrayList;

public class SCMediaPlayer {
	private static SCMediaPlayer scMediaPlayer = null;
	public MobileAPI mobileApi = null;
	private DataReceiverInterface updater = null;
	
	/**
	 * The constructor is public, so instances beyond the singleton can exist; each one takes the
	 * shared MobileAPI.getInstance().
	 */
	public SCMediaPlayer(){
		if(mobileApi == null){
			mobileApi = MobileAPI.getInstance();
		}
	}
	public synchronized static SCMediaPlayer getInstance(){
		if (scMediaPlayer == null){
			scMediaPlayer = new SCMediaPlayer();
		}
		return scMediaPlayer;
	}




	public void setDataUpdater(DataReceiverInterface updater) {
		// Only the first non-null updater is kept; later calls ignore their argument and register
		// the stored one with mobileApi again.
		if(this.updater == null){
			this.updater = updater;
		}

		if(this.updater != null){
			mobileApi.setDataUpdater(this.updater);
		}else{
			// Reached only while no updater has been stored and the argument is null.
			System.err.println("DataReceiverInterface is null");
		}
	}


	public int localStart(String file_path) {
		return mobileApi.localStart(file_path);
	}

	public int localPlayPause() {
		return mobileApi.localPause();
	}

	public int localPlayResume() {
		return mobileApi.localResume();
	}

	public int localPlayStep() {
		return mobileApi.localStep();
	}

	public void localPlayMute(int is_mute){
		mobileApi.localPlayMute(is_mute);
	}

	public int localPlayFF(int multiple) {
		return mobileApi.localPlayFF(multiple);
	}

	public int localSeek(long reset_time_off){
		return mobileApi.localSeek(reset_time_off);
	}

	public ArrayList<Long> getLocalRange() {
		return mobileApi.getLocalRange();
	}	


	public long getLocalTime() {
		return mobileApi.getLocalTime();
	}

	public int localStop() {
		// Audio output is stopped before local playback so sound ends together with the stream.
		mobileApi.audioStop();
		return mobileApi.localStop();
	}

}
