package com.client.rxcamview.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customadapter.DragGridViewAdapter;
import com.client.rxcamview.customwidget.CustomNumberPicker;
import com.client.rxcamview.customwidget.MultiViewLayout;
import com.client.rxcamview.customwidget.ResideMenu;
import com.client.rxcamview.customwidget.VideoViewerLayout;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.mediamanager.DualTalkManager;
import com.client.rxcamview.network.PTZController;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.PlayVideoData;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.ButtonIconText;
import com.gc.materialdesign.views.Slider;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Live view screen. It plays the video views, shows the selected view's channel text, and drives
 * PTZ movement, preset and speed dialogs and dual talk for the selected view.
 */
public class LiveActivity extends AppBaseFragment {
    private ProcessHandler mLiveHandler;
    private View parentView;
    private LayoutInflater inflater;
    private ViewGroup container;
    /**
     * Indexed by view position. mCurrPosition, mOldCurrPosition and the loop index in
     * resetPlayTypeInVideo all index this list.
     */
    private ArrayList<PlayVideoData> mPlayVideoDataList;
    private boolean isOnLive;
    private boolean isLiveToStop;
    private int mCurrPosition;
    private int mOldCurrPosition;
    /**
     * -1 means no window is selected, and both PTZ dialogs then refuse to open.
     */
    private int mSelPosInWindows;
    private int mTotalViews;
    private ResideMenu resideMenu;
    private List<MultiViewLayout> mPageViews;
    private Timer mRelayStopTimer;

    private TextView mMsgText;

    private DevicesManager mDevManager;

    private DragGridViewAdapter mDragGridViewAdapter;

    private PTZController ptzController;
    /**
     * Static, so the flag is shared by every instance of this fragment. onConfigurationChanged
     * resets it to false.
     */
    public static boolean isShowPTZTool=false;
    private SCDevice mScDevice;
    private ButtonIcon mCloudSetBtn;
    private ButtonIcon mCloudSpeedBtn;
    private int ptzSpeed;
    private TextView ptzSpTextView;
    private Dialog ptzspeexDialog;
    private Slider ptzspeexBar;
    private CustomNumberPicker numberPicker0;
    private CustomNumberPicker numberPicker1;
    private CustomNumberPicker numberPicker2;

    private DualTalkManager mDualTalkManager;

    // Restarts the played view(s) with the given stream type
    private void resetPlayTypeInVideo(int streamtype,boolean isAllChannel){
        if(isAllChannel){
            int size = mPlayVideoDataList.size();
            for(int i=0;i<size;i++) {
                PlayVideoData playVideoData = mPlayVideoDataList.get(i);
                if (playVideoData.isUsed() && playVideoData.isPlayed()) {
                    Intent data=new Intent();
                    Bundle b=new Bundle();
                    b.putString("devicename", playVideoData.getDeviceName());
                    b.putInt("channel", playVideoData.getChannel());
                    b.putInt("view", i);
                    b.putInt("playtype",streamtype);
                    data.putExtras(b);
                    // Restarts the view through this fragment's own onActivityResult path with
                    // request 3 and result 2, using the same bundle keys that handler reads. Here
                    // "view" is the list index i.
                    onActivityResult(3,2,data);
                    // Records the new stream type only for views that were actually restarted.
                    playVideoData.setOldStreamType(streamtype);
                }
            }
        }else {
            PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
            if (playVideoData.isUsed() && playVideoData.isPlayed()) {
                Intent data=new Intent();
                Bundle b=new Bundle();
                b.putString("devicename", playVideoData.getDeviceName());
                b.putInt("channel", playVideoData.getChannel());
                // In the single-view case "view" is the window slot mSelPosInWindows, while the
                // data itself is read at mCurrPosition.
                b.putInt("view", mSelPosInWindows);
                b.putInt("playtype",streamtype);
                data.putExtras(b);
                onActivityResult(3,2,data);
                playVideoData.setOldStreamType(streamtype);
            }
        }
    }

