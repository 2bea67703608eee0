/*
 * Builds a side menu that sits behind the activity's content. attachToActivity takes the decor
 * view's first child, wraps it in a TouchDisableView and puts this layout in its place, with the
 * menu list inflated from a layout beneath the content. openMenu and closeMenu each start one
 * combined animator set that scales and slides the content view while fading and moving the menu
 * list. A shared listener then shows or hides the list, turns touch blocking on the content on or
 * off, and notifies the OnMenuListener. attachToActivity must run before opening, closing or
 * reading the screen size, because those use the stored activity and the wrapped view.
 */
package com.client.rxcamview.customwidget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.client.rxcamview.R;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.util.AppUtil;

/**
 * ResideMenu主要有两部分
 * 左面菜单选项（MenuListView）
 * 右边Activity界面（添加自定义的TouchDisableView，承载整个Activity的内容）
 */
public class ResideMenu extends FrameLayout {

    /**
     * Callbacks come from the shared animation listener: openMenu when an opening animation
     * starts, and closeMenu only after a closing animation has ended.
     */
    public interface OnMenuListener{

        /**
         * the menu will open
         */
        public void openMenu();

        /**
         * the menu will close
         */
        public void closeMenu();
    }

    private static final String TAG = ResideMenu.class.getSimpleName();

    private Activity activity;

    private ViewGroup viewDecor;
    private TouchDisableView viewActivity;

    private MenuListView listViewLeftMenu;

    /**
     * Static, so every instance shares one open state; it is set before the animation starts, so
     * during an animation it already holds the target state.
     */
    public static boolean isOpened = false;

    private OnMenuListener menuListener;

    /**
     * False from the moment openMenu or closeMenu starts until onAnimationEnd runs; callers can
     * poll isAnimationEnd() before starting another transition.
     */
    private boolean isAnimationEnd = true;

    /**
     * Reused buffer: getScreenWidth and getScreenHeight refill it on every call.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    //菜单缩放值：mScaleValue、左右平移值：mTranslationValue
    //菜单宽度值：mMenuWidth、当前索引值：currIndexMenu
    private float mScaleValue = 0.8f;
    /**
     * Fraction of the screen width used both for the content slide and for the list width; e.g.
     * with 1080 px and 0.5 the closed menu sits at translationX -540.
     */
    private float mTranslationValue = 0.5f;
    /**
     * Zero means the list width has not been recorded yet; the layout listener or setmMenuWidth
     * fills it.
     */
    private int mMenuWidth = 0;
    /**
     * Holds whatever was last passed to openMenu or closeMenu; onAnimationEnd compares it with
     * R.drawable.menu_live, so callers pass drawable ids here.
     */
    private int currIndexMenu = 0;

