/*
 * Plays mono 16-bit PCM through a streaming AudioTrack. The constructor builds the track at 8000
 * Hz, because init falls back to that rate for zero or -1 arguments. Later init calls are ignored
 * while isinit is true. stop halts and flushes the track but keeps it; destroy releases it and
 * lets init build a new one.
 */
package com.client.rxcamview.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.LinkedList;

public class AudioPlayer {
	private static final String TAG = AudioPlayer.class.getSimpleName();
	
	private AudioTrack audioTrack = null;
	int i = 0;
	private boolean isinit = false;
	private boolean isLooping = true;
	private byte[] lock = new byte[0];

	private LinkedList<byte[]> audioDataList = new LinkedList<byte[]>();

	public AudioPlayer() {
		init(0, 0, 0);
		Log.v(TAG, "audio init");
	}

	public void init(int sampleRate, int chanelConfig, int bits) {

		// Only sampleRate is replaced; chanelConfig and bits are used just for this check, and the
		// track is always mono 16-bit, so init(0, 0, 0) yields 8000 Hz.
		if (sampleRate == 0 || bits == 0 || bits == -1 || sampleRate == -1
				|| chanelConfig == -1) {
			Log.v(TAG, "AudioTrack param is error");
			sampleRate = 8000;
		}

		if (!isinit) {
			int size = AudioTrack.getMinBufferSize(sampleRate,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// Ten times the platform minimum gives the stream room to absorb uneven arrival of
			// network buffers.
			int BufferSize = 10 * size;
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
					BufferSize, AudioTrack.MODE_STREAM);
			isinit = true;

		} else {
			Log.v(TAG, "audioTrack is inited");
		}
	}

	public boolean isAudioPlayerInit(){
		return isinit;		
	}
	
	
	public void write(byte[] buffer) {
		if (audioTrack != null) {
			// play() runs on every write but only starts the track when it is not already playing;
			// it requires audioTrack to be non-null, which the check above ensures.
			play();

			synchronized (lock) {
				// Each buffer is added and then polled straight away, so the list holds at most
				// one entry and data reaches the track in call order; the blocking stream write
				// may wait for room while holding lock.
				audioDataList.add(buffer);

				if (!audioDataList.isEmpty()) {
					byte[] dataFirst = audioDataList.poll();
					audioTrack.write(dataFirst, 0, dataFirst.length);
				}
			}
		}
	}

	public void play() {
		if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			audioTrack.play();
		}

	}

	private void pause() {
		if (audioTrack != null && !(audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)) {
			audioTrack.pause();
			audioTrack.flush();
		}

	}

	public void stop() {
		if (audioTrack != null && !(audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED)) {
			synchronized (lock) {
				audioDataList.clear();
			}

			// Pausing and flushing before stop discards queued audio, so playback ends at once
			// instead of draining what was buffered.
			audioTrack.pause();
			audioTrack.flush();
			audioTrack.stop();
		}
	}

	public void destroy() {
		if (audioTrack != null) {
			try {
				isLooping = false;
				synchronized (lock) {
					audioDataList.clear();
					lock.notify();
				}
				// Resetting isinit lets a later init call create a new AudioTrack.
				isinit = false;
				audioTrack.stop();
			} catch (Exception e) {
			}
			// release runs outside the try, so the track is freed even if stop throws.
			audioTrack.release();
			audioTrack = null;
		}
	}
}
