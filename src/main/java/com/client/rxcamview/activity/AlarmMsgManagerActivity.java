/*
 * Shows the alarms held in PNotificationService.mAlarmInfoList and, on demand, swaps the list for
 * an AlarmManagerLayout of push settings in the same parent view. The head's left button either
 * opens the side menu, when the list is showing, or returns from the settings to the list. Its
 * right button shows the settings. Clearing all goes through a PromptDialog that posts
 * ACTION_OPERATION_BTN to ProcessHandler, which empties the shared list and broadcasts
 * ACTION_REFRESH_ALARM_MSG. While the fragment is resumed, mBindReceiver passes push bind and
 * unbind broadcasts to the settings layout.
 */
package com.client.rxcamview.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.hd.activity.AlarmManagerLayout;
import com.client.rxcamview.hd.customadapter.AlarmMsgAdapter;
import com.client.rxcamview.hd.customwigdet.PromptDialog;
import com.client.rxcamview.service.PNotificationService;

import java.lang.ref.WeakReference;

/**
 * The alarm messages of PNotificationService. A tap plays the alarm through the service, a long
 * press deletes one, the button under the list clears them all; the head's next button shows the
 * per-device push switches.
 */
public class AlarmMsgManagerActivity extends AppBaseFragment {
	private static final String TAG = AlarmMsgManagerActivity.class.getSimpleName();

	private View mParentView;
	private ListView mListView;
	private AlarmMsgAdapter mAlarmMsgAdapter;
	private AlarmManagerLayout mAlarmManagerLayout;
	private Handler mHandler;

	// Push bind and unbind progress, for the push switches
	private BroadcastReceiver mBindReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mAlarmManagerLayout != null) {
				mAlarmManagerLayout.progressReceive(intent);
				mAlarmManagerLayout.refreshDevicesData(intent.getIntExtra("dvrId", -1));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.recordmanager, container, false);
		return mParentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Holds the fragment weakly; the clear-all PromptDialog posts its confirmation here.
		mHandler = new ProcessHandler(this);
		mHead = (HeadLayout) mParentView.findViewById(R.id.remoteplayback_head);
		mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A visible list means the top level, so back opens the side menu; otherwise the
				// settings layout is showing and back returns to the list.
				if (mListView.getVisibility() == View.VISIBLE) {
					((MainActivity) getActivity()).getResideMenu().openMenu(R.drawable.menu_alarm);
				} else {
					showAlarmList();
				}
			}
		});
		mHead.mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlarmManager();
			}
		});

		mListView = (ListView) mParentView.findViewById(R.id.recordmainlistview);
		Button clearBtn = new Button(getActivity());
		clearBtn.setText(R.string.del_alarm_title);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PromptDialog(getActivity(), mHandler, R.string.del_alarm_title, R.string.push_clearall,
						Intents.ACTION_OPERATION_BTN).show();
			}
		});
		// The footer is added before setAdapter, as older platform versions require.
		mListView.addFooterView(clearBtn);
		mAlarmMsgAdapter = new AlarmMsgAdapter(getActivity());
		mListView.setAdapter(mAlarmMsgAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer button sits at position getCount(). With 3 alarms, positions 0 to 2
				// are messages and 3 is the footer, which is ignored here. The position is used
				// directly as the index into the service's list.
				if (position < mAlarmMsgAdapter.getCount()) {
					PNotificationService.openAlarm(getActivity(), PNotificationService.mAlarmInfoList.get(position));
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < mAlarmMsgAdapter.getCount()) {
					mAlarmMsgAdapter.showDelDialog(position);
				}
				// Consumes the long press, even on the footer, so no normal click follows it.
				return true;
			}
		});
		// Starts on the list, with the menu and settings buttons in the head.
		showAlarmList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the list on every resume so that alarms which arrived while the fragment was
		// paused appear.
		changeState();
		IntentFilter filter = new IntentFilter(Intents.ACTION_PUSH_DEVICE_BIND_START);
		filter.addAction(Intents.ACTION_PUSH_DEVICE_BIND_END);
		filter.addAction(Intents.ACTION_PUSH_DEVICE_BIND_SUCCESSFUL);
		filter.addAction(Intents.ACTION_PUSH_DEVICE_BIND_FAIL);
		filter.addAction(Intents.ACTION_PUSH_DEVICE_UNBIND_START);
		filter.addAction(Intents.ACTION_PUSH_DEVICE_UNBIND_END);
		filter.addAction(Intents.ACTION_PUSH_DEVICE_UNBIND_SUCCESSFUL);
		filter.addAction(Intents.ACTION_PUSH_DEVICE_UNBIND_FAIL);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBindReceiver, filter);
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBindReceiver);
		super.onPause();
	}

	/** Refreshes the list; MainActivity may call it before the view exists. */
	public void changeState() {
		if (mAlarmMsgAdapter != null) {
			mAlarmMsgAdapter.notifyDataSetChanged();
		}
	}

	private void showAlarmList() {
		// The settings layout exists only after the first showAlarmManager, hence the null check.
		if (mAlarmManagerLayout != null) {
			mAlarmManagerLayout.setVisibility(View.GONE);
		}
		mListView.setVisibility(View.VISIBLE);
		mHead.setTitle(R.string.home, R.string.title_menu_alarm, 0, R.drawable.alarm_setting);
	}

	/** The per-device push switches in place of the list. */
	private void showAlarmManager() {
		// Created once and added to the list's parent; later calls only toggle visibility.
		if (mAlarmManagerLayout == null) {
			mAlarmManagerLayout = new AlarmManagerLayout(getActivity());
			((ViewGroup) mParentView).addView(mAlarmManagerLayout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		mListView.setVisibility(View.GONE);
		mAlarmManagerLayout.setVisibility(View.VISIBLE);
		mHead.setTitle(R.string.undo, R.string.menu_alarm_title, 0, 0);
		// The layout's onResume runs every time it is shown, not only when it is first created.
		mAlarmManagerLayout.onResume();
	}

	static class ProcessHandler extends Handler {
		WeakReference<AlarmMsgManagerActivity> mWeakReference;

		public ProcessHandler(AlarmMsgManagerActivity fragment) {
			mWeakReference = new WeakReference<AlarmMsgManagerActivity>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			AlarmMsgManagerActivity fragment = mWeakReference.get();
			// Drops messages that arrive after the fragment is gone or detached, because the
			// broadcast below needs getActivity().
			if (fragment == null || fragment.getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// "clear all" confirmed
			case Intents.ACTION_OPERATION_BTN:
				// Empties the shared list in place. The broadcast makes every AppBaseActivity
				// receiver refresh its head's alarm icon.
				PNotificationService.mAlarmInfoList.clear();
				LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(
						new Intent(Intents.ACTION_REFRESH_ALARM_MSG));
				break;
			default:
				break;
			}
		}
	}
}
