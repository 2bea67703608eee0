/*
 * Video tile with an OpenGL surface, a selection frame and a loading indicator whose form depends
 * on AppUtil.isTable. One branch uses a "live plus" button and a progress layout inside
 * showLivePlusLayout; the other uses a channel label and a circular progress view placed in the
 * frame. loadingRefresh, playRefresh and stopRefresh bind the GL view to a device channel and then
 * pause and hide it while they set the overlays. draw is the one call that resumes the surface and
 * leaves it visible, and isPause keeps onPause and onResume calls paired.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.util.AppUtil;
import com.gc.materialdesign.views.ButtonIcon;

/**
 * 视频显示控件，带加载进度条
 *
 */
public class VideoViewer extends LinearLayout {

	private static final String TAG = VideoViewer.class.getSimpleName();
	
	/**
	 * Inflated with no parent and attached or detached on demand; a null parent means it is not
	 * showing.
	 */
	private LinearLayout loadingProgressBar						= null;
	private OpenGLSurfaceView mGLView							= null;
	/**
	 * Only outLayoutParam is resized (for popups); inLayoutParam always stays fill-parent.
	 */
	private LinearLayout.LayoutParams inLayoutParam 			= null;
	private LinearLayout.LayoutParams outLayoutParam 			= null;
	
	private boolean isShowProgressBar = false;
	/**
	 * True after mGLView.onPause(); each pause or resume is guarded by this flag, so the surface
	 * gets only one call per change.
	 */
	private boolean isPause = false;

	private LinearLayout showLivePlusLayout = null;
	private ViewGroup.LayoutParams loadingProgressBarLayoutParam = null;

	private CustomRelativeLayout videoSelectBg;

	private LinearLayout viewBackgroundLayout = null;
	private TextView channelTextView;

	private ButtonIcon mLivePlusImageBtn;

	public VideoViewer(Context context) {
		this(context, null);
	}

	public VideoViewer(Context context, AttributeSet attrs) {
		super(context, attrs);

		//以xml的形式将控件加载进viewer, attachToRoot must be set true in this case
		LayoutInflater.from(context).inflate(R.layout.videoviewer, this, true);
		
		outLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		inLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		
		videoSelectBg = (CustomRelativeLayout) findViewById(R.id.video_select_bg);
		//设置SurfaceView以OpenGL的方式显示视频
		mGLView = (OpenGLSurfaceView) findViewById(R.id.video_view);
		//设置视图背景颜色
		mGLView.setBackgroundResource(R.color.transparent);
		// 不可见
		mGLView.setVisibility(View.GONE);

		// Only the views for the chosen branch are looked up, and the other branch's fields stay
		// null, so every later method has to test the same flag before touching them.
		if(!AppUtil.isTable)
		{
			mLivePlusImageBtn = (ButtonIcon)findViewById(R.id.live_plus_btn);
			showLivePlusLayout = (LinearLayout) findViewById(R.id.show_live_plus_btn);
			loadingProgressBar = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.progress, null);

			showLivePlusLayout.setVisibility(View.VISIBLE);
			mLivePlusImageBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			viewBackgroundLayout = (LinearLayout) findViewById(R.id.videoview_bg);
			channelTextView = (TextView) findViewById(R.id.channel_info);
			loadingProgressBar = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.circle_progress, null);

			loadingProgressBarLayoutParam = new LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			//默认不显示通道信息文字
			channelTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 通过预览界面和单通道界面选择不同的通道，来显示不同的高宽
	 * @param width						Parameter used to set video view width
	 * @param height					Parameter used to set video view height
	 * @param isPopup
	 */
	public void setBgWidthHeight(int width, int height, boolean isPopup)
	{
		// In popup mode the given size is applied; otherwise width and height are ignored and the
		// view fills its parent.
		if(isPopup)
		{
			outLayoutParam.width = width;
			outLayoutParam.height = height;
			
			if(!AppUtil.isTable)
			{
				videoSelectBg.setLayoutParams(outLayoutParam);
			}
			else
			{
				viewBackgroundLayout.setLayoutParams(outLayoutParam);
			}
		}
		else
		{
			if(!AppUtil.isTable)
			{
				videoSelectBg.setLayoutParams(inLayoutParam);
			}
			else 
			{
				viewBackgroundLayout.setLayoutParams(inLayoutParam);
			}
		}
	}

	/**
	 * 设置选择框的选中状态
	 */
	public void setBgColor(boolean isDefaultBGColor){
		// A default background colour means the frame is drawn as not selected.
		if(isDefaultBGColor)
		{
			videoSelectBg.setSelect(false);
		}
		else
		{
			videoSelectBg.setSelect(true);
		}
	}
	
	/**
	 * 设置以OPENGL的方式显示视频图像
	 *
	 * @param dvrId
	 * 				该参数是DvrId
	 * @param channel
	 * 				该参数是通道号
	 */
	private void setGLSurfaceView(int dvrId, int channel, boolean isClean) {
			// Shows and resumes the surface before binding it to the device channel; isClean is
			// passed to the view as its clear flag.
			if (mGLView != null) {
				mGLView.setVisibility(View.VISIBLE);
				if(isPause) {
					isPause = false;
					mGLView.onResume();
				}

				mGLView.setClearFlag(isClean);
				mGLView.setRenderDevice(dvrId, channel);
			}
	}

