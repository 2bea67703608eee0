// Stand-in for com.gc.materialdesign.views.Slider of the outside UI widget library (a modified copy
// that no registry serves), written from the callers in this app: a slider of 0..100 (or
// android:max) that reports every change of its value.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class Slider extends SeekBar {

	public interface OnValueChangedListener {
		void onValueChanged(int value);
	}

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(int value) {
		setProgress(value);
	}

	public void setOnValueChangedListener(final OnValueChangedListener listener) {
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				listener.onValueChanged(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
}
