/*
 * Lists devices and their channels in an expandable list and reports the user's pick to an owner
 * Handler. The owner calls initView with a request code, the shared play and group lists and its
 * Handler, then calls onResume. onResume attaches the adapter and registers a ProcessHandler with
 * DevicesManager for connection results. onPause drops that handler and onDestroy clears the group
 * list. Groups are rebuilt from the DevicesManager device array, and a channel is marked stopped
 * when the play list already holds it. Results leave as Handler messages whose arg1 carries the
 * request code.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.ExpandableAdapter;
import com.client.rxcamview.db.ApplicationAttr;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.GroupInfo;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.gc.materialdesign.views.ButtonIconText;
import com.gc.materialdesign.views.Dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChannelSelLayout extends LinearLayout{
	
	private static final String TAG = ChannelSelLayout.class.getSimpleName();
	/**
	 * The owner's handler receives every outgoing message: ACTION_PROGRESS_RESULT,
	 * ACTION_PROGRESS_SEL_DEVS, DEVICE_ADD and ACTION_GOBACK_VIEW. Each send is skipped when this
	 * is null.
	 */
	private Handler mHandler;
	/**
	 * Set in onReInit and registered with DevicesManager. onPause nulls it, so the password thread
	 * in onActivityResult then skips posting its result.
	 */
	private Handler mLocalHandler;
	private HeadLayout mHead;
	private ExpandableListView exListView = null;
	private ExpandableAdapter exAdapter = null;
	
	/**
	 * Copied in initView. A value of 4 shows the select button and check boxes, while child clicks
	 * only act for 2 or 5.
	 */
	private int requestCode = -1;
	
	private boolean isFavorite = false;
	
	private DevicesManager devManager = null;
	/**
	 * Snapshot of DevicesManager.getAllDevices, re-read in initDevice and on result 300.
	 */
	private EyeHomeDevice[] devices = null;
	private SQLiteDatabase db = null;
	private DBhelper dbhelper = null;
	
	public SCDevice scDevice;
	private DataUpdater mDataUpdater;
	/**
	 * The caller owns this list and it is filled in place. The same object is handed to the
	 * adapter in onResume, and this class only clears and refills it.
	 */
	private List<GroupInfo> groupList;
	/**
	 * Channels already playing. checkChannleIsPlay matches against it by device name and channel
	 * index.
	 */
	private List<PlayVideoData> mPlayVideoDataList;
	private LinearLayout mSelectChnlayout;
	private ButtonIconText mSelectBtn;
	private View mGoBackView;
	
	private Context mContext;
	
	
	public ChannelSelLayout(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor inflates remoteplayback and stores the context. initView and onResume
	 * look up its views and use mContext, so they need an instance built through it.
	 */
	public ChannelSelLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.remoteplayback, this, true);
	}
	
	/**
	 * Must run before onResume, which relies on exListView, groupList and devManager set here.
	 * isShowView hides or wires the head bar. isGetData rebuilds groupList from the device array;
	 * without it the caller's list is used as given.
	 */
	public void initView(int reqCode,boolean isFav, List<PlayVideoData> plList, List<GroupInfo> gList, 
			Handler handler, boolean isShowView,  boolean isGetData){
		mHandler = handler;
		requestCode = reqCode;
		mPlayVideoDataList = plList;
		groupList = gList;
		exListView = (ExpandableListView) findViewById(R.id.playbacklistview);
		mSelectChnlayout = (LinearLayout)findViewById(R.id.select_chn_layout);
		//只在远程回放时才会显示
		if(requestCode == 4){
			mSelectChnlayout.setVisibility(View.VISIBLE);
			
			mSelectBtn = (ButtonIconText)findViewById(R.id.select_btn);
			mSelectBtn.getTextView().setTextColor(getResources().getColor(R.color.sel_channel_text_color));
			mSelectBtn.setOnClickListener(onClickListener);
			
		}else
			mSelectChnlayout.setVisibility(View.GONE);
		
		// The go-back view is looked up and wired only in landscape; in portrait it is left
		// untouched.
		if(isOrientationLand()){
			mGoBackView = findViewById(R.id.goback_view);
			mGoBackView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mHandler!=null)
						mHandler.sendEmptyMessage(Intents.ACTION_GOBACK_VIEW);
				}
			});
		}
		
		initHeadListener(isShowView);
		initDevice();
		if(isGetData)
			getDeviceFromManager();
		
		if(exAdapter!=null)
			exAdapter.notifyDataSetChanged();
	}

	
	private boolean isOrientationLand(){
		Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息   	
		  	int ori = mConfiguration.orientation; //获取屏幕方向   
		  	if (ori == Configuration.ORIENTATION_LANDSCAPE) {   
		  		return true;
		  	} 
		  	return false;
	}
	
	/**
	 * Collects checked channels only from checked groups, so a checked channel under an unchecked
	 * group is ignored. For example, two checked groups with 1 and 2 checked channels send a list
	 * of 3. With none checked, a toast is shown and nothing is sent.
	 */
	private void progressSelDevs(){
		ArrayList<ChildInfo> mSelList = new ArrayList<ChildInfo>();
		int size = groupList.size();
		for(int i = 0; i < size; i++){
			GroupInfo groupInfo = groupList.get(i);
			if(groupInfo.isSelect()){
				List<ChildInfo> mChildInfos = groupInfo.getListChilds();
				int childSize = mChildInfos.size();
				for(int j = 0; j < childSize; j++){
					ChildInfo childInfo = mChildInfos.get(j);
					if(childInfo.isSelect())
						mSelList.add(childInfo);
				}
			}
		}
		
		if(mSelList.size() >0){
			if(exAdapter!=null)
				exAdapter.notifyDataSetChanged();
			
			if(mHandler!=null){
				Message msg = mHandler.obtainMessage();
				msg.what = Intents.ACTION_PROGRESS_SEL_DEVS;
				msg.arg1 = requestCode;
				Bundle bundle = new Bundle();
				// devicename, channel and isFavorite carry fixed values here; the picks travel in
				// sel_list.
				bundle.putString("devicename", "");
				bundle.putInt("channel", 0);
				bundle.putBoolean("isFavorite", false);
				bundle.putParcelableArrayList("sel_list", mSelList);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
				
		}else
			Toast.makeText(mContext, R.string.no_selected_devices, Toast.LENGTH_SHORT).show();
	}
	
	
	//启动
	public void onResume(){
		
		// onReInit runs first, so DevicesManager reports connection results to a fresh
		// ProcessHandler before the list is shown.
		onReInit();
		
		// Resolves the database path when ApplicationAttr has none yet, whether null or empty.
		if(ApplicationAttr.getEyehomedbdir() == null || ApplicationAttr.getEyehomedbdir().equalsIgnoreCase(""))
			AppUtil.initDBPath(mContext);

		selectChildEvent();
		boolean isShowCheckBox = false;
		//只在远程回放时才会显示
		if(requestCode == 4)
			isShowCheckBox = true;
		
		// The adapter is made once and later resumes only refresh it. Check boxes show only for
		// request code 4.
		if(exAdapter==null){
			exAdapter = new ExpandableAdapter(mContext,groupList,false, isShowCheckBox,false);
			exListView.setAdapter(exAdapter);
		}
		exAdapter.notifyDataSetChanged();
	}
	
	public void onReInit(){
		// A new handler is made on each resume. It holds this layout weakly, so once the layout
		// has been collected, its messages are dropped.
		mLocalHandler = new ProcessHandler(this);
		devManager.setAddDevHandler(mLocalHandler);
	}
	
	public void onPause(){
		// Clearing this stops the password thread from posting its result after a pause.
		mLocalHandler = null;
	}
	
	public void onDestroy(){
		// Clears the caller's list in place, so the caller sees it empty afterwards.
		groupList.clear();
		exAdapter = null;
		exListView = null;
	}
	
	/**
	 * Fetches each singleton once per instance. SCDevice is initialised and given the DataUpdater
	 * the first time. The device array is re-read whenever the manager returns a different array
	 * object.
	 */
	private void initDevice(){
		if(devManager==null)
			devManager = DevicesManager.getInstance(mContext);
		if(scDevice == null){
			scDevice = SCDevice.getInstance();
			scDevice.init();
		}
		
		if(mDataUpdater==null){
			mDataUpdater = DataUpdater.getInstance();
			scDevice.setDataUpdater(mDataUpdater);
		}
		
		if(dbhelper == null)
			dbhelper = DBhelper.getInstance(mContext);
		if (devices == null) {
			devices = devManager.getAllDevices();
		} else if (devices != devManager.getAllDevices()) {
			devices = devManager.getAllDevices();
		}
		
	}
	
	/**
	 * When hidden, no listeners are attached. Otherwise the next button posts DEVICE_ADD with
	 * source set to true, and the undo button posts ACTION_GOBACK_VIEW.
	 */
	private void initHeadListener(boolean isShowView){
		mHead = (HeadLayout) findViewById(R.id.remoteplayback_head);
		if(!isShowView){
			mHead.setVisibility(View.GONE);
		}else{
			int nextStr = R.drawable.dev_add;
			mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mHandler!=null){
						Message msg = mHandler.obtainMessage();
						msg.what = Intents.DEVICE_ADD;
						Bundle bundle = new Bundle();
						bundle.putBoolean("source", true);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
						
				}
			});
			mHead.setTitle(R.string.undo, R.string.title_config_device, 0, nextStr);
			mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mHandler!=null)
						mHandler.sendEmptyMessage(Intents.ACTION_GOBACK_VIEW);
				}
			});
		}
	}
	
	/**
	 * Builds one group per device in array order, with children for channels 0 to getChannelNum
	 * minus 1. A null array leaves the list empty.
	 */
	private void getDeviceFromManager() {
		// 清空原有的组
		groupList.clear();
		
		int devicesCount = 0;
		if (devices != null)
			devicesCount = devices.length;

		for (int i = 0; i < devicesCount; i++) {
			EyeHomeDevice eyeHomeDevice = devices[i];
			GroupInfo groupInfo = new GroupInfo(
				eyeHomeDevice.getDeviceName());	
			groupInfo.setDvrId(eyeHomeDevice.getDvrId());
			groupInfo.setFavorite(false);
			int size = eyeHomeDevice.getChannelNum();
			int AnalogChNum = 0;
			// The analog channel count is read only for MDVR devices that have a login response;
			// otherwise 0 is passed to AppUtil.getChannelName.
			if(eyeHomeDevice.getLoginRsp() != null && AppUtil.getDeviceType(eyeHomeDevice) == Intents.DEV_TYPE_MDVR) //6系列才有
				AnalogChNum = eyeHomeDevice.getLoginRsp().getAnalogChNum();//得到模拟的通道数，有的话根据这个来显示通道名
			
			for (int j = 0; j < size; j++) {
				String name_index =  AppUtil.getChannelName(mContext, j, AnalogChNum);
				
				ChildInfo childInfo = new ChildInfo(
					eyeHomeDevice.getDeviceName(), name_index, j, null);
					childInfo.setDvrId(groupInfo.getDvrId());
				// Stop is true when the channel is already in the play list; online state comes
				// from DevicesManager by dvr id.
				childInfo.setStop(checkChannleIsPlay(eyeHomeDevice.getDeviceName(),j));
				childInfo.setOnline(devManager.checkChannleIsOnline(eyeHomeDevice.getDvrId(), j));
				groupInfo.getListChilds().add(childInfo);
			}
			groupList.add(groupInfo);
		}
	}
	
	/**
	 * Called with the dvr id taken from a connection message. Only non-favorite groups with that
	 * id and a matching device name are touched. A logged-in device whose channel count differs
	 * gets its children rebuilt, and a device that is not logged in has all its children removed.
	 */
	private void refreshDevicesData(int dvrId) {
		int size = groupList.size();

		for (int i = 0; i < size; i++) {
			GroupInfo groupInfo = groupList.get(i);
			if(!groupInfo.isFavorite() && groupInfo.getDvrId() == dvrId){
				EyeHomeDevice eyeHomeDevice = devManager.getEyeHomeDeviceByDvrID(dvrId);
				// 拿到父节点的名字，判断一般不能为null，不过还是判断一下吧
				if ((eyeHomeDevice != null)
						&& groupInfo.getDeviceName().equals(eyeHomeDevice.getDeviceName())) {
					if (eyeHomeDevice.isLogined()) {
						// 拿到设备的通道数
						int length = eyeHomeDevice.getChannelNum();
						// 如果组里的列表的包括的通道的个数不一样，那么就清空数据，从新添加
						if (groupInfo.getListChilds().size() != length) {
							groupInfo.getListChilds().clear();
							for (int j = 0; j < length; j++) {
								// Labels are the channel string plus a two-digit, one-based index:
								// channel 0 gives 01 and channel 9 gives 10.
								String chIndex = String.valueOf(j + 1);
								if ((j+1) < 10)
									chIndex = "0" + (j + 1);
								String name_index = getResources().getString(
										R.string.channel)
										+ " " + chIndex;
								ChildInfo childInfo = new ChildInfo(
										eyeHomeDevice.getDeviceName(),
										name_index, j, null);
								childInfo.setStop(checkChannleIsPlay(eyeHomeDevice.getDeviceName(),j));
								groupInfo.getListChilds().add(childInfo);
							}
						}
					} else {
						groupInfo.getListChilds().clear();
					}
				}
					
			}
		}
	}
	
	
	/**
	 * Result 200 carries a new password for a device. The escaped password and name go into the
	 * dvr_usr update, the device object gets the raw password, and a thread restarts its login.
	 * Result 300 reloads the device array and rebuilds the groups.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (200==resultCode) {//输入密码状态
			Bundle bundle = data.getExtras();
			String passwd = bundle.getString("passwd");
			final String deviceName = bundle.getString("devicename");
			final int channel = bundle.getInt("channel");

			String escapePasswd = AppUtil.sqliteEscape(passwd);
			String escapeDeviceName = AppUtil.sqliteEscape(deviceName);

			final EyeHomeDevice dev = devManager
					.getEyeHomeDeviceByDevName(deviceName);
			if (dev != null) {
				dbhelper.getSqlDB().execSQL(
						"update dvr_usr set usrpwd='" + escapePasswd
								+ "' where devicename='" + escapeDeviceName + "'");
				dev.setUsrPassword(passwd);

				// Runs off the UI thread. It asks a running login thread to stop, checking once a
				// second, then logs in again. mLocalHandler is read once into a local, so an
				// onPause in between cannot null it between the check and the send.
				Thread chkusrpwdThread = new Thread() {
					@Override
					public void run() {
						// 还没有结束登陆线程。自动断开与该设备的通信
						while (dev.isLoginThreadRunning()) {
							dev.setLoginThreadStop(true);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {

							}
						}
						devManager.deviceLogin(dev);

						Handler localHandler = mLocalHandler;
						if(localHandler!=null){
							// 向主线程发送密码状态返回信息
							Message msg = localHandler.obtainMessage();
							msg.what = Intents.UPDATE_PASSWORD_LOGINED;
							Bundle data = new Bundle();
							data.putString("deviceName", deviceName);
							data.putInt("channel", channel);
							msg.setData(data);
							localHandler.sendMessage(msg);
						}
					}
				};
				chkusrpwdThread.start();
			}
		} else if (resultCode == 300) {
			// 重新加载设备列表
			devices = devManager.getAllDevices();
			getDeviceFromManager();
			// exAdapter is only created in onResume, so this path expects onResume to have run.
			exAdapter.notifyDataSetChanged();
		}
	}
	
	
	
	/**
	 * Clicks act only for request codes 2 and 5, and only on channels not already playing; a
	 * logged-in device then sends the result. Returning true marks every child click as handled.
	 */
	private void selectChildEvent() {
		if(exListView!=null){
			exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					
					if(groupList.size() > 0 && (requestCode == 2 || requestCode == 5)){
						GroupInfo groupInfo = groupList.get(groupPosition);
						ChildInfo childInfo = groupInfo.getListChilds().get(childPosition);
						if(!checkChannleIsPlay(childInfo.getDeviceName(),childInfo.getChannel()))
							checkLoginStatus(childInfo.getDeviceName(),childInfo.getChannel(),false);
					}
					return true;
				}
			});
		}
		
	}
	
	// 其实应该是检查收藏的设备是否改了用户名密码
	// 暂时不能判断所以只有检查登录状态了
	private void checkLoginStatusInFavorite() {
		List<ChildInfo> childInfos = dbhelper
				.loadFavoriteChannels(devices);
		if (childInfos != null) {
			int size = childInfos.size();
			if (size > 0) {
				StringBuffer msgBuffer = new StringBuffer();
				boolean isNoRight = false;
				for (int i = 0; i < size; i++) {
					ChildInfo childInfo = childInfos.get(i);
					EyeHomeDevice dev = devManager
							.getEyeHomeDeviceByDevName(childInfo
									.getDeviceName());
					if (dev == null) {
						return;
					}
					if (dev.isLogined()) {
						dev.getUsrPassword();
					}
				}
				if (isNoRight) {
					msgBuffer.append("");
					msgBuffer.append(mContext
							.getString(R.string.msg_change_default_pwd));
					Dialog dialog = new Dialog(mContext,
							mContext.getString(R.string.title_notice),
							msgBuffer.toString(), null,
							mContext.getString(R.string.confirm));
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
					dialog.show();

				} else {
					sendbackResult("", 0, true);
				}
			}
		}	
	}
	
	/**
	 * Nothing is sent when the device is unknown or not logged in.
	 */
	private void checkLoginStatus(String deviceName, int channel, boolean isFavorite){
		EyeHomeDevice dev = devManager.getEyeHomeDeviceByDevName(deviceName);
		if(dev!=null){
			if(dev.isLogined()){
				dev.getUsrPassword();
				sendbackResult(deviceName, channel, isFavorite);
			}
		}
	}
	
	/**
	 * Public so ProcessHandler can call it after a password login. arg1 carries the request code
	 * so the owner can branch on it.
	 */
	public void sendbackResult(String deviceName, int channel, boolean isFavorite){
		if(exAdapter!=null)
			exAdapter.notifyDataSetChanged();
		
		if(mHandler!=null){
			Message msg = mHandler.obtainMessage();
			msg.what = Intents.ACTION_PROGRESS_RESULT;
			msg.arg1 = requestCode;
			Bundle bundle = new Bundle();
			bundle.putString("devicename", deviceName);
			bundle.putInt("channel", channel);
			bundle.putBoolean("isFavorite", isFavorite);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Trims both names and compares them ignoring case, so "Cam1 " matches "cam1". An empty play
	 * list returns false.
	 */
	private boolean checkChannleIsPlay(String deviceName, int channel){
		int sizeList = mPlayVideoDataList.size();
		if(sizeList>0){
			for(int j = 0; j < sizeList; j++){
				PlayVideoData playVideoData = mPlayVideoDataList.get(j);
				if(deviceName.trim().equalsIgnoreCase(playVideoData.getDeviceName().trim()) && channel == playVideoData.getChannel())
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Only select_btn is handled, and it is wired only when the request code is 4.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.select_btn:
				progressSelDevs();
				break;
				
			}
				
		}
	};
	
	public HeadLayout getmHead() {
		return mHead;
	}
	
	/**
	 * Handles password-login and add-device messages on the Looper of the thread that created it.
	 * Both connection outcomes, success and failure, refresh the group whose dvr id is in arg2.
	 */
	static class ProcessHandler extends Handler{
		WeakReference<ChannelSelLayout> mWeakReference;

		public ProcessHandler( ChannelSelLayout channelSetActivity) {
			mWeakReference = new WeakReference<ChannelSelLayout>(channelSetActivity);
		}

		@Override
		public void handleMessage(Message msg) {

			// A collected layout drops the message without any action.
			ChannelSelLayout mChannelSetActivity = mWeakReference.get();
			if(mChannelSetActivity!=null){
				switch (msg.what) {
					case Intents.UPDATE_PASSWORD_LOGINED:
						Bundle data = msg.getData();
						String deviceName = data.getString("deviceName");
						int channel = data.getInt("channel");
						//检测完密码，则直接发genart请求
						mChannelSetActivity.sendbackResult(deviceName, channel, false);
						break;
					case Intents.ADD_DEV_CON_SUCCESSFUL:
					case Intents.ADD_DEV_CON_FAIL:
		
						mChannelSetActivity.refreshDevicesData(msg.arg2);
						if(mChannelSetActivity.exAdapter!=null)
							mChannelSetActivity.exAdapter.notifyDataSetChanged();
						break;
				}
			}
			
		}
	}
}
