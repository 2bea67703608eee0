/*
 * Stores an activity handler and context through init; delayTimeAndHideIcon has an empty body, so
 * calling it has no effect.
 */
package com.client.rxcamview.layouteffect;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public class LayoutEffectManager {
	Handler mActicityHandler;
	Context mContext;
	
	
	
	public void init(Handler handler, Context context){
		this.mActicityHandler = handler;
		this.mContext = context;
	}
	
	
	
	public void delayTimeAndHideIcon(View v){
		
	}
	
	
	
}