    private void setChannelMsg(int currView){
        // Returns for indexes below 0 or above mTotalViews, and the message text is left
        // unchanged.
        if(currView<0 || currView>mTotalViews)
            return;

        PlayVideoData playVideoData = mPlayVideoDataList.get(currView);
        EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
        if(dev==null){
            // The text is cleared only when the missing device belongs to the selected view. A
            // background view never touches the text.
            if(currView==mCurrPosition) {
                if(mMsgText!=null) mMsgText.setText("");
            }
            return;
        }
        String devName = dev.getDeviceName();
        // A device with no name leaves whatever text is already shown.
        if(devName==null || devName.equals(""))
            return;

        if(currView==mCurrPosition) {
            if (playVideoData.isUsed()) {
                StringBuffer currPlayText;
                int AnalogChNum = 0;
                currPlayText = new StringBuffer();
                // The analog channel count is read only when a login response exists and the
                // device type is 6. Otherwise 0 is passed to getChannelName.
                if (dev.getLoginRsp() != null && AppUtil.getDeviceType(dev) == 6) {
                    AnalogChNum = dev.getLoginRsp().getAnalogChNum();
                }
                {
                    currPlayText.append(devName + "-");
                    currPlayText.append(AppUtil.getChannelName(getActivity(), playVideoData.getChannel(),
                            dev, AnalogChNum));
                    // The connection tag appears only for P2P devices that use a DDNS id. Any
                    // status other than relay is shown as P2P. For example, device "Cam1" gives
                    // "Cam1-" + channel name + " [RELAY]".
                    if(dev.getP2pType() != 0 && dev.isUseDDNSid()){
                        int connctType = dev.getP2pConnectStatus();
                        if(connctType == PlayInfo.NetTypeP2PRelay.getValue())
                            currPlayText.append(" [RELAY]");
                        else
                            currPlayText.append(" [P2P]");
                    }
                }
                if(mMsgText!=null) mMsgText.setText(currPlayText);
            }else{
                if(mMsgText!=null) mMsgText.setText("");
            }
        }
    }

    public void setAllViewPageScrolling(boolean flag){
        int size = mPageViews.size();
        for(int i=0;i<size;i++){
            mPageViews.get(i).setViewPageScrolling(flag);
        }
    }

    private void setSelectedVideoViewsBGColor(){
        // The old view is reset first and the current one marked second. When both positions are
        // equal, the current view still ends up marked.
        VideoViewerLayout videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mOldCurrPosition);
        if(videoViewerLayout!=null)
            videoViewerLayout.setBgColor(true);

        videoViewerLayout = (VideoViewerLayout) mDragGridViewAdapter.getItem(mCurrPosition);
        if(videoViewerLayout!=null)
            videoViewerLayout.setBgColor(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Inflating with attachToRoot true adds the new layout into container. Removing the old
        // views first keeps the layouts from stacking on each rotation.
        container.removeAllViews();
        parentView = inflater.inflate(R.layout.live, container, true);
        if(isOrientationPort()){
            initPortView();
            // Only the portrait layout shows the channel text, so it is refreshed only there.
            setChannelMsg(mCurrPosition);
        }else{
            initLandView();
        }

        // The PTZ arrow tool is rebuilt for the new layout and starts hidden.
        mDragGridViewAdapter.initPTZArrowTool();
        isShowPTZTool = false;
        refreshCloudStatus();

        // mLiveHandler is null after onDestroy, so no message is posted then. Message 163 with
        // arg1 1 is sent only while dual talk is active.
        if(mDualTalkManager.isDuakTalking()&&mLiveHandler!=null){
            Message msg = mLiveHandler.obtainMessage();
            msg.what = 163;
            msg.arg1 = 1;
            mLiveHandler.sendMessage(msg);
        }

        showDualTalkBtnInWindow();
        showOperationBtnInWindow();

        // The superclass is called last, after the new layout and its buttons exist.
        super.onConfigurationChanged(newConfig);
    }

