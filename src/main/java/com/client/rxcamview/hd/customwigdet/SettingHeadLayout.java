/*
 * A header bar that inflates its own layout into itself and exposes the title text and two icon
 * buttons as public fields for the owning screen to wire up. setHeadTitle sets the title text, the
 * back button's visibility and the action button's visibility and icon from a string resource id.
 * It stores that id so getHeadTitleId can report which header is showing. Each case changes only
 * what it sets, so any icon or visibility a case leaves alone carries over from the layout or an
 * earlier call.
 */
package com.client.rxcamview.hd.customwigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.gc.materialdesign.views.ButtonIcon;

public class SettingHeadLayout extends RelativeLayout {
	// head title
	public TextView settingHeadTitle;
	// actionBar 切换回到 上一个主页面
	public ButtonIcon gobackDeviceBtn;
	// actionBar 右角按钮
	public ButtonIcon actionBtn;
	
	/**
	 * Last id passed to either setHeadTitle overload, including ids that match no case; 0 until
	 * the first call.
	 */
	private int titleId;
	
	public SettingHeadLayout(Context context) {
		this(context, null);
	}

	public SettingHeadLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// attachToRoot true adds the bar's views to this layout, which is why the findViewById
		// lookups must come after it.
		LayoutInflater.from(context).inflate(R.layout.setting_head_bar,
														 this,  true);
		gobackDeviceBtn = (ButtonIcon)findViewById(R.id.goback_device_btn);
		actionBtn = (ButtonIcon)findViewById(R.id.action_btn);
		settingHeadTitle = (TextView)findViewById(R.id.setting_head_title);
	}
	
	public void setHeadTitle(int headTitleId) {
		titleId = headTitleId;
		// The switch keys on the id of the title string itself; an unlisted id is still stored in
		// titleId but leaves the header unchanged.
		switch (headTitleId) {
		case R.string.title_menu_device:
			settingHeadTitle.setText(R.string.title_menu_device);
			gobackDeviceBtn.setVisibility(View.GONE);
			actionBtn.setVisibility(View.VISIBLE);
			// The action icon is set only in the device, alarm and two save cases. Other cases
			// that show the button, such as menu_copy_title, keep whatever icon it last had.
			actionBtn.getIcon().setImageResource(R.drawable.adddev);
			break;
		case R.string.title_menu_alarm:
			settingHeadTitle.setText(R.string.title_menu_alarm);
			gobackDeviceBtn.setVisibility(View.GONE);
			actionBtn.setVisibility(View.VISIBLE);
			actionBtn.getIcon().setImageResource(R.drawable.alarm_setting);
			break;
		case R.string.title_menu_help:
			settingHeadTitle.setText(R.string.title_menu_help);
			gobackDeviceBtn.setVisibility(View.GONE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.favorite_channel_video:
			settingHeadTitle.setText(R.string.favorite_channel_video);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.title_about:
			settingHeadTitle.setText(R.string.title_about);
			gobackDeviceBtn.setVisibility(View.GONE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.title_config_device:
			settingHeadTitle.setText(R.string.title_config_device);
			gobackDeviceBtn.setVisibility(View.GONE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.title_config_view:
			settingHeadTitle.setText(R.string.title_config_view);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.title_config_new_devices:
			settingHeadTitle.setText(R.string.title_config_new_devices);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.VISIBLE);
			actionBtn.getIcon().setImageResource(R.drawable.save);
			// The back button's icon is set only in the two save cases; the other cases that show
			// it keep the icon from the layout or an earlier call.
			gobackDeviceBtn.getIcon().setImageResource(R.drawable.goback);
			break;
		case R.string.title_edit_device:
			settingHeadTitle.setText(R.string.title_edit_device);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.VISIBLE);
			actionBtn.getIcon().setImageResource(R.drawable.save);
			gobackDeviceBtn.getIcon().setImageResource(R.drawable.goback);
			break;
		case R.string.title_favorites:
			settingHeadTitle.setText(R.string.title_favorites);
			gobackDeviceBtn.setVisibility(View.GONE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.label_local_config:
			settingHeadTitle.setText(R.string.label_local_config);
			gobackDeviceBtn.setVisibility(View.GONE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.lable_system_info:
			settingHeadTitle.setText(R.string.lable_system_info);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.lable_preview_set:
			settingHeadTitle.setText(R.string.lable_preview_set);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.lable_sub_stream:
			settingHeadTitle.setText(R.string.lable_sub_stream);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.lable_main_stream:
			settingHeadTitle.setText(R.string.lable_main_stream);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.lable_record_schedule:
			settingHeadTitle.setText(R.string.lable_record_schedule);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.lable_users:
			settingHeadTitle.setText(R.string.lable_users);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.lable_network:
			settingHeadTitle.setText(R.string.lable_network);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.menu_alarm_title:
			settingHeadTitle.setText(R.string.menu_alarm_title);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.GONE);
			break;
		case R.string.menu_copy_title:
			settingHeadTitle.setText(R.string.menu_copy_title);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Handles only conf_menu_user_edit and shows the given text instead of the resource string;
	 * any other id is stored but changes nothing on screen.
	 */
	public void setHeadTitle(int headTitleId, String title) {
		titleId = headTitleId;
		switch (headTitleId) {
		case R.string.conf_menu_user_edit:
			settingHeadTitle.setText(title);
			gobackDeviceBtn.setVisibility(View.VISIBLE);
			actionBtn.setVisibility(View.GONE);
			break;
		}
	}
	
	public int getHeadTitleId() {
		return titleId;
	}
}
