package com.client.rxcamview.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.RepeatingImageButton;
import com.client.rxcamview.customwidget.ResideMenu;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.layouteffect.LayoutEffectManager;
import com.client.rxcamview.mediamanager.DualTalkManager;
import com.client.rxcamview.network.PTZController;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.util.CrashHandler;
import com.client.rxcamview.viewdata.DvrInfo;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.client.rxcamview.viewpage.IconPagerAdapter;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.DualTalkButtonFloatText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseFragment
{
	private boolean isFullScreen;
	private int mCurrPageIndex;
	private int mCurrPosition;

	private int mChannelCount;

	private  RelativeLayout mLiveViewMenuLandLayout;
	private ArrayList<PlayVideoData> mPlayVideoDataList;
	private VideoViewPager mLiveViewPager;
	private ProcessHandler mLiveHandler;
	private SCDevice mScDevice;
	private DevicesManager mDevManager;
	private DualTalkManager mDualTalkManager;
	private PTZController ptzController;
	private LayoutEffectManager mLayoutEffectManager;
	private int isGoingToBePlayOrStopNum;
	private Bundle playVideoBundle;
	private ButtonIcon mLiveDualTalkBtn;
	private DragGridViewAdapter mDragGridViewAdapter;
	private List<MultiViewLayout> mPageViews;
	private int mPages;
	private ResideMenu resideMenu;
	private boolean isPush;

	private int ptzSpeed;
	private ViewGroup container;
	
	private int showViews;
	private int isShowBarType;
	private int oldPage;
	
	public MultiViewLayout.OnDragMultiViewListener onDragMultiViewListener;

	/**
	 * Video-active requests are held back while isGoingToBePlayOrStopNum is above 1; each call
	 * only counts it down, and the call that finds it at 1 sends the requests. Outside full screen
	 * one request goes per device on the current page; in full screen one request goes for the
	 * selected window only.
	 */
	private void refreshVideoActive(){
		int selectedArray = 0;
		if(!isFullScreen)
		{
			if(isGoingToBePlayOrStopNum != 1){
				isGoingToBePlayOrStopNum --;
			}
			else
			{
				ArrayList<DvrInfo> usedDevInfoList = getUsedorPlayedDevInfo();
				for(DvrInfo dvrInfo : usedDevInfoList)
				{
					int dvrID = dvrInfo.getDvrID();
					if(dvrID >= 0)
					{
						// The mask is cleared for each device so one device's channels are not
						// sent in the next device's request.
						selectedArray = 0;
						// 每个通道对应掩码中的一位
						for(Integer item :dvrInfo.getChannelList() )
						{
							// Each channel sets its own bit, so channels 0 and 2 give 0b101 = 5.
							// Only channels 0 to 31 fall on distinct bits of an int.
							selectedArray |= 1 << item.intValue();
						}
						mScDevice.sendVideoActiveReq(dvrID, selectedArray);
					}
				}
			}
		}
		else
		{
			PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
			if (!playVideoData.isUsed()) 
			{
				return;
			}
			
			int dvrID = playVideoData.getDvrId();
			if(dvrID >= 0)
			{
				// In full screen the mask holds a single bit. For example, channel 4 gives 16.
				selectedArray |= 1 << playVideoData.getChannel();
				mScDevice.sendVideoActiveReq(dvrID, selectedArray);
			}
		}
	}
	
	/**
	 * 获取已使用和已播放的设备信息
	 */
	private ArrayList<DvrInfo> getUsedorPlayedDevInfo() {

		ArrayList<DvrInfo> usedDevInfoList = new ArrayList<DvrInfo>();
		for(int i=0; i<showViews; i++)
		{
			// Windows of the current page sit at mCurrPageIndex to mCurrPageIndex + showViews - 1
			// in mPlayVideoDataList, so that list must reach the end of the page.
			int index = i + mCurrPageIndex;
			PlayVideoData playVideoData = mPlayVideoDataList.get(index);

			boolean isUsedOrPlayed = (playVideoData.isPlayed() && !playVideoData.isStop()) || (playVideoData.isUsed());
			if(isUsedOrPlayed){
				int res = checkDevListIsHaveThisDev(playVideoData,usedDevInfoList);
				if(res < 0){//表示不存在，需要添加
					DvrInfo dvrInfo = new DvrInfo();
					dvrInfo.setDvrName(playVideoData.getDeviceName());
					dvrInfo.setDvrID(playVideoData.getDvrId());
					dvrInfo.channelList.add(playVideoData.getChannel());
					usedDevInfoList.add(dvrInfo);
				}else{//找到了，直接在通道列表添加内容
					DvrInfo dvrInfo= usedDevInfoList.get(res);
					dvrInfo.channelList.add(playVideoData.getChannel());
				}
			}
		}

		return usedDevInfoList;
	}
	
	private int checkDevListIsHaveThisDev(PlayVideoData playVideoData,ArrayList<DvrInfo> usedDevInfoList)
	{
		int res;
		for(int i=0; i<usedDevInfoList.size(); i++)
		{
			// Devices are grouped by name, not by DVR ID, and getDeviceName() must not be null.
			// The first match wins, and -1 means the device is not yet in the list.
			if(playVideoData.getDeviceName().equals(usedDevInfoList.get(i).getDvrName()))
			{
				res = i;
				return res;
			}
		}
		res = -1;
		return res;
	}
	
	public void setPlayVideoBundle(Bundle playVideoBundle) 
	{
		this.playVideoBundle = playVideoBundle;
		// A missing "push" reads as false and a missing "count" as 0. The bundle itself must not
		// be null.
		isPush = playVideoBundle.getBoolean("push", false);
		mChannelCount = playVideoBundle.getInt("count", 0);
	}	
	
	private void setDualTalkBtnImage(int isAllowDualTalk)
	{
		//isAllowDualTalk 0：停止，1：对讲
		if(isAllowDualTalk == 0)
			mLiveDualTalkBtn.getIcon().setImageResource(R.drawable.dual_talker);
		else
			mLiveDualTalkBtn.getIcon().setImageResource(R.drawable.dual_talk_on);
	}

	/**
	 * 显示或隐藏当前页各窗口的对讲按钮
	 */
	private void showDualTalkBtnInWindow()
	{	
		for(int i=0; i<showViews; i++)
		{
			int pos = i + mCurrPageIndex;
			showDualTalkBtnInWindow(pos);			
		}
	}
	
	private void showDualTalkBtnInWindow(int pos)
	{
		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(pos);
		DualTalkButtonFloatText mDualTalkBtn = videoViewLayout.getmDualTalkBtn();
		PlayVideoData playVideoData = mPlayVideoDataList.get(pos);
		// The talk button shows only on used windows while a dual talk is running.
		if(playVideoData.isUsed() && mDualTalkManager.isDuakTalking())
		{
			mDualTalkBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			mDualTalkBtn.setVisibility(View.GONE);
		}			
	}	
	
	/**
	 * The fragment is held weakly, so queued messages do not keep it alive. Messages that arrive
	 * after it has been collected are logged and dropped.
	 */
	static class ProcessHandler extends Handler
	{
		WeakReference<LiveActivity> mWeakReference;

		public ProcessHandler(LiveActivity mLiveActivity)
		{
			mWeakReference = new WeakReference<LiveActivity>(mLiveActivity);
		}

		@Override
		public void handleMessage(Message msg)
		{			
			if(mWeakReference==null)
			{
				CrashHandler.saveCrashInfo2File("LiveActivity-889");
				return;
			}
			LiveActivity mLiveActivity = mWeakReference.get();
			if(mLiveActivity==null)
			{
				CrashHandler.saveCrashInfo2File("LiveActivity-888");
				return;
			}
			int view;
			Bundle updataData = msg.getData();
			switch (msg.what)
			{
			case 123:
				mLiveActivity.restoreLiveStatus();
				mLiveActivity.setSelectedVideoViewsBGColor();
				break;
			case 501:
				mLiveActivity.showToast(R.string.msg_screenshot_save_succeed);
				break;
			case 124:
				if(mLiveActivity.mLiveViewMenuLandLayout != null && mLiveActivity.mLiveViewMenuLandLayout.isShown())
				{
					mLiveActivity.mLiveViewMenuLandLayout.setVisibility(View.GONE);
				}
				break;
			case 2002:
				if(mLiveActivity.resideMenu != null){
					mLiveActivity.resideMenu.openMenu(R.drawable.menu_live);
				}				
				break;
			case 101:
				// In full screen the layout is always refreshed. Otherwise it is refreshed only
				// when the split count changes.
				if(mLiveActivity.isFullScreen){
					mLiveActivity.selectedModeAndRefreshViewsInFullScreen(msg.arg1, true);
					break;
				}
				if(mLiveActivity.showViews != msg.arg1){
					mLiveActivity.selectedModeAndRefreshViews(msg.arg1, false);
				}
				break;
			case 109:
			{
				PlayVideoData playVideoData = (PlayVideoData) msg.obj;
				if (playVideoData != null) {
					mLiveActivity.startRender(playVideoData);
				}
				break;
			}
			case 108:
				if(updataData != null)
				{
					String ddnsid = updataData.getString("ddnsid");
					if(ddnsid != null && !ddnsid.equals(""))
					{
						mLiveActivity.stopLivePlay(ddnsid);
						mLiveActivity.stopRelayTimerTask(ddnsid);
					}
				}
				break;
			case 15:
			{
				PlayVideoData playVideoData_suc = (PlayVideoData) msg.obj;
				if (playVideoData_suc != null) {
					mLiveActivity.processPlayVideoViewSuccessful(playVideoData_suc);
				}
				break;
			}
			case 107:
				mLiveActivity.showToast(R.string.channel_authority_limited);
				break;

			case 127:
				// A missing "view" key reads as 0.
				view = updataData.getInt("view");
				mLiveActivity.setChannelMsg(view);
				break;
			case 128:
				view = updataData.getInt("view");
				// A negative view means no window matches, so there is nothing to stop.
				if(view >= 0)
				{
					mLiveActivity.showToast(R.string.connect_fail);
					mLiveActivity.stopLivePlay(view, true);
				}
				break;
			case 135:
				mLiveActivity.stopLivePlay(msg.arg1, true);
				break;
			case 16:
			{
				PlayVideoData playVideoData = (PlayVideoData) msg.obj;
				if (playVideoData != null) {
					view = mLiveActivity.getRenderView(playVideoData.getDvrId(), playVideoData.getChannel(), playVideoData.getFlag());
					// A negative result from getRenderView means no window shows this device,
					// channel and flag.
					if(view >= 0)
					{
						mLiveActivity.startLiveAnim(view, 0);
						mLiveActivity.mPlayVideoDataList.get(view).setLoading(true);
					}
				}
				break;
			}
			case 105:
				mLiveActivity.removeLiveAnimAndView(msg.arg1, 0);
				break;
			case 102:
				mLiveActivity.playVideoForDeviceLogined();
				break;
			case 106:
				mLiveActivity.showToast(R.string.msg_no_authority);
				break;
			case 153:
				int operationPos = mLiveActivity.getOperationPos(msg.arg1);
				// isShowBarType 0 takes a snapshot and 1 toggles recording. Any other value does
				// nothing.
				if(mLiveActivity.isShowBarType == 0){
					mLiveActivity.saveSnapshot(operationPos);
				}else if(mLiveActivity.isShowBarType == 1){
					mLiveActivity.changeRecordState(operationPos, true);
				}
				break;
			case 164:
				mLiveActivity.showToast(R.string.label_not_support_daul_talker);
				break;
			case 165:
				mLiveActivity.showToast(R.string.label_daul_busy);
				break;
			case 125:
				// Playback is stopped before logout. An arg1 of -1 or less only stops playback and
				// skips the logout.
				mLiveActivity.stopAllPlayByDvrId(msg.arg1);
				if(msg.arg1 > -1){
					mLiveActivity.mScDevice.logoutDevice(msg.arg1);
				}				
				break;
			case 151:
				mLiveActivity.refreshVideoActive();
				break;
			case 150:
				int pre = msg.arg1;
				int next = msg.arg2;		
				mLiveActivity.stopPrePlayCurrVideoByScrollFullView(pre,next);				
				break;
			case 162:
				mLiveActivity.changeLivePlayModeBtn(msg.arg1);
				break;
			case 112:
				mLiveActivity.dir_up(msg.arg1);
				break;
			
			case 113:
				mLiveActivity.dir_down(msg.arg1);
				break;
				
			case 114:
				mLiveActivity.dir_left(msg.arg1);
				break;
			
			case 115:
				mLiveActivity.dir_right(msg.arg1);
				break;

			case 119:
				mLiveActivity.showNextOrPreViewPager(true);
				break;

			case 120:
				mLiveActivity.showNextOrPreViewPager(false);
				break;
				
			case 163:
				mLiveActivity.setDualTalkBtnImage(msg.arg1);
				break;
				
			case 132:
				mLiveActivity.showToast(R.string.msg_favorite_add);
				break;
				
			case 149:
				mLiveActivity.showToast(R.string.msg_favorite_del);
				break;
				
			case 129: //启动中转台定时器任务
				mLiveActivity.startRelayTimerTask(msg.arg1);
				break;
				
			case 10004: //恢复按钮的背景和图标
				// With arg1 0, obj is a LinearLayout whose first child is an ImageView. Otherwise
				// obj is the ImageView itself and arg2 is the image resource to restore.
				if(msg.arg1 == 0){
					LinearLayout image_layout = (LinearLayout) msg.obj;
					image_layout.setClickable(true);
					ImageView imageView = (ImageView) image_layout.getChildAt(0);
					image_layout.setBackgroundResource(R.drawable.imagebutton);
					imageView.setVisibility(View.VISIBLE);
				}else{
					ImageView imageView = (ImageView) msg.obj;
					imageView.setBackgroundResource(R.drawable.imagebutton);	
					imageView.setImageResource(msg.arg2);
				}
				
				break;
				
			default:
				break;
			}
		}
	}

	class PTZCloudListener implements RepeatingImageButton.RepeatListener {
		@Override
		public void onRepeat(ImageView v, boolean isClose) {
			PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
			// The icon hide is scheduled on release in landscape even when the window is unused.
			if(isClose && isOrientationLand()){
				mLayoutEffectManager.delayTimeAndHideIcon(v);
			}
			
			if (!playVideoData.isUsed()) {
				return;
			}

			EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
			int dvrId = dev.getDvrId();
			int channel = playVideoData.getChannel();			
			long ControlChannel;
			
			// Channels 33 to 63 are checked against the first extended PTZ mask. All other
			// channels are checked against PtzControlChannel.
			if(channel > 32 && channel < 64){
				ControlChannel = dev.getUsrRight().PtzControlChannelEX[0];
			}else{
				ControlChannel = dev.getUsrRight().PtzControlChannel;
			}
			
			boolean ptzRight = AppUtil.checkChannelRight(ControlChannel, channel);
			if(!ptzRight){
				toastChannelAuthorized();
				return;
			}
			
			// Flag 1 is sent on release and 0 while the button repeats.
			int flag = 0;
			if (isClose) {
				flag = 1;
			}
			if (v.getId() == R.id.cloud_arrow_up_btn) {
				dir_up(flag);
			} else if (v.getId() == R.id.cloud_arrow_down_btn) {
				dir_down(flag);
			} else if (v.getId() == R.id.cloud_arrow_left_btn) {
				dir_left(flag);
			} else if (v.getId() == R.id.cloud_arrow_right_btn) {
				dir_right(flag);
			} else if (v.getId() == R.id.cloudscalefocus_near_btn) {
				ptzController.cameraZoomin(dvrId, channel, ptzSpeed, flag);
			} else if (v.getId() == R.id.cloudscalefocus_far_btn) {
				ptzController.cameraZoomout(dvrId, channel, ptzSpeed, flag);
			} else if (v.getId() == R.id.cloudfocus_near_btn) {
				ptzController.cameraFocusNear(dvrId, channel, ptzSpeed, flag);
			} else if (v.getId() == R.id.cloudfocus_far_btn) {
				ptzController.cameraFocusFar(dvrId, channel, ptzSpeed, flag);
			} else if (v.getId() == R.id.cloudaperture_on_btn) {
				ptzController.cameraIrisClose(dvrId, channel, ptzSpeed, flag);
			} else if (v.getId() == R.id.cloudaperture_off_btn) {
				ptzController.cameraIrisOpen(dvrId, channel, ptzSpeed, flag);
			}
		}
	}

	class RecordData
	{
		public ImageView imageView;
		/**
		 * -1 means no window has been assigned yet.
		 */
		public int position =  -1;
		public RecordData(ImageView imageView)
		{
			this.imageView = imageView;
		}
	}

	class LiveViewPageAdapter extends PagerAdapter implements IconPagerAdapter
	{
		private List<MultiViewLayout> list = new ArrayList<MultiViewLayout>();
		public final int[] ICONS = new int[] { R.drawable.perm_view_page, R.drawable.perm_view_page, R.drawable.perm_view_page,
				R.drawable.perm_view_page, R.drawable.perm_view_page, R.drawable.perm_view_page,
				R.drawable.perm_view_page, R.drawable.perm_view_page };

		public LiveViewPageAdapter(LiveActivity liveActivity)
		{
			// The offscreen limit equals the page count, so no page is detached while swiping.
			mLiveViewPager.setOffscreenPageLimit(mPages);
			for (int i = 0; i < mPages; i++)
			{
				MultiViewLayout view = new MultiViewLayout(getActivity(), i, showViews, mPlayVideoDataList);
				view.setLiveActivity(true);
				view.setAdapter(mDragGridViewAdapter);
				view.setOnDragMultiViewListener(onDragMultiViewListener);
				view.setmHandler(mLiveHandler);
				mPageViews.add(view);
				list.add(view);
			}
		}

		/**
		 * The same page objects are resized and reused. Setting the adapter again makes the pager
		 * rebuild every page.
		 */
		public void resetViewPage(int showViews)
		{
			removeAllViewsInMultiViewLayout();
			list.clear();
			
			for (int i = 0; i < mPages; i++)
			{
				mPageViews.get(i).resizeDragItem(showViews);
				list.add(mPageViews.get(i));
			}
			mLiveViewPager.setAdapter(this);
			this.notifyDataSetChanged();
			mLiveViewPager.setOffscreenPageLimit(mPages);			
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The position can exceed the list after the page count shrinks, so removal is skipped
			// then.
			if(position<list.size())
				((VideoViewPager) container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			MultiViewLayout view = list.get(position);
			((VideoViewPager) container).addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes notifyDataSetChanged re-create every page instead of keeping
			// stale ones.
			return POSITION_NONE;
		}

		/**
		 * This changes the shared page count without notifying the pager. resetViewPage or
		 * notifyDataSetChanged must follow.
		 */
		public void setCount(int count)
		{
			mPages = count;
		}
		
		@Override
		public int getCount()
		{
			return mPages;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
		
		@Override
		public int getIconResId(int index)
		{
			// Indexes past the last icon wrap around. For example, page 9 uses ICONS[1].
			return ICONS[(index % ICONS.length)];
		}
	}
	
	class LivePageChangeListener implements ViewPager.OnPageChangeListener 
	{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageScrollStateChanged(int state)
		{		
			int currPage = mLiveViewPager.getCurrentItem();
			if(currPage < 0 || mPageViews.size() <= currPage){// 不存左右滑动页面，就直接返回，不需要执行下面代码
				return;
			}
			MultiViewLayout multiViewLayout = mPageViews.get(currPage);
			multiViewLayout.setViewPageScrolling(true);
			// 2 is ViewPager.SCROLL_STATE_SETTLING and 0 is SCROLL_STATE_IDLE.
			if (2 == state)
			{
				multiViewLayout.requestLayout();
			}
			
			if (0 == state)
			{
				multiViewLayout.setViewPageScrolling(false);
				mCurrPageIndex = multiViewLayout.getCurrPageIndex();
				if(oldPage != currPage){
					int pos = 0;
					MultiViewLayout oldMultiViewLayout = mPageViews.get(oldPage);
					oldMultiViewLayout.setViewPageScrolling(false);	
					
					// 单屏模式下滑动页面后，选中新页面中对应的视频窗口
					if(oldMultiViewLayout.mNextView != 1 && multiViewLayout.isScaledToFull){
						// mNextView 0 selects the last window of the new page. Any other value
						// except 1 selects the first window.
						if(oldMultiViewLayout.mNextView == 0){
							pos = showViews - 1;
						}
						((MultiViewLayout) multiViewLayout).videoViewClick(pos);
						multiViewLayout.setViewPagerCurrentItem(pos);
					}
					
					// Windows of the page being left sit at oldPage * showViews + i. Any that
					// played are stopped and lose their PTZ arrows before the new page is
					// restored.
					for(int i=0 ; i<showViews ; i++)
					{
						int index = i + (oldPage*showViews);
						PlayVideoData playVideoData = mPlayVideoDataList.get(index);
						VideoViewerLayout videoViewerLayout = (VideoViewerLayout) oldMultiViewLayout.obtainView(index);

						if(playVideoData.isPlayed()){
							stopLivePlay(index,  false);
						}
						videoViewerLayout.hidePTZArrowTool();	
					}
					getPlayorStopVideoNum(false,false);					
					for(int i=0 ; i<showViews ; i++)
					{
						int index = i + mCurrPageIndex;
						PlayVideoData playVideoData = mPlayVideoDataList.get(index);
						if(!playVideoData.isStop() && playVideoData.isPlayed()){
							Intent intent = new Intent();
							Bundle mBundle = new Bundle();
							mBundle.putString("devicename", playVideoData.getDeviceName());
							mBundle.putInt("channel", playVideoData.getChannel());
							mBundle.putInt("playtype", playVideoData.getStreamType());
							mBundle.putInt("view", i);
							intent.putExtras(mBundle);
							// Windows on the new page that were playing and not stopped are
							// started again through the same path as a returned play request. Here
							// "view" is the window's place within the page, not its index in the
							// list.
							onActivityResult(3, 2, intent);
						}
					}
					
				}
				
				// oldPage changes only once scrolling is idle, so onPageSelected still compares
				// against the page that was shown before the swipe.
				oldPage = currPage;
			}		
		}

		@Override
		public void onPageSelected(int position) 
		{			
			MultiViewLayout multiViewLayout = mPageViews.get(position);
			// Marking the page with 1 means the idle handler will not reselect a window on it.
			multiViewLayout.mNextView = 1;
			mCurrPageIndex = multiViewLayout.getCurrPageIndex();
			
			if(oldPage != position){
				onDragMultiViewListener.itemPositionClick(mCurrPageIndex);
			}
		}
	}
}
