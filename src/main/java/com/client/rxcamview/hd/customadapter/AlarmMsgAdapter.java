/*
 * Lists the alarm messages held in PNotificationService's static list. The adapter keeps a
 * reference to that list rather than a copy, so removals here change the service's list too. Each
 * row shows the alarm type and message, coloured by the item's selected flag. A delete goes
 * through a PromptDialog that is given this adapter's ProcessHandler and code 143. The handler
 * removes the row at msg.arg1 and sends a local broadcast instead of redrawing the list itself.
 */
package com.client.rxcamview.hd.customadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.hd.customwigdet.PromptDialog;
import com.client.rxcamview.service.PNotificationService;
import com.client.rxcamview.viewdata.AlarmInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class AlarmMsgAdapter extends BaseAdapter  {
	private static final String TAG = AlarmMsgAdapter.class.getSimpleName();
	private Context mContext;
	private List<AlarmInfo> mAlarmInfoList;
	private Handler mHandler;
	public AlarmMsgAdapter(Context c)
	{
		mContext = c;
		mAlarmInfoList = PNotificationService.mAlarmInfoList;
		// Handler() binds to the looper of the thread running the constructor, so delete messages
		// are handled on that thread.
		mHandler = new ProcessHandler(this);
	}

	private ViewHolder mViewHolder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
		{
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.device_item_info,
					null);
			mViewHolder.mItemImg = (ImageView)convertView.findViewById(R.id.item_img);
			mViewHolder.mTVItemName = (TextView)convertView.findViewById(R.id.item_device_name);
			mViewHolder.mTVItemInfo = (TextView)convertView.findViewById(R.id.item_info);
			
			convertView.setTag(mViewHolder); 
		}
		else
		{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		AlarmInfo alarmInfo = (AlarmInfo)getItem(position);
		mViewHolder.mTVItemName.setText(alarmInfo.getAlarmTypeMsg());	

		mViewHolder.mTVItemInfo.setText(alarmInfo.getMsg());
		// Selected alarms use the normal item text colour on both lines; the others use the
		// separate not-selected colour.
		if(alarmInfo.isSelect()){
			mViewHolder.mTVItemName.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
			mViewHolder.mTVItemInfo.setTextColor(mContext.getResources().getColor(R.color.item_text_color));
		}else{
			mViewHolder.mTVItemName.setTextColor(mContext.getResources().getColor(R.color.alarm_item_no_sel_color));
			mViewHolder.mTVItemInfo.setTextColor(mContext.getResources().getColor(R.color.alarm_item_no_sel_color));
		}
		return convertView;
	}

	public void showDelDialog(int pos) {
		// The code 143 here must match the case in ProcessHandler.handleMessage, or the confirmed
		// delete is never acted on.
		new PromptDialog(mContext, pos, mHandler, R.string.bt_delete, R.string.delete_alarm_msg, 143).show();
	}
	
	@Override
	public int getCount() {
		return mAlarmInfoList == null ? 0 : mAlarmInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlarmInfoList == null ? null : mAlarmInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id -1, so row ids cannot tell alarms apart.
		return -1;
	}

	public void refreshList(){
		// Only redraws; no reload is needed because the list is the service's own object.
		notifyDataSetChanged();
	}

	
	
	public class ViewHolder
	{
		public ImageView mItemImg;
		public TextView mTVItemName;
		public TextView mTVItemInfo;
	}
	static class ProcessHandler extends Handler{
		/**
		 * The weak reference stops a pending message from holding the adapter and its Context in
		 * memory.
		 */
		WeakReference<AlarmMsgAdapter> mWeakReference;
		
		public ProcessHandler(AlarmMsgAdapter alarmMsgAdapter){
			mWeakReference = new WeakReference<AlarmMsgAdapter>(alarmMsgAdapter);
		}
		
		@Override
		public void handleMessage(Message msg) {
			AlarmMsgAdapter alarmMsgAdapter = mWeakReference.get();
			switch(msg.what){
			case 143:
				// msg.arg1 is an int, so this calls List.remove(int) and drops the entry at that
				// position; for example, arg1 2 removes the third alarm.
				alarmMsgAdapter.mAlarmInfoList.remove(msg.arg1);
				Intent intent = new Intent();
				// Receivers of this local action refresh the display; this case never calls
				// notifyDataSetChanged itself.
				intent.setAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
				LocalBroadcastManager.getInstance(alarmMsgAdapter.mContext).sendBroadcast(intent);
				break;
			default:
				break;
			}
		}
	}
}
