/*
 * Inflates a delete button over a background view and measures the button once in the constructor,
 * so its width is known before the bar is laid out. Getters expose the button, its background and
 * that width to the code that places the bar.
 */
package com.client.rxcamview.hd.customwigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.client.rxcamview.R;

/**
 * @description delete channel layout
 *
 */
public class DeleteBtnViewBar extends LinearLayout {
    private static final String TAG = DeleteBtnViewBar.class.getSimpleName();
    /** 上下文信息 **/
    private Context context = null;
    /** live 空格区域的删除按钮 */
    private Button mLiveDelBtn;
    /** live 空格区域删除按钮的背景图片 */
    private View mDelBtnBg;
    /** button width */
    private int mWidth;

    /**
     * Constructor
     */
    public DeleteBtnViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this bar, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.delete_bar_framelayout, this, true);
        this.context = context;
        // 获取live 空格区域的删除按钮
        mLiveDelBtn = (Button) findViewById(R.id.live_delete_button);
        // 获取live 空格区域删除按钮的背景图片
        mDelBtnBg = findViewById(R.id.live_delete_button_background);
        // 获取删除按钮的宽度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = getResources().getDimensionPixelOffset(R.dimen.y17);

        // Measured here because getMeasuredWidth is 0 until a measure pass runs; the UNSPECIFIED
        // width spec lets the button take its natural width.
        mLiveDelBtn.measure(w, h);
        mDelBtnBg.measure(w, h);

        mWidth = mLiveDelBtn.getMeasuredWidth();
    }

    public DeleteBtnViewBar(Context context) {
        // Passing null attributes runs the same setup as inflation from XML.
        this(context, null);
    }

    /**
     * @return mWidth
     */
    public int getmWidth() {
        return mWidth;
    }

    /**
     * @return the mLiveDelBtn
     */
    public Button getmLiveDelBtn() {
        return mLiveDelBtn;
    }

    /**
     * @return the mDelBtnBg
     */
    public View getmDelBtnBg() {
        return mDelBtnBg;
    }

}
