/*
 * Shows and edits a device's recording schedule, one channel and one weekday at a time. onResume
 * picks the device by the Bundle name, rebuilds the channel and weekday spinners, and starts a
 * background fetch. The fetch result reaches ProcessHandler on the handler's thread, which redraws
 * the HourLayout. Spinner changes redraw from the in-memory mConfScheduleDatas. Save and copy
 * first write the visible hour cells back into that list, so it is the one copy edited here. Copy
 * requests go out through the owner's handler, and the picked indices come back through setResult.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.cellview.HourLayout;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.ProgressDialog;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.ConfScheduleData;
import com.gc.materialdesign.views.ButtonIconText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConfScheduleLayout extends LinearLayout {
	/** constant */
	// debug
	private static final String TAG = ConfScheduleLayout.class.getSimpleName(); 
	
	/** widget view*/
	private Spinner mScheduleChannelSpinner;
	private Spinner mScheduleWeekSpinner;
	/**
	 * Its main view holds the normal, motion and alarm hour cells for the one channel and weekday
	 * being shown; they are read back as byte arrays on save and copy.
	 */
	private HourLayout mChannelLayout;

	private ButtonIconText mCopyWeekBtn;
	private ButtonIconText mCopyChannelBtn;
	private ButtonIconText mRefreshViewBtn;
	private ButtonIconText mSaveBtn;

	/** attribute*/
	private ArrayList<ConfScheduleData> mConfScheduleDatas;
	/**
	 * Channel names "<prefix>1" to "<prefix>N", one per device channel. The channel spinner
	 * position taken from this list is used directly as the index into mConfScheduleDatas.
	 */
	private List<String> mChannelsList = new ArrayList<String>();

	/** accessional tool*/
	private Context mContext;
	public SCDevice mScDevice;
	private DevicesManager mDevManager;
	private EyeHomeDevice mCurrEyeHomeDevice;
	
	/**
	 * Owner's handler that receives SHOW_CONF_COPY_LAYOUT requests; when it is null the copy
	 * buttons send nothing.
	 */
	private Handler mHandler;
	/**
	 * Worker threads post their completion here, so dismissing the dialog and showing toasts
	 * happen on the thread that created the ProcessHandler.
	 */
	private Handler mLocalHandler;
	/**
	 * Last channel indices picked for a copy. setResult sets it, the copy button sends it back as
	 * msg.obj, and each refresh empties it.
	 */
	private ArrayList<Integer> mCopySelChannelList;
	/**
	 * Last weekday indices picked for a copy, kept and cleared the same way as the channel list.
	 */
	private ArrayList<Integer> mCopySelWeekList;
	protected ProgressDialog waitDialog;
	/**
	 * Makes the first global-layout pass after refreshView draw channel 0, day 0 only once per
	 * instance.
	 */
	private boolean isInitConfScheduleInfo = false;  // 初始化标志

	/**
	 * Holds the layout through a WeakReference so a queued message does not keep it reachable;
	 * once it has been collected, messages are dropped.
	 */
	static class ProcessHandler extends Handler{
		
		WeakReference<ConfScheduleLayout> mWeakReference;
		public ProcessHandler(ConfScheduleLayout confScheduleActivity) {
			mWeakReference = new WeakReference<ConfScheduleLayout>(confScheduleActivity);
		}
		
		public void handleMessage(final Message msg) {
			ConfScheduleLayout mConfScheduleActivity = mWeakReference.get();
			if(mConfScheduleActivity==null)return;
			
        	switch (msg.what) {
        	// arg1 is initConfScheduleData's result: 1 on success, 0 on failure. The view is
        	// redrawn in both cases.
        	case Intents.ACTION_GET_CONF_SCHEDULE_DATA: // 刷新录像计划完成
				mConfScheduleActivity.waitDialog.dismiss();
				
				// A Spinner does not fire onItemSelected when the position is already selected. So
				// when the channel is already 0, channel 0, day 0 is drawn directly; otherwise
				// setSelection(0) fires the listener, which resets the day and redraws.
				if((mConfScheduleActivity.mScheduleChannelSpinner.getSelectedItemPosition()) != 0) {
					mConfScheduleActivity.mScheduleChannelSpinner.setSelection(0);
				} else {
					mConfScheduleActivity.resetConfScheduleInfo(0, 0);
					mConfScheduleActivity.mScheduleWeekSpinner.setSelection(0);
				}
				
				if(msg.arg1 == 0) {
					Toast.makeText(mConfScheduleActivity.mContext, 
							R.string.msg_refresh_failed, Toast.LENGTH_SHORT).show();
				} 
				break;
        	case Intents.ACTION_SAVE_CONF_DATA: // 保存录像计划完成
        		mConfScheduleActivity.waitDialog.dismiss();
				// arg1 is setScheduleParameter's return value; any positive value counts as
				// success, zero or negative as failure.
				if (msg.arg1 > 0) {
					Toast.makeText(mConfScheduleActivity.mContext, R.string.msg_save_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mConfScheduleActivity.mContext, R.string.msg_save_failed, Toast.LENGTH_SHORT).show();
				}
				break;
        	}
		}
	};

	
	/**
	 * No device is set yet at construction, so initView leaves the channel spinner empty until
	 * onResume fills it.
	 */
	public ConfScheduleLayout(Context context, Handler handler) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.conf_schedule, this, true);
		
		mContext = context;
		mHandler = handler;
		
		initDevice();
		initView();
	}
	
	/**
	 * Inflates nothing and runs neither initDevice nor initView, so the view, handler and device
	 * fields stay null.
	 */
	public ConfScheduleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void initDevice() {
		// Built here, so the ProcessHandler binds to the looper of the thread that constructs this
		// layout.
		mLocalHandler = new ProcessHandler(this);
		
		if (mDevManager == null) {
			mDevManager = DevicesManager.getInstance(mContext);
		}
		if (mScDevice == null) {
			mScDevice = SCDevice.getInstance();
		}
	}
	
	/**
	 * Runs from the constructor and again on each onResume. Each call creates a new
	 * ProgressDialog, rebuilds the channel names from mCurrEyeHomeDevice and sets both spinners
	 * back to position 0.
	 */
	private void initView() {
		waitDialog = new ProgressDialog(mContext);
		waitDialog.setCancelable(true);
		
		/** 初始化控件*/
		mScheduleChannelSpinner = (Spinner) findViewById(R.id.schedule_channel_spinner);
		mScheduleWeekSpinner = (Spinner) findViewById(R.id.schedule_week_spinner);
		
		mChannelLayout = (HourLayout) findViewById(R.id.channel_layout);
		
		mCopyWeekBtn = (ButtonIconText) findViewById(R.id.schedule_copy_week_btn);
		mCopyChannelBtn = (ButtonIconText) findViewById(R.id.schedule_copy_channel_btn);
		
		mRefreshViewBtn = (ButtonIconText) findViewById(R.id.schedule_ref_channels_info);
		mSaveBtn = (ButtonIconText) findViewById(R.id.schedule_save_channels_info);
		
		mCopyWeekBtn.setOnClickListener(mCopyOnClickListener);
        mCopyChannelBtn.setOnClickListener(mCopyOnClickListener);
        mRefreshViewBtn.setOnClickListener(mCopyOnClickListener);
        mSaveBtn.setOnClickListener(mCopyOnClickListener);
        
        /** 加载选择器数据*/
        mChannelsList.clear();
        List<String> mChannelsAllList = new ArrayList<String>();
        //加入全部录像
        mChannelsAllList.add(mContext.getString(R.string.label_all_record));
        // Example: a device with 4 channels gives prefix+1 to prefix+4. With no device or zero
        // channels the list stays empty.
        if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.getChannelNum() > 0) {
    		String channelPrefix = mContext.getString(R.string.conf_dev_channel_name_text);
        	for(int i=1; i<=mCurrEyeHomeDevice.getChannelNum(); i++) {
        		mChannelsList.add(channelPrefix + i);
        		mChannelsAllList.add(channelPrefix + i);
        	}
        }
        
        /** 初始化通道选择器*/
        int size = 0;
        if(mCurrEyeHomeDevice!=null)
        	size = mCurrEyeHomeDevice.getChannelNum();
        // size equals the list length, or 0 with no device, so toArray fills exactly that array.
        ArrayAdapter<String> channelSpinnerAdapter = new ArrayAdapter<String>(mContext, 
				R.layout.custom_spinner_item, mChannelsList.toArray(new String[size]));
        channelSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mScheduleChannelSpinner.setAdapter(channelSpinnerAdapter);
        mScheduleChannelSpinner.setSelection(0);
        mScheduleChannelSpinner.setOnItemSelectedListener(onItemSelectedListener);
        
        /** 初始化星期选择器*/
        ArrayAdapter<String> weekSpinnerAdapter = new ArrayAdapter<String>(mContext, 
				R.layout.custom_spinner_item, getResources().getStringArray(R.array.schedule_week_arr_sel));
        weekSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The weekday spinner position is the index into each per-day array of the chosen
        // ConfScheduleData.
        mScheduleWeekSpinner.setAdapter(weekSpinnerAdapter);
        mScheduleWeekSpinner.setSelection(0);
        mScheduleWeekSpinner.setOnItemSelectedListener(onItemSelectedListener);
	}

	// 点击复制、刷新、保存按钮事件
	View.OnClickListener mCopyOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// All four buttons share this listener and are told apart by view id.
			if (v.getId() == R.id.schedule_copy_week_btn) {
				//  复制到 选中星期 复选框
				doCopyWeek();
			} else if (v.getId() == R.id.schedule_copy_channel_btn) {
				//  复制到 选中通道 复选框
				doCopyChannels();
			} else if (v.getId() == R.id.schedule_ref_channels_info) {
				//  刷新按钮
				refreshView();
			} else if (v.getId() == R.id.schedule_save_channels_info) {
				//  保存按钮
				doSave();
			}
		}
	};
	
	// 复制 星期 按钮点击事件
	private void doCopyWeek() {
		// Copying needs a logged-in device with at least one channel; otherwise only a toast is
		// shown.
		if (mCurrEyeHomeDevice != null 
				&& mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getChannelNum() > 0) {
			//显示选择选项界面
        	if (mHandler != null) {
    			Message msg = mHandler.obtainMessage();
    			msg.what = Intents.SHOW_CONF_COPY_LAYOUT;
    			msg.arg1 = Intents.TYPE_OF_COPY_WEEK; //星期标识
    			// arg2 is 0 for the weekday copy, while the channel copy sends the channel count.
    			// obj is the previous selection, null before the first copy.
    			msg.arg2 = 0;
    			msg.obj = mCopySelWeekList;  // 保存之前选择的记录
    			Bundle data = new Bundle();
    			// The flag carries a string resource id, not text.
    			data.putInt("flag", R.string.lable_record_schedule);
    			msg.setData(data);
    			mHandler.sendMessage(msg);
        	}
		} else {
			// 请先连接设备
			Toast.makeText(mContext, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
	}
	
	// 复制 到选中通道 按钮点击事件
	private void doCopyChannels() {
		if (mCurrEyeHomeDevice != null 
				&& mCurrEyeHomeDevice.isLogined() && mCurrEyeHomeDevice.getChannelNum() > 0) {
			//显示选择选项界面
        	if (mHandler != null) {
    			Message msg = mHandler.obtainMessage();
    			msg.what = Intents.SHOW_CONF_COPY_LAYOUT;
    			msg.arg1 = Intents.TYPE_OF_COPY_CHANNEL; //通道标识
    			msg.arg2 = mCurrEyeHomeDevice.getChannelNum();
    			msg.obj = mCopySelChannelList;  // 保存之前选择的记录
    			Bundle data = new Bundle();
    			data.putInt("flag", R.string.lable_record_schedule);
    			msg.setData(data);
    			mHandler.sendMessage(msg);
        	}
		} else {
			// 请先连接设备
			Toast.makeText(mContext, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
	}
	
	// 保存按钮点击事件
	private void doSave() {
		// Unlike copy, save only needs a logged-in device, and nothing is sent until a refresh has
		// loaded mConfScheduleDatas.
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			
			if (mConfScheduleDatas == null) {
				Toast.makeText(mContext, R.string.msg_save_failed, Toast.LENGTH_SHORT).show();
				return;
			}
			// The visible cells may hold edits that are not in the list yet. They are written into
			// the current channel and day first; otherwise that day would be sent with its old
			// values.
			byte[] normalHours = mChannelLayout.getMainView().getNormalHourBytes();
			byte[] motionHours = mChannelLayout.getMainView().getMotionHourBytes();
			byte[] alarmHours = mChannelLayout.getMainView().getAlarmHourBytes();
			
			//保存数据至本地
			int selChannelPos = mScheduleChannelSpinner.getSelectedItemPosition();
			ConfScheduleData confScheduleData = mConfScheduleDatas.get(selChannelPos);
			int selWeekPos = mScheduleWeekSpinner.getSelectedItemPosition();
			confScheduleData.getNormalHourList()[selWeekPos] = AppUtil.bytes2Int(normalHours);
			confScheduleData.getMotionHourList()[selWeekPos] = AppUtil.bytes2Int(motionHours);
			confScheduleData.getAlarmHourList()[selWeekPos] = AppUtil.bytes2Int(alarmHours);
			
			//保存所有录下计划到设备上
			waitDialog.show();
			// Sends the whole list for every channel off the UI thread. The result goes through
			// mLocalHandler, which dismisses the dialog and shows the toast.
			new Thread(){
				@Override
				public void run() {
					int res = mScDevice.setScheduleParameter(mCurrEyeHomeDevice.getDvrId(), mConfScheduleDatas);
					mLocalHandler.sendMessage(mLocalHandler.obtainMessage(Intents.ACTION_SAVE_CONF_DATA, res, 0));
				}
			}.start();
		} else {
			// 请先连接设备
			Toast.makeText(mContext, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
	}
	
	//刷新 按钮点击事件
	private void refreshView() {
		if (mCurrEyeHomeDevice != null && mCurrEyeHomeDevice.isLogined()) {
			// 获取录像计划数据信息
			waitDialog.show();
			new Thread(){
				@Override
				public void run() {
					// Replaces mConfScheduleDatas on this worker thread; the redraw happens later
					// on the handler's thread.
					int res = initConfScheduleData();
					mLocalHandler.sendMessage(mLocalHandler.obtainMessage(Intents.ACTION_GET_CONF_SCHEDULE_DATA, res, 0));
				}
			}.start();
			
		} else {
			// 请先连接设备
			Toast.makeText(mContext, R.string.connect_fail, Toast.LENGTH_SHORT).show();
		}
		
		// 在界面完成加载和布局后进行初始化时间轴
        ViewTreeObserver vto = mChannelLayout.getViewTreeObserver();
        // Registered even when the device check fails. The HourLayout can only draw once it has a
        // size, so this waits for a layout pass and removes itself to fire once. If the fetch has
        // not finished, resetConfScheduleInfo returns early and the handler's redraw covers it.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mChannelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if(!isInitConfScheduleInfo) {
					isInitConfScheduleInfo = true;
					resetConfScheduleInfo(0, 0);
				}
			}
		});
		
		// Old copy choices are emptied on refresh; these same list objects are what the copy
		// buttons send as msg.obj.
		if (mCopySelChannelList != null && mCopySelChannelList.size() > 0) {
			mCopySelChannelList.clear();
        }
		if (mCopySelWeekList != null && mCopySelWeekList.size() > 0) {
			mCopySelWeekList.clear();
        }
		
	}

	// 获取录像计划数据信息
	private int initConfScheduleData() {
		
		// Returns 0 when initScheduleParameter is negative or no list comes back, otherwise 1;
		// with no SCDevice it returns 1 without loading. mCurrEyeHomeDevice must be non-null,
		// which refreshView checks before starting the thread.
		if (mScDevice != null) {
			int res = mScDevice.initScheduleParameter(mCurrEyeHomeDevice.getDvrId());
			if (res < 0) {
				return 0;
			}
			
			int dvrId = mCurrEyeHomeDevice.getDvrId();
			mConfScheduleDatas = mScDevice.getScheduleParameter(dvrId);
			if (mConfScheduleDatas == null) {
				return 0;
			}
		}

		return 1;
	}
	
	// 重置显示selChannelPos通道selWeekPos星期的录像计划数据
	private void resetConfScheduleInfo(int selChannelPos, int selWeekPos) {
		// Only the channel position is range-checked. selWeekPos must be a valid index into the
		// per-day arrays; callers pass 0 or a weekday spinner position.
		if(mConfScheduleDatas==null || selChannelPos<0 
				|| mConfScheduleDatas.size()<=selChannelPos)
			return;
		
		ConfScheduleData confScheduleData = mConfScheduleDatas.get(selChannelPos);
		if(confScheduleData==null)
			return;
		// Each weekday stores one int per kind (normal, motion, alarm). AppUtil.int2Bytes turns
		// each into the byte array the hour view takes, and bytes2Int is used in the other
		// direction when saving.
		byte[] normalHours = AppUtil.int2Bytes(confScheduleData.getNormalHourList()[selWeekPos]);
		byte[] motionHours = AppUtil.int2Bytes(confScheduleData.getMotionHourList()[selWeekPos]);
		byte[] alarmHours = AppUtil.int2Bytes(confScheduleData.getAlarmHourList()[selWeekPos]);
		
		mChannelLayout.getMainView().setHourCellDataAndRefreshUI(
				normalHours, motionHours, alarmHours);
	}
	
	// 选择器事件监听
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Changing the channel moves the day back to 0 and draws the new channel's day 0.
			// Changing the day redraws the current channel at that day.
			if (parent.getId() == R.id.schedule_channel_spinner) {
				//重置星期选择
				mScheduleWeekSpinner.setSelection(0);
				
				resetConfScheduleInfo(position, 0);
			} else if (parent.getId() == R.id.schedule_week_spinner) {
				int selChannelPos = mScheduleChannelSpinner.getSelectedItemPosition();
				resetConfScheduleInfo(selChannelPos, position);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	public void onResume(Bundle data) {
		// Bundle key "devicename" picks the device; a missing Bundle or name keeps the previous
		// device. The spinners are then rebuilt for its channels and a fetch is started.
		if (data != null) {
        	String mCurrDeviceName = data.getString("devicename");
        	if (mCurrDeviceName != null) {
        		mCurrEyeHomeDevice = mDevManager.getEyeHomeDeviceByDevName(mCurrDeviceName);
        	}
        }
		// the channel spinner lists the device's channels
		initView();
		refreshView();
	}
	
	// 提供事件出口接口，选择器隐藏后调用，处理各项业务，返回选择项集合
	public void setResult(int resultCode, ArrayList<Integer> selList) {
		// Does nothing until a refresh has loaded the data.
		if (mConfScheduleDatas == null) {
			return;
		}
		// 首先保存当前界面所有时间段的数据
		byte[] normalHours = mChannelLayout.getMainView().getNormalHourBytes();
		byte[] motionHours = mChannelLayout.getMainView().getMotionHourBytes();
		byte[] alarmHours = mChannelLayout.getMainView().getAlarmHourBytes();
		// The current channel and day locate the copy source, and the visible cells are written
		// into it first, so the copy includes unsaved edits.
		int selChannelPos = mScheduleChannelSpinner.getSelectedItemPosition();
		ConfScheduleData currConfScheduleData = mConfScheduleDatas.get(selChannelPos);
		int curSelWeekPos = mScheduleWeekSpinner.getSelectedItemPosition();
		currConfScheduleData.getNormalHourList()[curSelWeekPos] = AppUtil.bytes2Int(normalHours);
		currConfScheduleData.getMotionHourList()[curSelWeekPos] = AppUtil.bytes2Int(motionHours);
		currConfScheduleData.getAlarmHourList()[curSelWeekPos] = AppUtil.bytes2Int(alarmHours);
		
		// Every selected channel gets all 7 days of the current channel. Example: showing channel
		// 0 with selList [2,3], channels 2 and 3 get channel 0's values for days 0 to 6. Indices
		// are used directly as positions in mConfScheduleDatas.
		if (resultCode == Intents.COPY_CHANNELS) {
			//复制到选中通道
			mCopySelChannelList = selList;
			// The list is kept so the next channel copy request sends it back as the previous
			// choice.
			int channelSize = 0;
			if (mCopySelChannelList != null) {
				channelSize = mCopySelChannelList.size();
			}
			if (channelSize != 0) {
				for (int i = 0; i < channelSize; i++) {
					
					selChannelPos = mCopySelChannelList.get(i);
					ConfScheduleData confScheduleData = mConfScheduleDatas.get(selChannelPos);
					
					for(int j=0; j<7; j++) {
						confScheduleData.getNormalHourList()[j] = currConfScheduleData.getNormalHourList()[j];
						confScheduleData.getMotionHourList()[j] = currConfScheduleData.getMotionHourList()[j];
						confScheduleData.getAlarmHourList()[j] = currConfScheduleData.getAlarmHourList()[j];
					}
					
				}
			}
		} else if (resultCode == Intents.COPY_WEEK) {
			//复制到选中星期
			mCopySelWeekList = selList;
			int weekSize = 0;
			if (mCopySelWeekList != null) {
				weekSize = mCopySelWeekList.size();
			}
			// Within the current channel, each selected day takes the current day's three values.
			// Example: showing day 2 with selList [4,5], days 4 and 5 get day 2's normal, motion
			// and alarm values.
			if (weekSize != 0) {
				selChannelPos = mScheduleChannelSpinner.getSelectedItemPosition();
				ConfScheduleData confScheduleData = mConfScheduleDatas.get(selChannelPos);
				
				for (int i = 0; i < weekSize; i++) {
					
					int selWeekPos = mCopySelWeekList.get(i);
					confScheduleData.getNormalHourList()[selWeekPos] = currConfScheduleData.getNormalHourList()[curSelWeekPos];
					confScheduleData.getMotionHourList()[selWeekPos] = currConfScheduleData.getMotionHourList()[curSelWeekPos];
					confScheduleData.getAlarmHourList()[selWeekPos] = currConfScheduleData.getAlarmHourList()[curSelWeekPos];
				}
			}
		}
	}

	/**
	 * Only forwards to the superclass; nothing is rebuilt here on a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
