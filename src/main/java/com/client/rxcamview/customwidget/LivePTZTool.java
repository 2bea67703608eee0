/*
 * Holds the live-view PTZ controls. Built from XML, it inflates live_ptz_tool_land into itself as
 * its children, while the context-only constructor adds nothing and leaves the row empty.
 */
package com.client.rxcamview.customwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.client.rxcamview.R;

/**
 * livetool control item
 */
@SuppressWarnings("UnusedDeclaration")
public class LivePTZTool extends LinearLayout {

    public LivePTZTool(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
        LayoutInflater.from(context)
                .inflate(R.layout.live_ptz_tool_land, this, true);

    }

    public LivePTZTool(Context context) {

        super(context);
    }

}
