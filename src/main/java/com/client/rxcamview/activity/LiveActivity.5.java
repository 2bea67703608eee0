package com.client.rxcamview.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.DataUpdater;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.VideoViewPager;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.mediamanager.DualTalkManager;
import com.client.rxcamview.mediamanager.LiveVideoViewerManager;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.network.UserRightParam;
import com.client.rxcamview.service.PNotificationService;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.LoginRsp;
import com.client.rxcamview.viewdata.NotificationInfo;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.client.rxcamview.viewpage.PageIndicator;
import com.gc.materialdesign.views.ButtonIcon;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends AppBaseFragment {
    private int showViews;
    private int mChannelCount;
    private int mTotalViews;
    private int mCurrPosition;
    private int mPages;
    private Bundle playVideoBundle;
    private ArrayList<PlayVideoData> mPlayVideoDataList;

    private VideoViewPager mLiveViewPager;
    private List<MultiViewLayout> mPageViews;
    private LiveViewPageAdapter mLiveViewPageAdapter;
    private PageIndicator mIndicator;

    public static boolean isShowPTZTool = false;
    private DragGridViewAdapter mDragGridViewAdapter;
	private LinearLayout mToolBarLayout, mCloudLayout, mSnapshotRecordLayout;
    private LinearLayout mLiveToolBar;
    private LiveVideoViewerManager mLiveVideoViewerManager;
    private boolean isRegister;
    private DataUpdater mDataUpdater;
    private boolean isFullScreen;
    private int mCurrPageIndex, isShowBarType;
    private ArrayList<ChildInfo> mSelList;
    private ButtonIcon mLivePlayStopBtn, mLivePlayStopAllBtn;
    private SCDevice mScDevice;
    private DevicesManager mDevManager;
    private ProcessHandler mLiveHandler;
    private boolean isLiveToStop, isPush;
	private boolean isSecond;
    private DualTalkManager mDualTalkManager;
	private int mSelPosInWindows;
	private int oldShowViews;
	private int oldPage;
	private int isGoingToBePlayOrStopNum;
	private boolean isOnPauseBackground;

    /**
     * Restores the layout and playback saved in the "live" preferences, then always clears them,
     * so a saved state is applied at most once. Any parse error lands in the catch and drops the
     * saved state.
     */
    private void restoreLiveStatus() {
		if (getActivity() == null) return;
		SharedPreferences live = getActivity().getSharedPreferences("live", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = live.edit();

		String data = live.getString("datalist", "").trim();
		try {
			if (!"".equals(data)) {
				// Each ';'-separated entry reads "channel:deviceName:played:usedBefore:position".
				// A device name containing ':' or ';' would shift the fields.
				String[] splits = data.split(";");
				if (splits != null && splits.length > 0) {
				
					mCurrPosition = live.getInt("currPosition", 0);
					showViews = live.getInt("showViews", 4);
					// Message 162 carries the view count; it is sent only when the saved count
					// differs from the default of 4.
					if (mLiveHandler != null && showViews != 4) {
						Message msg = mLiveHandler.obtainMessage();
						msg.arg1 = showViews;
						msg.what = 162;
						mLiveHandler.sendMessage(msg);
					}
					
					
					mSelPosInWindows = live.getInt("focusView", 0);
					mPages = live.getInt("pages", 8);
					// mTotalViews counts every slot across all pages. For example, 4 views and 8
					// pages give 32.
					mTotalViews = showViews * mPages;
					
					// The pager is rebuilt only when the per-page view count changed since the
					// last layout.
					if (oldShowViews != showViews && mLiveViewPageAdapter != null) {
						mLiveViewPageAdapter.resetViewPage(showViews);
					}
					mIndicator.notifyDataSetChanged();
					oldShowViews = showViews;
					int currPage = live.getInt("currPage", 0);
					oldPage = currPage;
					
					if (mPageViews == null) return;
					
					if (mPageViews != null && mLiveViewPager != null)	{
						if (mPageViews.size() >= currPage) {
							MultiViewLayout multiViewLayout = mPageViews.get(currPage);
							mLiveViewPager.setCurrentItem(currPage);
							mCurrPageIndex = multiViewLayout.getCurrPageIndex();
						}
					}
						 
					int len = splits.length;
					
					if (mPlayVideoDataList != null && mPlayVideoDataList.size() >= len && mDevManager != null) {
						for (int i = 0; i < len; i++) {
							String[] splds = splits[i].split(":");
							// Field 4 is both the index into mPlayVideoDataList and the stored
							// position, so each entry returns to its own slot.
							PlayVideoData playVideoData = mPlayVideoDataList.get(Integer.valueOf(splds[4]));
							playVideoData.setChannel(Integer.valueOf(splds[0]));
							playVideoData.setDeviceName(splds[1]);
							playVideoData.setPlayed(Boolean.valueOf(splds[2]));
							playVideoData.setUsedBeforeSaveStatus(Boolean.valueOf(splds[3]));
							playVideoData.setPosition(Integer.valueOf(splds[4]));
							playVideoData.setStop(false);
						}
						
						getPlayorStopVideoNum(false, false);
						
						for (int i = 0; i < len; i++) {
							PlayVideoData playVideoData = mPlayVideoDataList.get(i);
							if (playVideoData.isUsedBeforeSaveStatus()) {
								// Positions are absolute, so the page offset is subtracted here.
								// onActivityResult adds mCurrPageIndex back.
								playVideo(playVideoData.getDeviceName(), playVideoData.getChannel(), (playVideoData.getPosition()-mCurrPageIndex));
							}
						}
						
						
					}
				}
		   } else {
			   mLiveViewPageAdapter.notifyDataSetChanged();
		   }
		} catch (Exception e) {
			editor.clear();
			editor.commit();
		}
		
		editor.clear();
		editor.commit();
	}
    
    private void cleanSharedPreferences() {
    	SharedPreferences live = getActivity().getSharedPreferences("live", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = live.edit();
    	editor.clear();
		editor.commit();
    }
    
    /**
     * pos is relative to the visible page; anything outside 0..showViews-1 is ignored. Playback
     * goes through onActivityResult with request 3 and result 2, the same path as a manual pick.
     */
    private void playVideo(String deviceName, int channel, int pos) {
    	if (pos >= 0 && pos < showViews) {
    		Intent i = new Intent();
    		Bundle b = new Bundle();
    		b.putString("devicename", deviceName);
    		b.putInt("channel", channel);
    		b.putInt("view", pos);
    		i.putExtras(b);
    		onActivityResult(3, 2, i);
    	}
    }
    
   /**
    * Acts only for a push launch, and always discards the bundle afterwards, so one notification
    * is handled once.
    */
   public void playVideoByNotification() {
       if (playVideoBundle != null) {
           if (isPush) {
        	   int alid = playVideoBundle.getInt("alarmindex", -1);
        	   
        	   mLiveViewPager.setCurrentItem(0);
               MultiViewLayout multiViewLayout = mPageViews.get(0);
               multiViewLayout.videoViewClick(0);
           	
        	   
        	   int pushType = playVideoBundle.getInt("pushType", -1);
        	   // A negative or missing pushType stops here, after view 0 of page 0 has been
        	   // selected.
        	   if (pushType < 0) return;
        	   
               String deviceName = playVideoBundle.getString("devicename");
               String channelStr = playVideoBundle.getString("channel");
       		   // With no channel, request 4 and result 4 start every channel of the device.
       		   if (channelStr == null || channelStr.equals("")) {
       			   Intent i = new Intent();
           		   Bundle b = new Bundle();
           		   deviceName = playVideoBundle.getString("devicename");
           		   b.putString("devicename", deviceName);
           		   i.putExtras(b);
           		   onActivityResult(4, 4, i);
       		   } else {
       		   
	               if (pushType == 1) {
	            	   // pushType 1 carries a '-'-separated list of integers that is merged into
	            	   // one byte array.
	            	   String[] str_array = AppUtil.String2StringsArr(channelStr, "-");
	            	   int len = str_array.length;
	            	   
	            	   byte[] ch_bytes = new byte[0];
	            	   for (String str : str_array) {
	            		   ch_bytes = AppUtil.byteMerger(AppUtil.int2Bytes(Integer.parseInt(str)), ch_bytes);
	            	   } 
	            	   
	            	   int size = 0;
	            	   for (int i = 0, cLen = ch_bytes.length; i < cLen; i++) {
	            		   // size counts the flagged channels and picks the layout; the layout
	            		   // changes only when at least one is flagged.
	            		   if (ch_bytes[i] == (byte) 0x31) { //用以获取当前报警通道的个数
	            			   size++;
	            		   }
	            	   }
	            	   
	                   int showV = AppUtil.getShowViews(size);
	            	   if (size > 0) {
	            		   selectedModeAndRefreshViews(showV, false);
	            	   }
	            	   
	            	   int index = 0;
	            	   for (int i = 0, cLen = ch_bytes.length; i < cLen; i++) {
	            		   // Walks ch_bytes from its end, so i is the channel number. This stays
	            		   // in range only while ch_bytes.length equals 32 * len.
	            		   if (ch_bytes[(32 *len) - i -1] == (byte) 0x31) {
		            		   // The first showV flagged channels play now. Later ones are only
		            		   // recorded in mPlayVideoDataList as played, at position index %
		            		   // showV.
		            		   if (index < showV) {
			            		   Intent i1 = new Intent();
			            		   Bundle b1 = new Bundle();
			            		   b1.putString("devicename", deviceName);
			            		   b1.putInt("channel", i);
			            		   b1.putInt("view", index);
			            		   i1.putExtras(b1);
			            		   onActivityResult(3, 2, i1);
		            		   } else {
		            			   PlayVideoData playVideoData = mPlayVideoDataList.get(index);
		            			   playVideoData.setChannel(i);
			                   	   playVideoData.setDeviceName(deviceName);
			                   	   playVideoData.setPlayed(true);
			                   	   playVideoData.setPosition(index % showV);
		            		   }
		            		   index++;
	            		   }
	            	   }
	               }
	               else {
	            	   Intent i = new Intent();
	            	   Bundle b = new Bundle();
	            	   int channel = Integer.parseInt(channelStr);
	            	   b.putString("devicename", deviceName);
	            	   b.putInt("channel", channel);
	            	   b.putInt("view", 0);
	            	   i.putExtras(b);
	            	   onActivityResult(3, 2, i);
	               }
       		   }

               // Clears the matching system notifications. A null channel string matches only
               // entries whose channel is also null.
               if (alid != -1) {
                   for (NotificationInfo notificationInfo : PNotificationService.mNotificationInfoList) {
                       if (notificationInfo.deviceName.equals(deviceName)
                               && (channelStr == null ? notificationInfo.channel == null : channelStr.equals(notificationInfo.channel))) {
                           NotificationManager manager = (NotificationManager) getActivity()
                                   .getSystemService(Context.NOTIFICATION_SERVICE);
                           manager.cancel(deviceName, notificationInfo.alarmIndex);
                       }
                   }
               }
           }
           playVideoBundle = null;
       }
   }
    
    @Override
    public void onStop() {
    	// Nothing runs until the first onResume has set isLiveToStop.
    	if (isLiveToStop) {
    		// Makes onResume skip notification playback after coming back from the background.
    		isOnPauseBackground = true;
            // Saving must come before stopAllLivePlay, or the stored state would show every view
            // stopped.
            saveLiveStatus();
			if (checkAllVideoViewIsUsed()) {
	            stopAllLivePlay(true);
			}
            setAllVideoViewsToNormalScreen();

            dismissPTZ();
            
            isShowBarType = -1;
            showOperationBtnInWindow();
            
            
            mDualTalkManager.resetDualTalker();
            showDualTalkBtnInWindow();
           
            mDataUpdater.unRegisterObserver(mLiveVideoViewerManager);
            // Reset so that onResume registers the observer again.
            isRegister = false;
            
            
            if (mToolBarLayout != null) {
            	mToolBarLayout.setVisibility(View.VISIBLE);
            }
            
            if (mCloudLayout != null) {
            	mCloudLayout.setVisibility(View.GONE);
            }
            mSnapshotRecordLayout.setVisibility(View.GONE);
            
            isShowPTZTool = false;
            isFullScreen = false;
            isSecond = false;
            refreshCloudStatus();
    	}
        super.onStop();
    }
    
    private void dismissPTZ() {
    	if (LiveActivity.this.isOrientationPort()) {
    		VideoViewerLayout videoViewLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
    		if (isShowPTZTool) {
	    		videoViewLayout.hidePTZArrowTool();
    		}
    	} else {	
    		if (isShowPTZTool) {
    			mLiveToolBar.setVisibility(View.VISIBLE);
            	if (LiveActivity.this.isOrientationLand()) {
            		mCloudLayout.setVisibility(View.GONE);
            	}
            	
            	MultiViewLayout multiViewLayout = mPageViews.get(mLiveViewPager.getCurrentItem());
                VideoViewerLayout videoViewLayout = multiViewLayout.obtainView(mCurrPosition);
                videoViewLayout.hidePTZArrowTool();
        	} 
    	}
    }
    
    @Override
    public void onResume() {
        // isSecond is set by any result that carried data. Message 162 then restores the view
        // count from the selection size, or from the channel count without a selection.
        super.onResume();
        
        mDualTalkManager.init(mLiveHandler, getActivity(), mScDevice);
        if (mLiveHandler != null && isSecond) {
        	Message msg = mLiveHandler.obtainMessage();
        	if (mSelList != null) {
        		msg.arg1 = mSelList.size();
        	} else {
            	msg.arg1 = mChannelCount;
        	}
        	msg.what = 162;
        	mLiveHandler.sendMessage(msg);
        }
        
        // The isRegister guard keeps the observer from being registered twice.
        if (!isRegister) {
            mDataUpdater.registerObserver(mLiveVideoViewerManager);
            isRegister = true;
        }

        if (!isOnPauseBackground) {
        	
        	if (isPush) {
        		playVideoByNotification();
        	}
        }
        
        // On the first resume only the flags are set. After that, message 123 is posted with a
        // 1000 ms delay, and the current page is re-laid out.
        if (isLiveToStop && !isPush) {
            if (mLiveHandler != null) {
                Message msg = mLiveHandler.obtainMessage();
                msg.what = 123;
                mLiveHandler.sendMessageDelayed(msg, 1000);
            }
            
            int currPage = mLiveViewPager.getCurrentItem();
			if (currPage >= 0 && mPageViews.size() > currPage) {
				MultiViewLayout multiViewLayout = mPageViews.get(currPage);
				multiViewLayout.requestLayout();
			}
        } else {
        	if (!isLiveToStop) {
        		isLiveToStop = true;
        	}
        	
        	if (isPush) {
        		isPush = false;
        	}
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result can arrive before onResume, so the observer is registered here as well.
        if (!isRegister) {
            mDataUpdater.registerObserver(mLiveVideoViewerManager);
            isRegister = true;
        }
        
        if (data != null) {
			isSecond = true;
            Bundle bundle = data.getExtras();
            boolean isFavorite = bundle.getBoolean("isFavorite");
            String deviceName = bundle.getString("devicename");
            int channel = bundle.getInt("channel");
            int streamType = bundle.getInt("playtype", -1);
            int previousView =  bundle.getInt("view");
            // "view" is relative to the visible page and is made absolute here.
            previousView += mCurrPageIndex;
            mSelList = bundle.getParcelableArrayList("sel_list");
            
            // Priority: a favorite list, then a non-empty "sel_list", then a single channel.
            if (isFavorite) {
                progressFavoriteListPlay();
            } else {
                if (mSelList != null && mSelList.size() > 0) {
                    progressPlayVideoList(mSelList);
                } else {
                    progressPlayVideo(streamType, deviceName, requestCode, resultCode, previousView, channel);
                }
            }
            // The stop-all icon follows the pause state of the current page.
            if (checkCurrPageVideoViewIsPause()) {
                mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.livestopallbtn_replay);
            } else {
                mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.livestopallbtn);
            }
        }
    }
    
    private void progressPlayVideo(int streamType, String deviceName, int requestCode, int resultCode, int previousView, int channel) {
        EyeHomeDevice eDevice = mDevManager.getEyeHomeDeviceByDevName(deviceName);
        
        if (eDevice != null) {
            // The login response is fetched lazily, and the channel count is taken from it when
            // present.
            if (eDevice.getLoginRsp() == null) {
                LoginRsp loginRsp = mDevManager.scDevice.getLoginRsp(eDevice.getDvrId());
                eDevice.setLoginRsp(loginRsp);
            }

            if (eDevice.getLoginRsp() != null) {
                eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
            }
            
            UserRightParam right = eDevice.getUsrRight();
            // UserPreview == 0 blocks all preview for the device.
            if (right != null && right.UserPreview == 0) {
            	toastUserAuthorized();
            } else {
				if (resultCode == 4) {//全播
			        
			        // This local shadows the field.
			        int mChannelCount = eDevice.getChannelNum();
			        oldPage = 0;
			        // Counts 7 to 9 share the 9-view layout.
			        if (mChannelCount > 6 && mChannelCount <= 9) {
			        	showViews = getPageViews(9);
			        } else {
			        	showViews = getPageViews(mChannelCount);
			        }
					oldShowViews = showViews;
			        
			        // For example, 9 views give ceil(80 / 9) = 9 pages and 81 total slots.
			        mPages = (int)Math.ceil((double)80 / showViews);
			        mTotalViews = showViews * mPages; 
			        mCurrPageIndex = 0;
			        
			        setAllVideoViewsToNormalScreen();
	                
	                mLiveViewPageAdapter.resetViewPage(showViews);
	                mLiveViewPageAdapter.notifyDataSetChanged();
	                mIndicator.notifyDataSetChanged();
	
	                if (mLiveViewPager.getCurrentItem() != 0) {
	                    mLiveViewPager.setCurrentItem(0);
	                }
	                
			        if (mChannelCount > mTotalViews) {
			        	mChannelCount = mTotalViews;
			        } 
			        
			        int stop = showViews;
			        if (mChannelCount < showViews) {
			        	stop = mChannelCount;
			        }
			        
			        // Clears every view from the first unused channel up to 108.
			        for (int i = mChannelCount; i < 108; i++) {
			        	stopPreVideoView(i, false);
			        }
			        
			        isGoingToBePlayOrStopNum = showViews;
			        int pos = 0;
			        // Offline channels are skipped, and pos advances only for online ones, so
			        // playing channels fill views without gaps. Only the first stop of them start;
			        // the rest are assigned without playing.
			        for (int i = 0; i < mChannelCount; i++) {
			        	if (!mDevManager.checkChannleIsOnline(eDevice.getDvrId(), i)) {
			        		continue;
			        	}
			        			
						if (pos < stop) {
							playVideoAfterStopPreVideo(pos, deviceName, i, true, true, streamType);
						} else {
							playVideoAfterStopPreVideo(pos, deviceName, i, false, false, streamType);
						}
						pos++;
			        }
			        mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.livestopallbtn);
			        mLivePlayStopBtn.getIcon().setImageResource(R.drawable.livestopbtn);
	            } else if (resultCode == 2) {
	                // Request 3 and request 4 differ only in the fifth flag. Any other request
	                // plays into the focused view.
	                if (requestCode == 3) {
	                    playVideoAfterStopPreVideo(previousView, deviceName, channel, true, true, streamType);
	                } else if (requestCode == 4) {
	                	playVideoAfterStopPreVideo(previousView, deviceName, channel, true, false, streamType);
	                } else {
	                	playVideoAfterStopPreVideo(mCurrPosition, deviceName, channel, true, true, streamType);
	                	previousView = mCurrPosition;
	                }
	                
	                mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.livestopallbtn);
	                if (previousView == mCurrPosition) {
	                	mLivePlayStopBtn.getIcon().setImageResource(R.drawable.livestopbtn);
	                }
	            }
            }
        }
    }
    
    /**
     * Defaults to 2. Type 0 uses 1. Types 1 and 6 prefer 2, then 1, then 0, and stay at 2 when
     * none is reported.
     */
    private int getDefaultSupportStream(EyeHomeDevice eDevice, int channel) {
    	int streamType = 2;
    	if (eDevice != null && eDevice.getLoginRsp() != null) {
    		int deviceType = AppUtil.getDeviceType(eDevice);
	    	switch (deviceType) {
			case 0:
				streamType = 1;
				break;
	
			case 1:
			case 6:
				if (mDevManager.checkSupportStreamType(eDevice.getDvrId(), channel, 2)) {
		            streamType = 2;
				} else if (mDevManager.checkSupportStreamType(eDevice.getDvrId(), channel, 1)) {
					streamType = 1;
				} else if (mDevManager.checkSupportStreamType(eDevice.getDvrId(), channel, 0)) {
					streamType = 0;
				}
				break;
	        
			default:
				streamType = 2;
				break;
	        }
    	}
        
        return streamType;
    }
    
    private void progressPlayVideoList(ArrayList<ChildInfo> selList) {
        EyeHomeDevice[] devices = mDevManager.getAllDevices();
        
        // No devices means nothing changes, not even the layout.
        if (devices == null || devices.length <= 0) return;
        
        int len = selList.size();
        if (len > 0) {
            oldPage = 0;
        	if (len > 6 && len <= 9) {
        		showViews = getPageViews(9);
        	} else {
        		showViews = getPageViews(len);
        	}
        	
			oldShowViews = showViews;
			 
	        mPages = (int)Math.ceil((double)80 / showViews);
	        mTotalViews = showViews * mPages; 
	        mCurrPageIndex = 0;
	        
	        setAllVideoViewsToNormalScreen();
	        
	        mLiveViewPageAdapter.resetViewPage(showViews);
	        mLiveViewPageAdapter.notifyDataSetChanged();
	        mIndicator.notifyDataSetChanged();
	        
	        if (mLiveViewPager.getCurrentItem() != 0) {
	            mLiveViewPager.setCurrentItem(0);
	        }
	        
	        if (len > mTotalViews) {
	        	len = mTotalViews;
	        } 
	        
	        int stop = showViews;
	        if (len < showViews) {
	        	stop = len;
	        }
	        
	        // Everything is stopped before the new selection is laid out.
	        stopAllLivePlay(true);
	        
	        isGoingToBePlayOrStopNum = stop;
	        for (int i = 0; i < len; i++) {
		        ChildInfo cInfo = selList.get(i);
		        EyeHomeDevice eDevice = mDevManager.getEyeHomeDeviceByDvrID(cInfo.getDvrId());
		        
		        // A device that is not logged in leaves its slot i empty, because views follow
		        // selection order.
		        if (eDevice != null && eDevice.isLogined()) {
		        	int streamType = getDefaultSupportStream(eDevice, i);
		            
		            if (eDevice.getLoginRsp() == null) {
		                LoginRsp loginRsp = mDevManager.scDevice.getLoginRsp(eDevice.getDvrId());
		                eDevice.setLoginRsp(loginRsp);
		            }
		            
		            if (eDevice.getLoginRsp() != null) {
		                eDevice.setChannelNum(eDevice.getLoginRsp().getChannelNum());
		            }
		            
		            UserRightParam right = eDevice.getUsrRight();
		            // One device without preview rights ends the whole method. Views already
		            // started keep playing, and the button icons are not updated.
		            if (right != null && right.UserPreview == 0) {
		            	toastUserAuthorized();
		            	return;
		            } else {
		            	 // No more than 108 views are ever filled.
		            	 if (i >= 108) {
		                     break;
		                 }
		            	 if (i < stop) {
		     				playVideoAfterStopPreVideo(i, eDevice.getDeviceName(), cInfo.getChannel(), true, true, streamType);
		     			} else {
		     				playVideoAfterStopPreVideo(i, eDevice.getDeviceName(), cInfo.getChannel(), false, false, streamType);
		     			}
		            }
		        }
	        }
	        mLivePlayStopAllBtn.getIcon().setImageResource(R.drawable.livestopallbtn);
	        mLivePlayStopBtn.getIcon().setImageResource(R.drawable.livestopbtn);
        }
    }

}
