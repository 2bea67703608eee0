/*
 * Wraps a VideoViewer in a layout inflated from R.layout.videoviewer_layout, built one of two ways
 * depending on AppUtil.isTable. When it is false, the viewer shares a RelativeLayout with a hidden
 * PTZ arrow toolbar and an operation button. When it is true, the viewer shares a FrameLayout with
 * an overlay image and a dual-talk button. Button presses become Messages on the Handler passed to
 * setmHandler, and nothing is sent until it is set. pushVideoViewer and popVideoViewer attach and
 * detach the viewer together with its overlays as a group.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.client.rxcamview.R;
import com.client.rxcamview.util.AppUtil;
import com.gc.materialdesign.views.ButtonIcon;
import com.gc.materialdesign.views.DualTalkButtonFloatText;

public class VideoViewerLayout extends FrameLayout {

    private static final String TAG=VideoViewerLayout.class.getSimpleName();

    /**
     * Receives operation and PTZ messages; while it is null, all button input is dropped.
     */
    private Handler mHandler;

    public VideoViewer videoViewer=null;

    private RelativeLayout mPTZArrowTooLayout;

    public RelativeLayout mVideoLayout=null;

    public FrameLayout mFrameLayout=null;

    /**
     * Looked up again on each initPTZArrowLayout call, so they always point into the current
     * toolbar.
     */
    private RepeatingImageButton arrowupBtn,arrowdownBtn,arrowleftBtn,arrowrightBtn;

    private DualTalkButtonFloatText mDualTalkBtn;

    private ButtonIcon mOperationBtn;

    /**
     * One params object shared by the viewer and the toolbar, both filling the RelativeLayout.
     */
    private RelativeLayout.LayoutParams layoutParam;

    private FrameLayout.LayoutParams tableLayoutParam;
    private ImageView showImageView=null;

    private PTZArrowListener mPTZArrowListener;

    private Context mContext;

    public VideoViewerLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.videoviewer_layout, this, true);

        mContext=context;

        videoViewer=(VideoViewer)findViewById(R.id.videoviewer_layout);

        // The same id, vlayout_framelayout, is cast to RelativeLayout here and to FrameLayout in
        // the other branch. The layout resource must match the isTable setting, or the cast
        // throws.
        if(!AppUtil.isTable){

            mVideoLayout=(RelativeLayout)findViewById(R.id.vlayout_framelayout);

            layoutParam=new RelativeLayout.LayoutParams
                    (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // Must exist before initPTZArrowLayout, which hands it to every arrow button.
            mPTZArrowListener=new PTZArrowListener();

            initPTZArrowLayout();

            mDualTalkBtn=(DualTalkButtonFloatText)findViewById(R.id.dual_talker_btn);//DualTalkButtonFloatText

            mOperationBtn=(ButtonIcon)findViewById(R.id.operation_btn);

            mOperationBtn.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        // operation button pressed
                        msg.what = 153;

                        // The tag of the viewer's live-plus button is unboxed as an Integer, so it
                        // must be set to an Integer before any click, or the click throws.
                        msg.arg1=(Integer)getVideoViewer().getmLivePlusImageBtn().getTag();

                        mHandler.sendMessage(msg);
                    }
                }
            });

        }
        else{
            // In this branch the PTZ toolbar and the operation button are never created.
            // hidePTZArrowTool and showPTZArrowTool therefore need the non-isTable branch, and
            // hideImage and showImage need this one.
            mFrameLayout=(FrameLayout)findViewById(R.id.vlayout_framelayout);

            tableLayoutParam=new FrameLayout.LayoutParams
                    (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            showImageView=(ImageView)findViewById(R.id.show_image);

            mDualTalkBtn=(DualTalkButtonFloatText)findViewById(R.id.dualtalking_note_layout);

        }


    }

    public VideoViewerLayout(Context context) {
        this(context, null);
    }

    /**
     * Rebuilds the PTZ toolbar. The new one starts hidden and is added to mVideoLayout before the
     * arrow lookups, because findViewById only searches attached descendants.
     */
    public void initPTZArrowLayout(){

        // Drops the previous toolbar so repeated calls never leave two stacked in the layout.
        if(mPTZArrowTooLayout != null){
            mVideoLayout.removeView(mPTZArrowTooLayout);
        }

        mPTZArrowTooLayout=new PTZArrowToolLayout(mContext);

        mPTZArrowTooLayout.setLayoutParams(layoutParam);

        mPTZArrowTooLayout.setVisibility(View.GONE);

        mVideoLayout.addView(mPTZArrowTooLayout);

        arrowupBtn=(RepeatingImageButton)findViewById(R.id.ptzarrowup_btn);
        arrowupBtn.setRepeatListener(mPTZArrowListener);

        arrowdownBtn=(RepeatingImageButton)findViewById(R.id.ptzarrowdown_btn);
        arrowdownBtn.setRepeatListener(mPTZArrowListener);

        arrowleftBtn=(RepeatingImageButton)findViewById(R.id.ptzarrowleft_btn);
        arrowleftBtn.setRepeatListener(mPTZArrowListener);

        arrowrightBtn=(RepeatingImageButton)findViewById(R.id.ptzarrowright_btn);
        arrowrightBtn.setRepeatListener(mPTZArrowListener);

    }

    class PTZArrowListener implements RepeatingImageButton.RepeatListener{

        @Override
        public void onRepeat(ImageView v,boolean isStop) {

            // arg1 is 0 while an arrow is held or repeating and 1 once it stops; arg2 is always 0.
            // For example, releasing the up arrow sends (ACTION_PTZ_ARROW_UP, 1, 0).
            int flag=0;
            if(isStop){
                flag=1;
            }
            if (mHandler != null) {

                // message codes: 112 up, 113 down, 114 left, 115 right
                Message msg = null;
                // Chosen by view id; a view with any other id sends nothing.
                if(v.getId()==R.id.ptzarrowup_btn){
                    msg=mHandler.obtainMessage(Intents.ACTION_PTZ_ARROW_UP,flag,0);
                    mHandler.sendMessage(msg);
                }else if(v.getId()==R.id.ptzarrowdown_btn){
                    msg=mHandler.obtainMessage(Intents.ACTION_PTZ_ARROW_DOWN,flag,0);
                    mHandler.sendMessage(msg);
                }else if(v.getId()==R.id.ptzarrowleft_btn){
                    msg=mHandler.obtainMessage(Intents.ACTION_PTZ_ARROW_LEFT,flag,0);
                    mHandler.sendMessage(msg);
                }else if(v.getId()==R.id.ptzarrowright_btn){
                    msg=mHandler.obtainMessage(Intents.ACTION_PTZ_ARROW_RIGHT,flag,0);
                    mHandler.sendMessage(msg);
                }
            }
        }

    }

    public void hidePTZArrowTool(){
        mPTZArrowTooLayout.setVisibility(View.GONE);
    }

    public void showPTZArrowTool(){
        mPTZArrowTooLayout.setVisibility(View.VISIBLE);
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public void setBgColor(boolean isDefaultBGColor){
        this.videoViewer.setBgColor(isDefaultBGColor);
    }

    public void pushVideoViewer(){

        // Runs only when the viewer has no parent, so pushing twice without a pop does nothing.
        // The viewer is added first and the overlays after it, so the overlays draw above the
        // video.
        if(videoViewer != null && videoViewer.getParent()==null){
            if(!AppUtil.isTable){
                videoViewer.setBgWidthHeight(0, 0,false);
                mVideoLayout.addView(videoViewer, layoutParam);
                mVideoLayout.addView(mPTZArrowTooLayout);
                mVideoLayout.addView(mOperationBtn);
            }else{
                mFrameLayout.addView(videoViewer,tableLayoutParam);
                mFrameLayout.addView(showImageView,tableLayoutParam);
                mFrameLayout.addView(mDualTalkBtn,tableLayoutParam);
            }
        }
    }

    /**
     * Makes vv the current viewer, but only when vv is non-null and unattached. Unlike the
     * no-argument form, it does not call setBgWidthHeight.
     */
    public void pushVideoViewer(VideoViewer vv){

        if(vv != null && vv.getParent()==null){

            videoViewer=vv;

            if(!AppUtil.isTable){
                mVideoLayout.addView(vv, layoutParam);
                mVideoLayout.addView(mPTZArrowTooLayout);
                mVideoLayout.addView(mOperationBtn);
            }else{
                mFrameLayout.addView(vv,tableLayoutParam);
                mFrameLayout.addView(showImageView,tableLayoutParam);
                mFrameLayout.addView(mDualTalkBtn,tableLayoutParam);
            }

        }

    }

    public void setPopVideoViewer(int width,int height){
        videoViewer.setBgWidthHeight(width, height,true);
    }

    /**
     * Detaches the same three views the matching pushVideoViewer branch added, leaving the viewer
     * unattached so a later push can add it again.
     */
    public void popVideoViewer(){

        if(!AppUtil.isTable){
            mVideoLayout.removeView(videoViewer);
            mVideoLayout.removeView(mPTZArrowTooLayout);
            mVideoLayout.removeView(mOperationBtn);
        }else{
            mFrameLayout.removeView(videoViewer);
            mFrameLayout.removeView(showImageView);
            mFrameLayout.removeView(mDualTalkBtn);
        }

    }

    public VideoViewer getVideoViewer() {
        return videoViewer;
    }

    public void videoViewerDraw(){
        // Skips drawing while the viewer is popped or not yet set.
        if(videoViewer != null && videoViewer.getParent() != null){
            videoViewer.draw();
        }
    }

    public ButtonIcon getmOperationBtn() {
        return mOperationBtn;
    }

    public DualTalkButtonFloatText getmDualTalkBtn() {
        return mDualTalkBtn;
    }

    public ImageView getShowImageView(){
        return showImageView;
    }

    public void hideImage(){
        showImageView.setVisibility(View.GONE);
    }

    public void showImage(){
        showImageView.setVisibility(View.VISIBLE);
    }

    public void hideDualTalkBtn(){
        mDualTalkBtn.setVisibility(View.GONE);
    }

    public void showDualTalkBtn(){
        mDualTalkBtn.setVisibility(View.VISIBLE);
    }
}
