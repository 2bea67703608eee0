/*
 * A RelativeLayout that fills itself with the live_ptzarrow layout. attachToRoot true makes the
 * inflated views its own children, so it works from XML or from code.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.client.rxcamview.R;

public class PTZArrowToolLayout extends RelativeLayout {

   public PTZArrowToolLayout(Context context) {
       this(context, null);
   }

    public PTZArrowToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.live_ptzarrow , this, true);


    }

}
