/*
 * Binds ConfLiveData records to one name field and two check boxes, and fetches and saves the
 * whole channel list through SCDevice's live parameter calls.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;

import com.client.rxcamview.R;
import com.client.rxcamview.viewdata.ConfLiveData;

import java.util.ArrayList;

/**
 * Live view settings of a DVR, per channel: the channel name, and whether the picture shows the
 * name and the time. Copying to other channels copies the two switches, not the name.
 */
public class ConfLiveLayout extends ConfChannelBaseLayout<ConfLiveData> {
	private static final String TAG = ConfLiveLayout.class.getSimpleName();

	private EditText mChannelNameEditText;
	private CheckBox mShowNameCheckBox;
	private CheckBox mShowTimeCheckBox;

	public ConfLiveLayout(Context context, Handler handler) {
		super(context, handler, R.layout.conf_live);
		mChannelNameEditText = (EditText) findViewById(R.id.conf_live_channel_name_edittext);
		mShowNameCheckBox = (CheckBox) findViewById(R.id.conf_live_show_name_checkbox);
		mShowTimeCheckBox = (CheckBox) findViewById(R.id.conf_live_show_time_checkbox);
	}

	@Override
	protected ArrayList<ConfLiveData> getParameter(int dvrId) {
		// Runs on the base class's worker thread; a null return is shown as a refresh failure.
		return mScDevice.getLiveParameter(dvrId);
	}

	@Override
	protected int setParameter(int dvrId, ArrayList<ConfLiveData> all) {
		// Returned unchanged; the base class treats > 0 as saved.
		return mScDevice.setLiveParameter(dvrId, all);
	}

	@Override
	protected void showData(ConfLiveData data) {
		mChannelNameEditText.setText(data.getChannelName());
		mShowNameCheckBox.setChecked(data.isShowName());
		mShowTimeCheckBox.setChecked(data.isShowTime());
	}

	@Override
	protected void storeData(ConfLiveData data) {
		// Trimmed, so leading and trailing spaces are not stored.
		data.setChannelName(mChannelNameEditText.getText().toString().trim());
		data.setShowName(mShowNameCheckBox.isChecked());
		data.setShowTime(mShowTimeCheckBox.isChecked());
	}

	@Override
	protected void copyData(ConfLiveData from, ConfLiveData to) {
		// The target keeps its own channel name.
		to.setShowName(from.isShowName());
		to.setShowTime(from.isShowTime());
	}

	@Override
	protected int getCopyFlag() {
		// A string resource id doubles as the copy flag.
		return R.string.lable_preview_set;
	}
}
