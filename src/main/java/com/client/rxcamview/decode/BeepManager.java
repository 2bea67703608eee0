/*
 * Plays a short beep tone on the media stream, but only if beeping was enabled at construction and
 * the ringer was in normal mode at the last updatePrefs. updatePrefs must run before
 * playBeepSoundAndVibrate, because it sets playBeep and creates the ToneGenerator; close releases
 * the generator, and the next updatePrefs creates a new one.
 */
package com.client.rxcamview.decode;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short beep after a scan or a snapshot, only in normal ringer mode.
 */
public final class BeepManager {

	private static final String TAG = BeepManager.class.getSimpleName();

	private static final int BEEP_DURATION_MS = 150;

	private final Activity activity;
	private final boolean beepEnabled;
	private boolean playBeep;
	private ToneGenerator toneGenerator;

	public BeepManager(Activity activity, boolean beepEnabled) {
		this.activity = activity;
		this.beepEnabled = beepEnabled;
	}

	public void updatePrefs() {
		AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Recomputed on each call, so ringer changes apply from the next updatePrefs; in silent
		// mode this is false and no generator is made.
		playBeep = beepEnabled && audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		// The null check keeps a single generator across repeated updatePrefs calls.
		if (playBeep && toneGenerator == null) {
			// 音量键调节媒体音量
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
		}
	}

	public void playBeepSoundAndVibrate() {
		// Only a tone is played; nothing here vibrates.
		if (playBeep && toneGenerator != null) {
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
		}
	}

	public void close() {
		// A second close finds null and does nothing.
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}
}