	public boolean isShowProgressBar() {
		return isShowProgressBar;
	}

	/**
	 * 该方法用来显示加载进度条
	 */
	private void addProgress() {
		// 尚未添加时才添加
		if (loadingProgressBar != null && loadingProgressBar.getParent() == null) {
			// 加入控件(progress bar)
			if(!AppUtil.isTable)
			{
				// Attaches only when the indicator has no parent, which keeps a view that already
				// has a parent from being added again.
				showLivePlusLayout.addView(loadingProgressBar);
			}
			else
			{
				videoSelectBg.addView(loadingProgressBar, loadingProgressBarLayoutParam);
			}

			isShowProgressBar = true;
		}
	}

	/**
	 * 该方法用来删除加载进度条
	 */
	private void removeProgress() {

		// Detaches only while the indicator has a parent; otherwise it does nothing.
		if (loadingProgressBar != null
				&& loadingProgressBar.getParent() != null) {
			// 释放
			if(!AppUtil.isTable)
			{
				showLivePlusLayout.removeView(loadingProgressBar);
			}
			else
			{
				videoSelectBg.removeView(loadingProgressBar);
			}
			isShowProgressBar = false;
		}
	}
	
	/**
	 * 该方法用来显示视频窗口的加载状态
	 * 
	 * @param dvrId
	 * 				dvr的唯一ID
	 */
	public void loadingRefresh(int dvrId, int channel, String channelInfo) {
		videoSelectBg.setBGColor(false);
		// Passing false ignores the 0, 0 size and resets the view to fill its parent.
		setBgWidthHeight(0,0, false);

		if(!AppUtil.isTable)
		{
			mLivePlusImageBtn.setVisibility(View.GONE);
			showLivePlusLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			//显示通道信息文字
			channelTextView.setVisibility(View.VISIBLE);
			channelTextView.setText(channelInfo);
		}

		// −1 for either id means no channel, so binding is skipped, but the surface is still
		// paused and hidden below.
		if (dvrId != -1 && channel != -1) {
			///清除图像
			setGLSurfaceView(dvrId, channel, true);
		}
		if (!isPause) {
			isPause = true;
			mGLView.onPause();
		}

		// 设置VIDEO VIEW不可见
		mGLView.setVisibility(View.GONE);
		////添加控件(progress bar)
		addProgress();
	}

	/**
	 * 该方法用来对视频窗口进行播放重绘
	 * @param dvrId
	 * 			 dvr的唯一ID
	 */
	public void playRefresh(int dvrId, int channel, String channelInfo) {

		// Binds the channel without clearing it and removes the progress indicator; the surface
		// stays hidden until draw() is called.
		videoSelectBg.setBGColor(false);
		if(!AppUtil.isTable)
		{
			showLivePlusLayout.setVisibility(View.GONE);
		}
		else
		{
			//显示通道信息文字
			channelTextView.setVisibility(View.VISIBLE);
			channelTextView.setText(channelInfo);
		}

		if (dvrId != -1 && channel != -1) {
			setGLSurfaceView(dvrId, channel, false);
		}
		if (!isPause) {
			isPause = true;
			mGLView.onPause();
		}

		mGLView.setVisibility(View.GONE);
		////删除控件(progress bar)
		removeProgress();
	}

	/**
	 * 该方法用来对视频窗口停止播放后进行重绘
	 *
	 * @param dvrId
	 * 			 dvr的唯一ID
	 * @param channel
	 * 			  通道号
	 */
	public void stopRefresh(int dvrId, int channel) {
		// Clears the bound channel, removes the progress indicator, pauses and hides the surface,
		// and restores the idle overlay for the current branch.
		videoSelectBg.setBGColor(false);

		if (dvrId != -1 && channel != -1) {
			setGLSurfaceView(dvrId, channel, true);
		}

		// 清除控件(progress bar)
		removeProgress();

		if (!isPause) {
			isPause = true;
			mGLView.onPause();
		}

		mGLView.setVisibility(View.GONE);

		if(!AppUtil.isTable)
		{
			showLivePlusLayout.setVisibility(View.VISIBLE);
			mLivePlusImageBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			//通道信息文字设置为空
			channelTextView.setVisibility(View.GONE);
			channelTextView.setText("");
		}
	}

	/**
	 * 用于修改UI显示图像
	 */
	public void draw() {
		// Resumes the surface if it was paused and then renders a frame; this is the only refresh
		// path that leaves the GL view visible.
		videoSelectBg.setBGColor(false);
		//清除控件(progress bar)
		removeProgress();
		if (null != mGLView) {
			mGLView.setVisibility(View.VISIBLE);
			if (isPause) {
				isPause = false;
				mGLView.onResume();
			}

			mGLView.DrawFrame();
		}
	}

	public ButtonIcon getmLivePlusImageBtn() {
		return mLivePlusImageBtn;
	}

	public LinearLayout getShowLivePlusLayout() {
		return showLivePlusLayout;
	}

	public OpenGLSurfaceView getGLView() {
		return mGLView;
	}
}
