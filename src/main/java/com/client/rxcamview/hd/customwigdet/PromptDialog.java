/*
 * Shows a two-button confirmation dialog built from prompt_dialog, in a wrap-content window that
 * ignores outside touches. Each constructor goes through an init overload that sets the content
 * view before initView finds the text views and wires the buttons. OK either posts a Message to
 * the caller's Handler carrying cmdType, position and flag, or, for the alarm constructor,
 * broadcasts a local PLAY_ALARM_VIDEO intent with the device name, channel and alarm index. Both
 * paths then dismiss; cancel only dismisses.
 */
package com.client.rxcamview.hd.customwigdet;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.gc.materialdesign.views.ButtonIconText;

public class PromptDialog extends Dialog{

	private TextView mTitleTextView;
	private TextView mMsgTextView;
	
	private ButtonIconText mCancelBtn;
	private ButtonIconText mOkBtn;
	
	private int cmdType;
	private int position;
	/**
	 * Sent as msg.obj, boxed to Boolean. It stays false unless setDialogInfo changes it.
	 */
	private boolean flag = false;
	private Handler mHandler;
	
	private Context mContext;
	private String mDeviceName;
	private int mChannel;
	private int mIndex;
    /**
     * Chooses the OK path. It is true only through the String-based constructor, which also stores
     * the context that the broadcast needs.
     */
    private boolean isAlarmDialog = false;
    
	/**
	 * Starts with empty texts and no handler, so OK only dismisses until setDialogInfo supplies a
	 * handler.
	 */
	public PromptDialog(Context context) {
		super(context, R.style.updatepasswdDialog);
		init(context);
	}
	
	/**
	 * position becomes msg.arg1 when OK is pressed.
	 */
	public PromptDialog(Context context, int position, Handler handler, int title, int msg, int cmdType) {
		super(context, R.style.updatepasswdDialog);
		this.position = position;
		this.cmdType = cmdType;
		isAlarmDialog = false;
		init(context, handler, title, msg);
	}
	
	public PromptDialog(Context context, Handler handler, int title, int msg, int cmdType) {
		super(context, R.style.updatepasswdDialog);
		this.mHandler = handler;
		this.cmdType = cmdType;
		isAlarmDialog = false;
		init(context, handler, title, msg);
	}
	
	/**
	 * mContext is set only here. The broadcast on OK needs it, while the Handler path does not.
	 */
	public PromptDialog(Context context, String title, String message, String deviceName, int channel, int index) {
		super(context,R.style.updatepasswdDialog);
		mDeviceName = deviceName;
		mChannel = channel;
		mIndex = index;
        isAlarmDialog = true;
        mContext = context;
		init(title, message);
	}
	
	private void init(String title, String message){
	    // The content view must be set before initView, since findViewById returns nothing until
	    // then.
	    setContentView(R.layout.prompt_dialog);
    	initView(title, message);
    	setCanceledOnTouchOutside(false);
    	WindowManager.LayoutParams params = getWindow().getAttributes();
    	params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    	params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	getWindow().setAttributes(params);
	}
	
	private void init(Context context, Handler handler, int title, int msg){
		mHandler = handler;
    	setContentView(R.layout.prompt_dialog);
    	initView(title, msg);
    	setCanceledOnTouchOutside(false);
    	WindowManager.LayoutParams params = getWindow().getAttributes();
    	params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    	params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	getWindow().setAttributes(params);
	}
	
	private void init(Context context){
    	setContentView(R.layout.prompt_dialog);
    	initView("", "");
    	setCanceledOnTouchOutside(false);
    	WindowManager.LayoutParams params = getWindow().getAttributes();
    	params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    	params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	getWindow().setAttributes(params);
	}
	
	@Override
	public void show(){
		
		// Repeated calls while the dialog is visible do not call super.show again.
		if (!isShowing()) {
			super.show();
		}
	}
	
	/**
	 * This overload passes title and msg to setText as string resource ids.
	 */
	private void initView(int title, int msg){
		mTitleTextView = (TextView) findViewById(R.id.prompt_dialog_title);
		mTitleTextView.setText(title);
		
		mMsgTextView = (TextView) findViewById(R.id.prompt_dialog_msg);
		mMsgTextView.setText(msg);
		
		initBtn();
	}
	
	private void initView(String title, String message){
		mTitleTextView = (TextView) findViewById(R.id.prompt_dialog_title);
		mTitleTextView.setText(title);
		
		mMsgTextView = (TextView) findViewById(R.id.prompt_dialog_msg);
		mMsgTextView.setText(message);
		initBtn();
	}
	
	private void initBtn(){
		mOkBtn = (ButtonIconText) findViewById(R.id.delete_device_ok);
		mCancelBtn = (ButtonIconText) findViewById(R.id.delete_device_cancel);
		
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		 mOkBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no handler, the non-alarm path sends nothing and only dismisses.
				if (!isAlarmDialog) {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = cmdType;
						msg.arg1 = position;
						msg.obj = flag;
						mHandler.sendMessage(msg);
					}
				}else{
                Intent intent = new Intent();
                intent.setAction("com.raysharp.intent.action.PLAY_ALARM_VIDEO");
                Bundle bundle = new Bundle();
                bundle.putBoolean("push", true);
                bundle.putString("devicename", mDeviceName);
                bundle.putInt("channel", mChannel);
                bundle.putInt("alarmindex", mIndex);
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				}
				dismiss();
			}
		});
	}

	/**
	 * Works only after construction, because it writes to views that initView has already found.
	 * position is set to the message resource id, so msg.arg1 then carries that id.
	 */
	public void setDialogInfo(int title, int msg, int ok, int cancel, int cmdType, boolean flag, Handler handler){
		mTitleTextView.setText(title);
		mMsgTextView.setText(msg);
		mOkBtn.getTextView().setText(ok);
		mCancelBtn.getTextView().setText(cancel);
		this.position = msg;
		this.cmdType = cmdType;
		this.flag = flag;
		this.mHandler = handler;
	}
}
