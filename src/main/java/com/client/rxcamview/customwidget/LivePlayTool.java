/*
 * Holds the live playback tool buttons. Built from XML, it inflates the livetool layout into
 * itself as its children, while the context-only constructor adds nothing and leaves it empty.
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
public class LivePlayTool extends LinearLayout {

    public LivePlayTool(Context context, AttributeSet attributeSet) {

        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.livetool, this, true);

    }

    public LivePlayTool(Context context) {

        super(context);
    }

}
