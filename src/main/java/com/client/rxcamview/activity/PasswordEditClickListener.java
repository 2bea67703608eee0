/*
 * Click action placed on the status text after a device reports it needs a new password. It opens
 * UpdatePasswdActivity with the current device's id and name, and asks for
 * Intents.UPDATE_PASSWORD, whose result DeviceAddActivity.onActivityResult stores before logging
 * in again.
 */
package com.client.rxcamview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.client.rxcamview.customwidget.Intents;

class PasswordEditClickListener implements View.OnClickListener {

	final DeviceAddActivity deviceAddActivity;

	PasswordEditClickListener(DeviceAddActivity deviceAddActivity) {

		this.deviceAddActivity = deviceAddActivity;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(deviceAddActivity, UpdatePasswdActivity.class);
		// 创建Bundle对象
		Bundle bundle = new Bundle();
		// The id and name are read when the text is tapped, not when the listener was created.
		bundle.putInt("dvrId", deviceAddActivity.mCurrDevice.getDvrId());
		bundle.putInt("pwdReqCode", Intents.UPDATE_PASSWORD);
		bundle.putInt("playReqCode", 0);
		bundle.putString("devicename", deviceAddActivity.mCurrDevice.getDeviceName());
		bundle.putInt("channel", 0);
		intent.putExtras(bundle);
		deviceAddActivity.startActivityForResult(intent,
				Intents.UPDATE_PASSWORD);
	}

}
