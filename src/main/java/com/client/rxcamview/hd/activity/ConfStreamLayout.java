/*
 * Maps one ChannelParam at a time onto four widgets for the base layout, and fetches or saves the
 * channel list through SCDevice for the stream type currently held. The resolution spinner's
 * position is the ResolutionMode ordinal and the frame-rate spinner's position is the rate minus
 * one, so showData and storeData convert in opposite directions. onResume may switch the stream
 * type before it hands the device name to the base onResume.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.network.ChannelParam;
import com.client.rxcamview.network.ResolutionMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Encoding settings of one stream per channel, as ChannelParam: resolution (the ResolutionMode
 * ordinal), frame rate 1-30, bitrate (kbps) and audio. Copying to other channels copies all four.
 */
public class ConfStreamLayout extends ConfChannelBaseLayout<ChannelParam> {
	private static final String TAG = ConfStreamLayout.class.getSimpleName();
	private static final int MAX_FPS = 30;

	private Spinner mResolutionSpinner;
	private Spinner mFpsSpinner;
	private EditText mBitrateEditText;
	private CheckBox mAudioCheckBox;

	/** Intents.CONF_MAIN_STREAM or CONF_SUB_STREAM. */
	private int mStreamType;

	public ConfStreamLayout(Context context, Handler handler, int streamType) {
		super(context, handler, R.layout.conf_stream);
		mStreamType = streamType;
		mResolutionSpinner = (Spinner) findViewById(R.id.conf_stream_resolution_spinner);
		mFpsSpinner = (Spinner) findViewById(R.id.conf_stream_fps_spinner);
		mBitrateEditText = (EditText) findViewById(R.id.conf_stream_bitrate_edittext);
		mAudioCheckBox = (CheckBox) findViewById(R.id.conf_stream_audio_checkbox);

		List<String> resolutions = new ArrayList<String>();
		for (ResolutionMode mode : ResolutionMode.values()) {
			// Drops the first 7 characters and turns underscores into spaces, so a constant
			// RSMode_X_Y shows as "X Y"; every name needs that prefix, and values() order makes
			// each position equal to the ordinal.
			resolutions.add(mode.name().substring("RSMode_".length()).replace('_', ' '));
		}
		mResolutionSpinner.setAdapter(newSpinnerAdapter(resolutions));
		List<String> fps = new ArrayList<String>();
		for (int i = 1; i <= MAX_FPS; i++) {
			// Entry i-1 is i frames per second.
			fps.add(String.valueOf(i));
		}
		mFpsSpinner.setAdapter(newSpinnerAdapter(fps));
	}

	/** "devicename"; "stream_type" (NVR and IPC) overrides the page's own stream. */
	public void onResume(Bundle data) {
		// Without "stream_type" the current type is kept, such as the sub-stream value fixed by a
		// subclass.
		mStreamType = data.getInt("stream_type", mStreamType);
		onResume(data.getString("devicename"));
	}

	@Override
	protected ArrayList<ChannelParam> getParameter(int dvrId) {
		return mScDevice.getStreamParameter(dvrId, mStreamType);
	}

	@Override
	protected int setParameter(int dvrId, ArrayList<ChannelParam> all) {
		return mScDevice.setStreamParameter(dvrId, mStreamType, all);
	}

	@Override
	protected void showData(ChannelParam data) {
		// The stored byte is used directly as the spinner position.
		mResolutionSpinner.setSelection(data.channelResolution);
		// Clamped to 1-30 before the -1 shift: 0 selects 1 fps and 45 selects 30.
		mFpsSpinner.setSelection(Math.max(1, Math.min(MAX_FPS, data.channelfps)) - 1);
		mBitrateEditText.setText(String.valueOf(data.channelBitrate));
		mAudioCheckBox.setChecked(data.channelaudio != 0);
	}

	@Override
	protected void storeData(ChannelParam data) {
		data.channelResolution = (byte) mResolutionSpinner.getSelectedItemPosition();
		// Position 0 stores 1, which reverses showData's shift.
		data.channelfps = (byte) (mFpsSpinner.getSelectedItemPosition() + 1);
		try {
			// Surrounding spaces are trimmed, so " 512 " stores 512.
			data.channelBitrate = Integer.parseInt(mBitrateEditText.getText().toString().trim());
		} catch (NumberFormatException e) {
			// keeps the bitrate it had
		}
		data.channelaudio = (byte) (mAudioCheckBox.isChecked() ? 1 : 0);
	}

	@Override
	protected void copyData(ChannelParam from, ChannelParam to) {
		// Only these four fields go to the target; its other fields are unchanged.
		to.channelResolution = from.channelResolution;
		to.channelfps = from.channelfps;
		to.channelBitrate = from.channelBitrate;
		to.channelaudio = from.channelaudio;
	}

	@Override
	protected int getCopyFlag() {
		// Any type other than the main stream gets the sub-stream label.
		return mStreamType == Intents.CONF_MAIN_STREAM ? R.string.lable_main_stream : R.string.lable_sub_stream;
	}
}