    //右边Activity界面的点击监听器（关闭菜单）
    private View.OnClickListener viewActivityOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reuses the last index, so the live-view refresh check at animation end sees the same
            // item again.
            if (isOpened()){
                closeMenu(currIndexMenu);
            }
        }

    };

    //Menu显示监听处理
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            //开启状态时显示菜单
            if (isOpened()){
                // The list is made visible as soon as opening starts, so its fade-in can be seen.
                showScrollViewMenu(listViewLeftMenu);
                if (menuListener != null) {
                    menuListener.openMenu();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (isOpened()){
                // While open, the content swallows touches and takes this click listener, so any
                // tap on it closes the menu.
                viewActivity.setTouchDisable(true);
                viewActivity.setOnClickListener(viewActivityOnClickListener);
            }else{
                viewActivity.setTouchDisable(false);
                viewActivity.setOnClickListener(null);
                // The list is hidden only after the closing animation ends, so the fade-out stays
                // visible until then.
                hideScrollViewMenu(listViewLeftMenu);
                if (menuListener != null) {
                    menuListener.closeMenu();
                }
            }

            // Runs for both directions: after any transition with the live-view id as index and a
            // handler set, the handler gets a video-view refresh message.
            if(currIndexMenu == R.drawable.menu_live && mHandler != null)
            {
                mHandler.sendEmptyMessage(Intents.ACTION_REFRESH_VIDEOVIEW_CHANGE_MENU);
            }
            isAnimationEnd = true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

    };
	private Context mContext;
	private SCDevice mSCDevice;
	private Handler mHandler;

    public ResideMenu(Context context)
    {
        super(context);

        mContext = context;
		// The device object is fetched from the SCDevice singleton when the view is built.
		if (mSCDevice == null) {

			mSCDevice = SCDevice.getInstance();
		}
        initViews(context);
    }


    /**
     * Inflates the menu layout into this view and then waits for the first layout pass to learn
     * the list's measured width, because the width is not known before measuring.
     */
    private void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.residemenu, this);
        listViewLeftMenu = (MenuListView) findViewById(R.id.listview_left_menu);

        //获得列表菜单布局窗口宽度
        if(mMenuWidth == 0)
        {
        	ViewTreeObserver vto = listViewLeftMenu.getViewTreeObserver();  
    	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
    	          
    	        @SuppressWarnings("deprecation")
				@Override  
    	        public void onGlobalLayout() 
    	        {  
    	        	ViewGroup.LayoutParams listViewLeftMenuParams = listViewLeftMenu.getLayoutParams();
    	        	
    	        	// The listener stays registered and fires on every layout pass; this guard
    	        	// makes it act once. A measured width of 0 leaves the guard open for the next
    	        	// pass.
    	        	if(mMenuWidth == 0)
    	        	{
    	        		mMenuWidth = listViewLeftMenu.getMeasuredWidth();
        	        	// Narrows the list to a fraction of its measured width, e.g. 600 px
        	        	// measured × 0.5 = 300 px.
        	        	listViewLeftMenuParams.width = (int)(mMenuWidth * mTranslationValue);
    	        	}
    	        }  
    	    });
        }
    }

    /**
     * Pads this layout by the content view's own padding plus the system insets, then zeroes the
     * insets and returns true so children do not apply them again; viewActivity must already
     * exist, so attachToActivity has to run first.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Apply the system window insets as padding of the residemenu and consume them
        this.setPadding(
                viewActivity.getPaddingLeft()+insets.left,
                viewActivity.getPaddingTop()+insets.top,
                viewActivity.getPaddingRight() + insets.right,
                viewActivity.getPaddingBottom() + insets.bottom);
        insets.left = insets.top = insets.right = insets.bottom = 0;
        return true;
    }

    /**
     * Use this method to attach the residemenu to activity.
     *
     * @param activity
     */
    public void attachToActivity(Activity activity){
        // The decor's first child has to be swapped out before this layout is inserted at index 0,
        // the slot that child held.
        initValue(activity);
        viewDecor.addView(this,0);
    }

    private void initValue(Activity activity){
        this.activity = activity;
        this.viewDecor = (ViewGroup) activity.getWindow().getDecorView();
        viewActivity = new TouchDisableView(this.activity);
        View mContent = viewDecor.getChildAt(0);
        // The content is detached before it is rewrapped, since a view can have only one parent.
        viewDecor.removeViewAt(0);
        viewActivity.setContent(mContent);
        addView(viewActivity);
    }

    public void setMenuListener(OnMenuListener menuListener){
        this.menuListener = menuListener;
    }

    /**
     * return the on menu listener {@see OnMenuListener}.
     *
     * @return
     */
    public OnMenuListener getMenuListener(){
        return menuListener;
    }

    /**
     * show the residemenu.
     */
    public void openMenu(final int index){
        // The index is stored for the refresh check in onAnimationEnd; isOpened is set before the
        // animators start so the listener's onAnimationStart takes the opening branch.
        currIndexMenu = index;
        isAnimationEnd = false;

        int screenWidth = getScreenWidth();

        isOpened = true;
        // Scaling happens around the view's centre, so each side moves in by width×(1−scale)/2;
        // e.g. 1080 px, 0.8, 0.5 gives 540 − 108 = 432, which puts the left edge at 108 + 432 =
        // 540, half the screen.
        AnimatorSet scaleDown_activity = buildScaleAnimation(viewActivity, mScaleValue, mScaleValue, screenWidth*mTranslationValue - (screenWidth*(1.0f-mScaleValue)/2.0f));
        AnimatorSet alpha_menu = buildMenuAnimation(listViewLeftMenu, 1.0f, 1.0f, 1.0f, 0f);

        scaleDown_activity.addListener(animationListener);
        // The menu set is nested into the content set, so a single start() runs both and the one
        // listener sees the whole transition.
        scaleDown_activity.playTogether(alpha_menu);
        scaleDown_activity.start();
    }

    /**
     * close the residemenu.
     */
    public void closeMenu(final int index){
        currIndexMenu = index;
        isAnimationEnd = false;

        isOpened = false;

        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        int statusHeight = AppUtil.getStatusBarHeight(mContext);

        AnimatorSet scaleUp_activity = buildScaleAnimation(viewActivity, 1.0f, 1.0f, 0);
        // Returns the menu to its hidden pose: transparent, shrunk to mScaleValue and moved left
        // by screenWidth×mTranslationValue (−540 for 1080 px at 0.5), the same pose
        // initMenuAnimation sets.
        AnimatorSet alpha_menu = buildMenuAnimation(listViewLeftMenu, 0f, mScaleValue, mScaleValue, -(screenWidth*mTranslationValue));

        scaleUp_activity.addListener(animationListener);
        scaleUp_activity.playTogether(alpha_menu);
        scaleUp_activity.start();
    }

    /**
     * return is the residemenu opened.
     *
     * @return
     */
    public boolean isOpened(){
        return isOpened;
    }

    public boolean isAnimationEnd(){
        return isAnimationEnd;
    }

    /**
     * Each ObjectAnimator is given only an end value, so it animates from the view's current
     * value; the same builder therefore serves both opening and closing.
     */
    private AnimatorSet buildScaleAnimation(View view, float scaleX, float scaleY, float translationX){
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", scaleX),
                ObjectAnimator.ofFloat(view, "scaleY", scaleY),
                ObjectAnimator.ofFloat(view, "translationX", translationX)
        );

        scaleDown.setDuration(100);    //set animation during 100ms
        return scaleDown;
    }

    private AnimatorSet buildMenuAnimation(View view, float alpha, float scaleX, float scaleY, float translationX){
        AnimatorSet alphaAnimation = new AnimatorSet();
        alphaAnimation.playTogether(                             
        	    ObjectAnimator.ofFloat(view, "alpha", alpha),
        	    ObjectAnimator.ofFloat(view, "scaleX", scaleX),
        	    ObjectAnimator.ofFloat(view, "scaleY", scaleY),
        	    ObjectAnimator.ofFloat(view, "translationX", translationX)
        	    );
        alphaAnimation.setDuration(100);
        return alphaAnimation;
    }

    /**
     * Moves the menu and the activity view to their closed positions.
     *
     */
    public void initMenuAnimation(){
        // Puts the menu and the content into their closed poses without the shared listener, so
        // isOpened, touch blocking, list visibility and callbacks are left unchanged; with no
        // setDuration call, each animator uses its default length.
        AnimatorSet alphaAnimation = new AnimatorSet();								//define a set of Animation
        int screenWidth = getScreenWidth();
        alphaAnimation.playTogether(
        	    ObjectAnimator.ofFloat(listViewLeftMenu, "alpha", 0.0f),					//Listview setAlpha（0.0-1.0）
        	    ObjectAnimator.ofFloat(listViewLeftMenu, "scaleX", mScaleValue),				//Listview setScaleX (mScaleValue)
        	    ObjectAnimator.ofFloat(listViewLeftMenu, "scaleY", mScaleValue),				//Listview setScaleY (mScaleValue)
        	    ObjectAnimator.ofFloat(listViewLeftMenu, "translationX", -(screenWidth*mTranslationValue))   	//Listview setTranslationX
        	    );
        
        AnimatorSet activityAnimation = new AnimatorSet();
        activityAnimation.playTogether(
        	    ObjectAnimator.ofFloat(viewActivity, "scaleX", 1.0f),						//Video view setScaleX (1.0f)	
        	    ObjectAnimator.ofFloat(viewActivity, "scaleY", 1.0f),						//Video view setScaleY (1.0f)
        	    ObjectAnimator.ofFloat(viewActivity, "translationX", 0)   					//Video view setTranslationX (0)
        	    );
        
        activityAnimation.playTogether(alphaAnimation);
        activityAnimation.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public int getScreenHeight(){
        // Needs attachToActivity first, since it reads the stored activity.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public int getScreenWidth(){
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Sets the scale of the activity view and the horizontal translation ratio of the menu.
     *
     * @param scaleValue
     * @param translationValue
     */
    public void setScaleAndTranslationValue(float scaleValue, float translationValue){
        // Only animations and width calculations made after this call use the new values; a list
        // width already applied is not recomputed.
        this.mScaleValue = scaleValue;
        this.mTranslationValue = translationValue;
    }

    private void showScrollViewMenu(ListView viewMenu){
        // Checks for a list and its parent before changing visibility; otherwise nothing happens.
        if (viewMenu != null && viewMenu.getParent() != null) {
            viewMenu.setVisibility(View.VISIBLE);
        }
    }

    private void hideScrollViewMenu(ListView viewMenu){
        if (viewMenu != null && viewMenu.getParent() != null) {
            viewMenu.setVisibility(View.GONE);
        }
    }

    /**
     * 设置菜单列表适配器
     *
     * @param adapter
     */
    public void setLeftMenuListAdapter(ListAdapter adapter) {
        listViewLeftMenu.setAdapter(adapter);
    }

    /**
     * 设置菜单宽度
     *
     * @param menuWidth
     */
    public void setmMenuWidth(int menuWidth) {
    	// Because mMenuWidth becomes non-zero, the layout listener will no longer overwrite the
    	// width; e.g. 800 × 0.5 gives the list 400 px.
    	ViewGroup.LayoutParams listViewLeftMenuParams = listViewLeftMenu.getLayoutParams();
    	
        this.mMenuWidth = menuWidth;
    	listViewLeftMenuParams.width = (int)(mMenuWidth * mTranslationValue);
    }

    /**
     * 设置基础Handler
     *
     * @param baseHandler
     */
    public void setmHandler(Handler baseHandler) {
        // This handler receives the refresh message that onAnimationEnd sends for the live-view
        // index.
        this.mHandler = baseHandler;
    }

}
