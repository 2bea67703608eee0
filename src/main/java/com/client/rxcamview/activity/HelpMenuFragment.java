/*
 * Shows a list of help topics and opens AboutActivity with a page key for the tapped topic. The
 * fragment inflates R.layout.menu in onCreateView, looks up the list and header in
 * onActivityCreated, and attaches a HelpMenuAdapter once in onResume. The adapter fills the paired
 * lists listText and listImage, sets each row's view id to its icon drawable id, and sends every
 * row click to onClickListener, which maps that id back to a page name. The header's undo button
 * opens the reside menu, fetched from MainActivity on first use.
 */
package com.client.rxcamview.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.HeadLayout;
import com.client.rxcamview.customwidget.ResideMenu;

import java.util.ArrayList;
import java.util.List;

public class HelpMenuFragment extends AppBaseFragment
{
    private static final String TAG = HelpMenuFragment.class.getSimpleName();
    
    private ListView helpMenuListView;
    private ResideMenu resideMenu;
    /**
     * Root view returned by onCreateView; initView looks up its children here, so it must be set
     * before onActivityCreated runs.
     */
    private View parentView;
    /**
     * Created in the first onResume only; the null check keeps later resumes from rebuilding the
     * adapter and clearing and refilling the shared lists again.
     */
    private HelpMenuAdapter helpMenuAdapter = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        parentView = inflater.inflate(R.layout.menu, container , false);
        return parentView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because setHeadListener calls methods on mHead, which initView
        // assigns.
        initView();
        setHeadListener();
    }
    
    private void setHeadListener()
    {
        mHead.setTitle(R.string.home, R.string.title_about, 0, 0);
        mHead.mUndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The reside menu is looked up on the first tap only, and the cast requires the
                // host activity to be a MainActivity.
                if(resideMenu == null)
                resideMenu = ((MainActivity)getActivity()).getResideMenu();
                resideMenu.openMenu(R.drawable.menu_device);
            }
        });
    }
    
    private void initView()
    {
        helpMenuListView = (ListView) parentView.findViewById(R.id.mainmenulistview);
        mHead =  (HeadLayout) parentView.findViewById(R.id.title_head);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        if(helpMenuAdapter == null)
        {
            helpMenuAdapter = new HelpMenuAdapter(getActivity());
            helpMenuListView.setAdapter(helpMenuAdapter);
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onDestroy()
    {
        // Releases the cached reside menu reference when the fragment is destroyed.
        resideMenu = null;
        super.onDestroy();
    }
    
    /**
     * Each row's view id equals its icon drawable id (set in getView), so the switch on v.getId()
     * picks the page; tapping the row with icon helpmenu_liveview, for example, puts
     * page=liveview. An id matching no case leaves the bundle empty, and AboutActivity is still
     * started without a page extra.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
             Bundle data = new Bundle();
            switch(v.getId())
            {
            case R.drawable.helpmenu_list_sketch:
                data.putString("page", "overview");
                break;
            case R.drawable.helpmenu_liveview:
                data.putString("page", "liveview");
                break;
            case R.drawable.helpmenu_remote:
                data.putString("page", "playback");
                break;
            case R.drawable.helpmenu_local:
                data.putString("page", "video");
                break;
            case R.drawable.helpmenu_image:
                data.putString("page", "image");
                break;
            case R.drawable.helpmenu_alarm:
                data.putString("page", "alarm");
                break;
            case R.drawable.helpmenu_device:
                data.putString("page", "devices");
                break;
             default:
                 break;
            }
          
            Intent intent = new Intent();
            intent.putExtras(data);
            intent.setClass(getActivity(), AboutActivity.class);
            startActivity(intent);
        }
    };
    
    /**
     * Returns true in every case, so the adapter adds both the alarm text and the alarm icon,
     * giving seven rows.
     */
    private boolean isSupportAlarmPush()
    {
        return true;
    }
    
    class HelpMenuAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        class ViewHolder 
        {
            ImageView menuItemIcon;
            TextView menuItemText;
            ImageView menuItemNextIcon;
        }
        
        /**
         * Both lists are cleared before filling so that text and icon at the same index stay
         * paired; the two conditional adds use the same isSupportAlarmPush test, which keeps the
         * lists the same length.
         */
        public HelpMenuAdapter(Context ctx) 
        {
            mInflater = LayoutInflater.from(ctx);
            listText.clear();
            listImage.clear();
            listText.add(getString(R.string.help_summary));
            listText.add(getString(R.string.help_live));
            listText.add(getString(R.string.help_remote_playback));
            listText.add(getString(R.string.help_local_playback));
            listText.add(getString(R.string.help_img_mgr));
            if(isSupportAlarmPush())
                listText.add(getString(R.string.help_alarm_mgr));
            listText.add(getString(R.string.help_device_mgr));
            
            listImage.add(R.drawable.helpmenu_list_sketch);
            listImage.add(R.drawable.helpmenu_liveview);
            listImage.add(R.drawable.helpmenu_remote);
            listImage.add(R.drawable.helpmenu_local);
            listImage.add(R.drawable.helpmenu_image);
            if(isSupportAlarmPush())
                listImage.add(R.drawable.helpmenu_alarm);
            listImage.add(R.drawable.helpmenu_device);
            
        }
        
        @Override
        public int getCount() 
        {
            // The row count comes from listImage, while getView also indexes listText by position,
            // so both lists must have the same size.
            return listImage.size();
        }

        @Override
        public void notifyDataSetChanged() 
        {
            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) 
        {
            // Item and id are just the row position; click handling does not use them and reads
            // the view id instead.
            return position;
        }

        @Override
        public long getItemId(int position) 
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // New rows get a ViewHolder in their tag and the shared click listener once at
            // inflation; recycled rows reuse both.
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.help_menu_item, null);
                holder = new ViewHolder();
                holder.menuItemIcon = (ImageView) convertView.findViewById(R.id.icon);
                holder.menuItemText = (TextView)convertView.findViewById(R.id.text);
                holder.menuItemNextIcon = (ImageView)convertView.findViewById(R.id.next_img);

                convertView.setTag(holder);
                convertView.setOnClickListener(onClickListener);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            // the view id carries the drawable id that the click listener maps to a help page
            convertView.setId(listImage.get(position));
            holder.menuItemIcon.setBackgroundDrawable(getResources().getDrawable(listImage.get(position)));
            holder.menuItemText.setText(listText.get(position));
            return convertView;
        }
        
    }
    
    /**
     * Shared by the fragment and its adapter and filled in the adapter constructor; index i of
     * each list describes row i.
     */
    private List<String> listText = new ArrayList<String>();
    private List<Integer> listImage = new ArrayList<Integer>();
}