    private boolean isOrientationPort(){
        return getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isOrientationLand(){
        return getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
    }

    private void removeAllViewsInMultiViewLayout(){
        int size= mPageViews.size();
        // Starts at 1, so the first page keeps its views.
        for(int i=1;i<size;i++){
            mPageViews.get(i).removeAllViews();
        }
    }

    public void PTZsetDialog () {
        // Needs a selected window, or no dialog is shown.
        if (mSelPosInWindows == -1)
            return;
        final Dialog ptzsetDialog = new Dialog(getActivity(), R.style.dialog_style);
        LayoutInflater inflaterDl = LayoutInflater.from(getActivity());
        View ptzsetDialogView = inflaterDl.inflate(R.layout.live_ptzset_dialog, null);
        // Swaps the settings button icon to its pressed form while the dialog is open, and back
        // when it closes.
        ptzsetDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
               mCloudSetBtn.getIcon().setImageResource(R.drawable.ptz_set_selector);
            }
        });
        ptzsetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mCloudSetBtn.getIcon().setImageResource(R.drawable.ptz_set_pre_selector);
            }
        });

        numberPicker0 = (CustomNumberPicker)ptzsetDialogView.findViewById(R.id.numberPicker0);
        numberPicker1 = (CustomNumberPicker)ptzsetDialogView.findViewById(R.id.numberPicker1);
        numberPicker2 = (CustomNumberPicker)ptzsetDialogView.findViewById(R.id.numberPicker2);

        ButtonIconText ptzset_del= (ButtonIconText) ptzsetDialogView.findViewById(R.id.ptzset_del);
        ptzset_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preset number is the three picker values joined as text. For example, 0, 1,
                // 5 gives "015", which parses to 15.
                String pointStr = String.valueOf(numberPicker0.getValue())+
                        String.valueOf(numberPicker1.getValue())+
                        String.valueOf(numberPicker2.getValue());
                // Empty or non-numeric text returns and leaves the dialog open.
                if(pointStr.length()==0 || !AppUtil.checkStrIsNum(pointStr))
                    return;

                int point = Integer.parseInt(pointStr);
                PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
                if (playVideoData.isUsed()) {
                    EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                    int dvrId = dev.getDvrId();
                    int channel = playVideoData.getChannel();
                    long right;
                    // Channels 33 to 63 are checked against the first extended rights word. All
                    // other channels, including 32 and 64, use PtzControlChannel.
                    if (channel > 32 && channel < 64)
                        right = dev.getUsrRight().PtzControlChannelEX[0];
                    else
                        right = dev.getUsrRight().PtzControlChannel;
                    // Without PTZ rights on this channel the user gets a toast and the dialog
                    // stays open.
                    if (!AppUtil.checkChannelRight(right, channel)) {
                        toastChannelAuthorized();
                        return;
                    }
                    // The delete button sends preset operation 3. Call sends 2 and set sends 1.
                    ptzController.presetPoint(dvrId, channel, 3, point, 0);
                }
                // Dismisses even when the selected view is unused and nothing was sent.
                ptzsetDialog.dismiss();
            }
        });

        ButtonIconText ptzset_call= (ButtonIconText) ptzsetDialogView.findViewById(R.id.ptzset_call);
        ptzset_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pointStr = String.valueOf(numberPicker0.getValue())+
                        String.valueOf(numberPicker1.getValue())+
                        String.valueOf(numberPicker2.getValue());
                if(pointStr.length()==0 || !AppUtil.checkStrIsNum(pointStr))
                    return;

                int point = Integer.parseInt(pointStr);
                PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
                if (playVideoData.isUsed()) {
                    EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                    int dvrId = dev.getDvrId();
                    int channel = playVideoData.getChannel();
                    long right;
                    if (channel > 32 && channel < 64)
                        right = dev.getUsrRight().PtzControlChannelEX[0];
                    else
                        right = dev.getUsrRight().PtzControlChannel;
                    if (!AppUtil.checkChannelRight(right, channel)) {
                        toastChannelAuthorized();
                        return;
                    }
                    // Same checks as delete, but sends operation 2.
                    ptzController.presetPoint(dvrId, channel, 2, point, 0);
                }
                ptzsetDialog.dismiss();
            }
        });

        ButtonIconText ptzset_set= (ButtonIconText) ptzsetDialogView.findViewById(R.id.ptzset_set);
        ptzset_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pointStr = String.valueOf(numberPicker0.getValue())+
                        String.valueOf(numberPicker1.getValue())+
                        String.valueOf(numberPicker2.getValue());
                if(pointStr.length()==0 || !AppUtil.checkStrIsNum(pointStr))
                    return;

                int point = Integer.parseInt(pointStr);
                PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
                if (playVideoData.isUsed()) {
                    EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
                    int dvrId = dev.getDvrId();
                    int channel = playVideoData.getChannel();
                    long right;
                    if (channel > 32 && channel < 64)
                        right = dev.getUsrRight().PtzControlChannelEX[0];
                    else
                        right = dev.getUsrRight().PtzControlChannel;
                    if (!AppUtil.checkChannelRight(right, channel)) {
                        toastChannelAuthorized();
                        return;
                    }
                    // Same checks as delete, but sends operation 1.
                    ptzController.presetPoint(dvrId, channel, 1, point, 0);
                }
                ptzsetDialog.dismiss();
            }
        });

        ptzsetDialog.setContentView(ptzsetDialogView);
        ptzsetDialog.setCanceledOnTouchOutside(true);
        ptzsetDialog.show();
    }

    public void PTZspeexDialog () {
        if (mSelPosInWindows == -1)
            return;

        // ptzspeexDialog must already exist from initPTZDialog. A second call while it is showing
        // does nothing.
        if(ptzspeexDialog.isShowing())
            return;

        ptzspeexDialog.show();
    }


    private void initPTZDialog() {
        // Both the controller and the speed dialog are created once and then reused on later
        // calls.
        if (ptzController == null)
            ptzController = new PTZController(mScDevice);

        if (ptzspeexDialog == null) {
            ptzspeexDialog = new Dialog(getActivity(), R.style.dialog_style);
            LayoutInflater inflaterSp = LayoutInflater.from(getActivity());
            View ptzspeexDialogView = inflaterSp.inflate(R.layout.live_ptzspeex_dialog, null);
            // The slider and its label are bound only the first time. Both start from the current
            // ptzSpeed.
            if (ptzspeexBar == null) {
                ptzspeexBar = (Slider)ptzspeexDialogView.findViewById(R.id.ptzspeexseek);
                ptzSpTextView = (TextView)ptzspeexDialogView.findViewById(R.id.ptz_speexseek_textview);
                ptzspeexBar.setValue(ptzSpeed);
                ptzSpTextView.setText(String.valueOf(ptzSpeed));
            } else {
                ptzspeexBar.setValue(ptzSpeed);
               ptzSpTextView.setText(String.valueOf(ptzSpeed));
            }
            ptzspeexBar.setOnValueChangedListener(new Slider.OnValueChangedListener() {
                @Override
                public void onValueChanged(int arg0) {
                    // The slider writes ptzSpeed directly, and every dir_* call sends that value
                    // with its move.
                    ptzSpeed =arg0;
                    ptzSpTextView.setText(String.valueOf(ptzSpeed));
                }
            });

            ptzspeexDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                   mCloudSpeedBtn.getIcon().setImageResource(R.drawable.ptz_speed_selector);
                }
            });
            ptzspeexDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    mCloudSpeedBtn.getIcon().setImageResource(R.drawable.ptz_speed_pre_selector);
                }
            });

            // The dialog is built once, so the content view and listeners are attached only once.
            ptzspeexDialog.setContentView(ptzspeexDialogView);
            ptzspeexDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Each dir_* method has the same shape: unused views are ignored, and channel PTZ rights are
     * checked before any command. The move is skipped while ptzController is null. operateType is
     * passed through unchanged.
     */
    private void dir_up(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionUp(dvrId, channel, ptzSpeed, operateType);
        }
    }

    private void dir_down(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionDown(dvrId, channel, ptzSpeed, operateType);
        }
    }

    private void dir_left(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionLeft(dvrId, channel, ptzSpeed, operateType);
        }
    }

    private void dir_right(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionRight(dvrId, channel, ptzSpeed, operateType);
        }
    }

    private void dir_left_down(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionLeftDown(dvrId, channel, ptzSpeed, operateType);
        }
    }

    private void dir_right_down(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionRightDown(dvrId, channel, ptzSpeed, operateType);
        }
    }

    private void dir_left_up(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionLeftUp(dvrId, channel, ptzSpeed, operateType);
        }
    }

    private void dir_right_up(int operateType) {
        PlayVideoData playVideoData = mPlayVideoDataList.get(mCurrPosition);
        if (playVideoData.isUsed()) {
            EyeHomeDevice dev = mDevManager.getEyeHomeDeviceByDvrID(playVideoData.getDvrId());
            int dvrId = dev.getDvrId();
            int channel = playVideoData.getChannel();
            long right;
            if (channel > 32 && channel < 64)
                right = dev.getUsrRight().PtzControlChannelEX[0];
            else
                right = dev.getUsrRight().PtzControlChannel;
            if (!AppUtil.checkChannelRight(right, channel)) {
                toastChannelAuthorized();
                return;
            }

            if(ptzController!=null)
                ptzController.directionRightUp(dvrId, channel, ptzSpeed, operateType);
        }
    }

    @Override
    public void onDestroy() {
        // The relay stop timer is cancelled first so its task cannot run against the lists cleared
        // below.
        if(mRelayStopTimer!=null)
            mRelayStopTimer.cancel();
        isOnLive = false;
        int size = mPageViews.size();
        for(int i=0;i<size;i++){
            mPageViews.get(i).removeAllViews();
        }
        // The page layouts are emptied before the list is cleared, so every page, including the
        // first, loses its views.
        mPageViews.clear();
        mPlayVideoDataList.clear();

        isLiveToStop = false;
        // Nulling the handler makes onConfigurationChanged skip its dual-talk message after
        // destruction.
        mLiveHandler = null;
        resideMenu = null;

        // The superclass is called last, after local state is released.
        super.onDestroy();
    }
}
