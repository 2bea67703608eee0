/*
 * Drives a settings screen made of a side menu and a single content container. Menu clicks, the
 * two head-bar buttons and handler messages each swap one page into that container. Every show
 * method follows the same steps: set the head-bar title, empty the container, detach the cached
 * page from any old parent, reuse it or build it, give it its data, then add it. Configuration
 * pages post navigation messages to ProcessHandler, which records the current page and device so
 * the back button and the copy-result path can return to the right page. The lifecycle methods
 * attach the handler to the device manager while the fragment is resumed and detach it on pause.
 */
package com.client.rxcamview.hd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.client.rxcamview.R;
import com.client.rxcamview.customwidget.Intents;
import com.client.rxcamview.customwidget.ProgressDialog;
import com.client.rxcamview.db.DBhelper;
import com.client.rxcamview.db.DevicesManager;
import com.client.rxcamview.db.EyeHomeDevice;
import com.client.rxcamview.hd.customadapter.AlarmMsgAdapter;
import com.client.rxcamview.hd.customadapter.DeviceDataAdapter;
import com.client.rxcamview.hd.customadapter.FavoriteChannelExpandableAdapter;
import com.client.rxcamview.hd.customadapter.SettingItemInfoAdapter;
import com.client.rxcamview.hd.customwigdet.FavriteExpandableListView;
import com.client.rxcamview.hd.customwigdet.PromptDialog;
import com.client.rxcamview.hd.customwigdet.SettingHeadLayout;
import com.client.rxcamview.network.PlayInfo;
import com.client.rxcamview.network.SCDevice;
import com.client.rxcamview.service.PNotificationService;
import com.client.rxcamview.util.AppUtil;
import com.client.rxcamview.viewdata.AlarmInfo;
import com.client.rxcamview.viewdata.ChildInfo;
import com.client.rxcamview.viewdata.ConfUserData;
import com.client.rxcamview.viewdata.GroupInfo;
import com.gc.materialdesign.views.ButtonIconText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The shown page is tracked in three places: the head-bar title id, which both head-bar listeners
 * switch on; currIndex, the last menu row clicked, which progressReceive and refreshAlarmIcon
 * switch on; and mCurrLayoutIndex, mCurrDevName and mCurrStreamType, which record where to return
 * from the copy page.
 */
public class SettingFragment extends Fragment {

    private static final String TAG = SettingFragment.class.getSimpleName();

    private ListView mItemList;
    /**
     * Created in initView and handed to every configuration page, the clear-all prompt and the
     * device manager. Pages navigate by posting messages to it rather than by calling the
     * fragment.
     */
    private ProcessHandler mHandler;
    /**
     * The only container pages are shown in. Each show method empties it before adding its own
     * page, so exactly one page is visible at a time.
     */
    private LinearLayout mSettingContentLayout;
    /**
     * Its current title id is the navigation state. Changing a page's title changes what the
     * action and back buttons do while that page is showing.
     */
    private SettingHeadLayout mSettingHeadbar;

    /**
     * Feeds the side menu. Its selected tag is set to a title string id after each menu change,
     * then notifyDataSetChanged repaints the highlight.
     */
    private SettingItemInfoAdapter mSettingItemInfoAdapter;

    private DeviceDataAdapter mDeviceDataAdapter;
    /**
     * Device list page. It is replaced by a fresh instance whenever the cached one still has a
     * parent at show time.
     */
    private SwipeMenuListView mDevsListView;
    private FavriteExpandableListView mFavoriteListView;
    private View mFavoriteListViewLayout;
    private FavoriteChannelExpandableAdapter mChannelListAdapter;
    private LinearLayout mAboutLinearLayout;
    private LinearLayout mHelpLinearLayout;
    /**
     * Add or edit device page, shared by both flows. Its add-device handler is armed when it is
     * shown and disarmed by every other show method and by onStop.
     */
    private SettingDeviceLinearLayout mSettingDeviceLinearLayout;

    /**
     * Created in onResume on the first resume after creation or onStop. Shown by delDevice and
     * dismissed by handler message 0, so both need onResume to have run first.
     */
    private ProgressDialog mProgressDialog;
    /**
     * True from the first onResume after creation or onStop until the next onStop. A resume that
     * follows only a pause then skips rebuilding the page.
     */
    private boolean isRegist = false;

    private PromptDialog mPromptDialog;
    /**
     * Cleared together with the shared alarm list whenever all alarms are cleared.
     */
    private List<AlarmInfo> selList = new ArrayList<AlarmInfo>();
    private AlarmMsgAdapter mAlarmMsgAdapter;

    private ConfigurationLayout mConfigurationLayout;
    private ConfInfoLayout mConfInfoLayout;
    private ConfLiveLayout mConfLiveLayout;
    private ConfNVRLiveLayout mConfNVRLiveLayout;

    private ConfUserEditLayout mConfUserEditLayout;

    /**
     * Name of the device whose configuration is open. The back button uses it to return from
     * sub-pages. Showing the device-selection page resets it to empty.
     */
    private String mCurrDevName;
    /**
     * Message id of the last configuration page shown, set in ProcessHandler. Copy-page messages
     * never change it, so it still names the page the copy page was opened from.
     */
    private int mCurrLayoutIndex;
    /**
     * Stream type of the last NVR or IPC stream page. It is reused to reopen that page with the
     * same type after copying.
     */
    private int mCurrStreamType;
    /**
     * arg1 of the last user-layout message. A value above zero selects the editable user list;
     * zero or below selects the read-only list.
     */
    private int mIsAdmin;
    private AlarmManagerLayout mAlarmManagerLayout;
    private ConfSubStreamLayout mConfSubStreamLayout;
    private ConfNVRStreamLayout mConfNVRStreamLayout;
    private ConfIPCStreamLayout mConfIPCStreamLayout;
    private ConfMainStreamLayout mConfMainStreamLayout;
    private ConfScheduleLayout mConfScheduleLayout;
    private ConfScheduleHalfHourLayout mConfScheduleHalfHourLayout;
    private ConfNetworkLayout mConfNetworkLayout;
    private ConfCopyChannelLayout mConfCopyChannelLayout;
    private ConfSelDeviceLayout mConfSelDeviceLayout;
    private ConfUserLayout mConfUserLayout;
    /**
     * Drawable id of the last clicked menu row, starting at device management. It selects which
     * page progressReceive and refreshAlarmIcon update.
     */
    private int currIndex = R.drawable.setting_devicemanage;
    private ConfUserBrowseLayout mConfUserBrowseLayout;
    private DevicesManager mDevicesManager;
    private DBhelper mDBhelper;
    private SCDevice mScDevice;
    private SwipeMenuListView mAlarmListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks up views through the activity, not the fragment's own view, so it must run once the
     * activity holds the inflated setting layout; onActivityCreated calls it. It creates mHandler
     * first, because the prompt dialog and later pages all need it.
     */
    private void initView() {
        mHandler = new ProcessHandler(this);
        mItemList = (ListView) getActivity().findViewById(R.id.setting_itemlist);
        mSettingContentLayout = (LinearLayout) getActivity().findViewById(R.id.setting_items_content);
        mSettingHeadbar = (SettingHeadLayout) getActivity().findViewById(R.id.setting_head_bar);
        // The clear-all button bar is only wanted on the alarm message page. It starts hidden, and
        // each route into that page makes it visible again.
        bt_clear_layout = (LinearLayout) getActivity().findViewById(R.id.bt_clear_layout);
        bt_clear_layout.setVisibility(View.GONE);
        mPromptDialog = new PromptDialog(getActivity());
        // Starting on the device title makes the action button open an empty add-device page and
        // makes onResume's first page consistent with the header.
        mSettingHeadbar.setHeadTitle(R.string.title_menu_device);

        mSettingItemInfoAdapter = new SettingItemInfoAdapter(getActivity());
        mItemList.setAdapter(mSettingItemInfoAdapter);
        mItemList.setOnItemClickListener(mItemListListener);

        mDeviceDataAdapter = new DeviceDataAdapter(getActivity());
        mDevsListView = new SwipeMenuListView(getActivity());
        // A newly built view has no layout params yet, so the first branch runs here. The else
        // branch only keeps both dimensions at MATCH_PARENT if params already exist.
        if (mDevsListView.getLayoutParams() == null) {
            mDevsListView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mDevsListView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mDevsListView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mDevsListView.setAdapter(mDeviceDataAdapter);

        mDevsListView.setOnItemClickListener(mDevsListViewItemClickListener);
        // Installs the swipe delete item and its click handling on the list instance built just
        // above.
        initSwipeMenuListView();

        mSettingHeadbar.actionBtn.setOnClickListener(actionBtnOnClickListener);
        mSettingHeadbar.gobackDeviceBtn.setOnClickListener(gobackDeviceBtnOnClickListener);

        device_clear = (ButtonIconText) getActivity().findViewById(R.id.device_clear_btn);
        device_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one view uses this listener, but the id check keeps the prompt from opening
                // for any other view.
                if (v.getId() == R.id.device_clear_btn) {
                    // The dialog receives mHandler and ACTION_OPERATION_BTN. The handler case for
                    // that id runs progressDialogOperation, which clears every alarm, and then
                    // broadcasts an alarm refresh.
                    mPromptDialog.setDialogInfo(R.string.del_alarm_title, R.string.push_clearall,
                            R.string.confirm, R.string.bt_cancel, Intents.ACTION_OPERATION_BTN, false, mHandler);
                    mPromptDialog.show();
                }
            }
        });
    }

    private LinearLayout bt_clear_layout;
    private ButtonIconText device_clear;
    /**
     * Time in ms of the last save that went through. Starting at zero lets the first click pass,
     * because the current clock is far above 3000.
     */
    private long mBeforeClickTime = 0;

    /**
     * Right-hand head-bar button whose meaning depends on the current title. On the device list it
     * opens a blank add-device page, on add or edit device it saves, on the copy page it runs the
     * copy, and on any other title it opens the alarm manager.
     */
    View.OnClickListener actionBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int titleId = mSettingHeadbar.getHeadTitleId();
            if (titleId == R.string.title_config_new_devices
                    || titleId == R.string.title_edit_device
                    || titleId == R.string.title_menu_device) {
                if (titleId == R.string.title_menu_device) {
                    showDeviceInfo();
                } else if (titleId == R.string.title_config_new_devices
                        || titleId == R.string.title_edit_device) {
                    if (mSettingDeviceLinearLayout != null) {
                        // ignore repeated save clicks within 3 seconds
                        long curTime = Calendar.getInstance().getTimeInMillis();
                        // Example: a save at 10000 ms is accepted and stored. A click at 12000 is
                        // skipped (2000 is not above 3000) and does not move the stored time, so a
                        // click at 13001 saves again.
                        if (curTime - mBeforeClickTime > 3000) {
                            mSettingDeviceLinearLayout.saveDeviceDBInfo();
                            mBeforeClickTime = curTime;
                        }

                    }
                }
            } else if (titleId == R.string.menu_copy_title) {
                if (mConfCopyChannelLayout != null) {
                    mConfCopyChannelLayout.doCopyAction();
                }
            } else {
                // Every other title reaches the alarm manager, including configuration and
                // favorites pages. The clear bar belongs only to the message list, so it is hidden
                // here.
                bt_clear_layout.setVisibility(View.GONE);
                showAlarmManagerView();
            }
            // Runs after every branch so a keyboard opened for an edit field does not stay over
            // the next page.
            hideIME();
        }
    };

    /**
     * Left-hand back button. The current title picks the page one level up, and titles with no
     * branch leave the page unchanged.
     */
    View.OnClickListener gobackDeviceBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int titleId = mSettingHeadbar.getHeadTitleId();
            if (titleId == R.string.title_config_new_devices
                    || titleId == R.string.title_edit_device) {
                // Drops unsaved edits in the device form before going back to the list, so a later
                // visit starts from the stored values.
                if (mSettingDeviceLinearLayout != null) {
                    mSettingDeviceLinearLayout.recoverOldDeviceInfo();
                }
                showDevicesView();
            } else if (titleId == R.string.favorite_channel_video) {
                showFavoriteChannels();
            } else if (titleId == R.string.title_menu_help) {

            } else if (titleId == R.string.title_config_view) {
                // From the device configuration menu, back leads to the device picker, which also
                // clears mCurrDevName.
                showConfSelDeviceLayout();
            } else if (titleId == R.string.lable_system_info
                    || titleId == R.string.lable_preview_set
                    || titleId == R.string.lable_sub_stream
                    || titleId == R.string.lable_main_stream
                    || titleId == R.string.lable_record_schedule
                    || titleId == R.string.lable_network
                    || titleId == R.string.lable_users) {
                // Every configuration sub-page returns to the configuration menu of the device
                // recorded in mCurrDevName.
                showConfigurationLayout(mCurrDevName);

            } else if (titleId == R.string.menu_copy_title) {
                if (mConfCopyChannelLayout != null) {
                    // The copy page's flag gives the setting group, and mCurrLayoutIndex gives the
                    // exact page it came from. Example: a copy opened from the NVR sub stream page
                    // has flag lable_sub_stream and index SHOW_CONF_NVRSUBSTREAM_LAYOUT, so back
                    // calls showConfNVRStreamLayout with the saved stream type.
                    if (mConfCopyChannelLayout.getmFlag() == R.string.lable_preview_set) {
                        if (mCurrLayoutIndex == Intents.SHOW_CONF_NVRLIVE_LAYOUT) {
                            showConfNVRLiveLayout(mCurrDevName);
                        } else {
                            showConfLiveLayout(mCurrDevName);
                        }
                    } else if (mConfCopyChannelLayout.getmFlag() == R.string.lable_sub_stream) {
                        if (mCurrLayoutIndex == Intents.SHOW_CONF_SUBSTREAM_LAYOUT) {
                            showConfSubStreamLayout(mCurrDevName);
                        } else if (mCurrLayoutIndex == Intents.SHOW_CONF_NVRSUBSTREAM_LAYOUT) {
                            showConfNVRStreamLayout(mCurrDevName, mCurrStreamType);
                        } else if (mCurrLayoutIndex == Intents.SHOW_CONF_IPCSUBSTREAM_LAYOUT) {
                            showConfIPCStreamLayout(mCurrDevName, mCurrStreamType);
                        }
                    } else if (mConfCopyChannelLayout.getmFlag() == R.string.lable_main_stream) {
                        if (mCurrLayoutIndex == Intents.SHOW_CONF_MAINSTREAM_LAYOUT) {
                            showConfMainStreamLayout(mCurrDevName);
                        } else if (mCurrLayoutIndex == Intents.SHOW_CONF_NVRSTREAM_LAYOUT) {
                            showConfNVRStreamLayout(mCurrDevName, mCurrStreamType);
                        } else if (mCurrLayoutIndex == Intents.SHOW_CONF_IPCSTREAM_LAYOUT) {
                            showConfIPCStreamLayout(mCurrDevName, mCurrStreamType);
                        }
                    } else if (mConfCopyChannelLayout.getmFlag() == R.string.lable_record_schedule) {
                        if (mCurrLayoutIndex == Intents.SHOW_CONF_SCHEDULE_LAYOUT) {
                            showConfScheduleLayout(mCurrDevName);
                        } else if (mCurrLayoutIndex == Intents.SHOW_CONF_HALFHOUR_SCHEDULE_LAYOUT) {
                            showConfScheduleHalfHourLayout(mCurrDevName);
                        }
                    }
                }
            } else if (titleId == R.string.conf_menu_user_edit) {
                // The admin value from the last user-layout message decides whether back leads to
                // the editable list or the browse-only list.
                if (mIsAdmin > 0) {
                    showConfUserLayout(mCurrDevName);
                } else {
                    showConfUserBrowseLayout(mCurrDevName);
                }
            } else if (titleId == R.string.menu_alarm_title) {

                // Back from the alarm manager returns to the message list and restores the clear
                // bar that the action button hid.
                showAlarmMsgView();

                bt_clear_layout.setVisibility(View.VISIBLE);

            }
            hideIME();
        }
    };

    /**
     * Side menu clicks. The switch compares the clicked row view's id against drawable ids, so a
     * row only reacts when the adapter gives it one of these ids.
     */
    AdapterView.OnItemClickListener mItemListListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Stored before the switch, so a row with an unmatched id still changes currIndex, and
            // progressReceive then matches no case.
            currIndex = view.getId();
            switch (view.getId()) {
                case R.drawable.menu_settting:
                    showConfSelDeviceLayout();
                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_config_view);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    break;
                case R.drawable.setting_devicemanage:
                    showDevicesView();
                    bt_clear_layout.setVisibility(View.GONE);
                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_menu_device);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    break;
                case R.drawable.setting_myfavorites:
                    showFavoriteChannels();
                    bt_clear_layout.setVisibility(View.GONE);
                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_favorites);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    break;
                case R.drawable.menu_alarm:
                    showAlarmMsgView();
                    // Only the alarm message entry shows the clear bar. Device and favorites hide
                    // it, while settings and about leave it as it was.
                    bt_clear_layout.setVisibility(View.VISIBLE);
                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_menu_alarm);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    break;
                case R.drawable.setting_help:
                    showAboutView();
                    mSettingItemInfoAdapter.setmSelectedTag(R.string.title_about);
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
            hideIME();
        }
    };

    /**
     * Clear-all flow. It shows the progress dialog and empties the alarm lists, repaints the menu
     * and alarm list, then posts message 0 so the handler dismisses the dialog on a later pass of
     * the looper. The message argument is accepted but not read here.
     */
    private void progressDialogOperation(int message) {

        delDevice();

        // -- refresh alarm status
        refreshAlarmIcon();

        changeState();

        if (mHandler != null) {
            mHandler.sendEmptyMessage(0);
        }
    }


    /**
     * Opens the edit form for the tapped device. The form's title makes the action button save and
     * the back button restore the old values.
     */
    AdapterView.OnItemClickListener mDevsListViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            mSettingHeadbar.setHeadTitle(R.string.title_edit_device);

            // Emptying the container first detaches the cached form if it sat there. The later
            // parent check then normally finds null and keeps the cached instance; a new one is
            // built only when none exists or one still has a parent.
            mSettingContentLayout.removeAllViews();
            if (mSettingDeviceLinearLayout != null) {
                if (mSettingDeviceLinearLayout.getParent() != null) {
                    ((ViewGroup) mSettingDeviceLinearLayout.getParent()).removeAllViews();
                }
            }
            if (mSettingDeviceLinearLayout == null) {
                mSettingDeviceLinearLayout = new SettingDeviceLinearLayout(getActivity());
            } else {
                if (mSettingDeviceLinearLayout.getParent() != null) {
                    mSettingDeviceLinearLayout = new SettingDeviceLinearLayout(getActivity());
                }
            }
            mSettingDeviceLinearLayout.setAddDevHandler();
            // The adapter item at the tapped position is cast to EyeHomeDevice, so the adapter
            // must hold those objects. Passing a device fills the form for editing; showDeviceInfo
            // passes null for a new device.
            mSettingDeviceLinearLayout.initDeviceInfo((EyeHomeDevice) mDeviceDataAdapter.getItem(pos));
            mSettingContentLayout.addView(mSettingDeviceLinearLayout);
        }
    };

    /**
     * Converts dp to pixels with the display density and truncates. For example, at density 2.0,
     * dp2px(40) gives 80.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Gives every device row one swipe item, so index 0 is always the delete button. Deleting is
     * left to the adapter's confirm dialog.
     */
    private void initSwipeMenuListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                deleteItem.setBackground(R.color.del_btn_bg_color);
                // The width comes from a dimension resource in pixels, so it scales with the
                // screen the same way as the layouts that use x40.
                deleteItem.setWidth(getResources().getDimensionPixelOffset(R.dimen.x40));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        mDevsListView.setMenuCreator(creator);
        mDevsListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        mDeviceDataAdapter.showDelDialog(position);
                        break;
                }
            }
        });

    }

    /**
     * Shows the device form with no device, for adding one. The new-device title makes the action
     * button save through saveDeviceDBInfo and the back button return to the list.
     */
    private void showDeviceInfo() {

        mSettingHeadbar.setHeadTitle(R.string.title_config_new_devices);

        mSettingContentLayout.removeAllViews();
        if (mSettingDeviceLinearLayout != null) {
            if (mSettingDeviceLinearLayout.getParent() != null) {
                ((ViewGroup) mSettingDeviceLinearLayout.getParent()).removeAllViews();
            }
        }
        if (mSettingDeviceLinearLayout == null) {
            mSettingDeviceLinearLayout = new SettingDeviceLinearLayout(getActivity());
        } else {
            if (mSettingDeviceLinearLayout.getParent() != null) {
                mSettingDeviceLinearLayout = new SettingDeviceLinearLayout(getActivity());
            }
        }
        // Re-arms the form's handler, which every other show method and onStop disarm with
        // setAddDevHandlerNull.
        mSettingDeviceLinearLayout.setAddDevHandler();
        mSettingDeviceLinearLayout.initDeviceInfo(null);
        mSettingContentLayout.addView(mSettingDeviceLinearLayout);
    }

    /**
     * Disarms the device form's handler first, because the form leaves the screen. It then shows
     * the about page with the shared detach-or-reuse steps.
     */
    private void showAboutView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        mSettingHeadbar.setHeadTitle(R.string.title_about);
        mSettingContentLayout.removeAllViews();
        if (mAboutLinearLayout != null) {
            if (mAboutLinearLayout.getParent() != null) {
                ((ViewGroup) mAboutLinearLayout.getParent()).removeAllViews();
            }
        }
        if (mAboutLinearLayout == null) {
            mAboutLinearLayout = new AboutLinearLayout(getActivity());
        } else {
            if (mAboutLinearLayout.getParent() != null) {
                mAboutLinearLayout = new AboutLinearLayout(getActivity());
            }
        }
        mSettingContentLayout.addView(mAboutLinearLayout);

    }

    /**
     * Same steps as the about page, but the help page is built with mHandler so it can post
     * messages to the fragment.
     */
    private void showHelpView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        mSettingHeadbar.setHeadTitle(R.string.title_menu_help);
        mSettingContentLayout.removeAllViews();
        if (mHelpLinearLayout != null) {
            if (mHelpLinearLayout.getParent() != null) {
                ((ViewGroup) mHelpLinearLayout.getParent()).removeAllViews();
            }
        }
        if (mHelpLinearLayout == null) {
            mHelpLinearLayout = new HelpLinearLayout(getActivity(), mHandler);
        } else {
            if (mHelpLinearLayout.getParent() != null) {
                mHelpLinearLayout = new HelpLinearLayout(getActivity(), mHandler);
            }
        }
        mSettingContentLayout.addView(mHelpLinearLayout);

    }

    /**
     * Hides the soft keyboard through the window token of the focused view. It does nothing when
     * the input method is inactive or no view has focus. HIDE_NOT_ALWAYS leaves a keyboard open if
     * it was shown with SHOW_FORCED.
     */
    public void hideIME() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            IBinder mTokenBinder = null;
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                mTokenBinder = view.getApplicationWindowToken();
                if (mTokenBinder != null) {
                    imm.hideSoftInputFromWindow(mTokenBinder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Returns to the device list. A rebuilt list gets the same adapter and row listener as the
     * first one. refreshList runs after the list is added so the shown rows reflect current device
     * data.
     */
    private void showDevicesView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        mSettingHeadbar.setHeadTitle(R.string.title_menu_device);
        mSettingContentLayout.removeAllViews();
        if (mDevsListView != null) {
            if (mDevsListView.getParent() != null) {
                ((ViewGroup) mDevsListView.getParent()).removeAllViews();
            }
        }
        if (mDevsListView == null) {
            mDevsListView = new SwipeMenuListView(getActivity());
            mDevsListView.setAdapter(mDeviceDataAdapter);
            mDevsListView.setOnItemClickListener(mDevsListViewItemClickListener);
        } else {
            if (mDevsListView.getParent() != null) {
                mDevsListView = new SwipeMenuListView(getActivity());
                mDevsListView.setAdapter(mDeviceDataAdapter);
                mDevsListView.setOnItemClickListener(mDevsListViewItemClickListener);
            }
        }
        mSettingContentLayout.addView(mDevsListView);
        mDeviceDataAdapter.refreshList();
    }

    /**
     * Reloads favorite flags from the database for all known devices and builds a new adapter on
     * each visit, so the tree always reflects the stored state.
     */
    private void showFavoriteChannels() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        List<GroupInfo> mListGroups = mDBhelper.loadAllChannelInFavorite(mDevicesManager.getAllDevices());
        mChannelListAdapter = new FavoriteChannelExpandableAdapter(getActivity(), mListGroups);
        mSettingContentLayout.removeAllViews();
        if (mFavoriteListViewLayout != null) {
            if (mFavoriteListViewLayout.getParent() != null) {
                ((ViewGroup) mFavoriteListViewLayout.getParent()).removeAllViews();
            }
        }
        if (mFavoriteListViewLayout == null) {
            // With a null root, inflate ignores the attach flag and returns the inflated root
            // itself, which is then added to the container by hand.
            mFavoriteListViewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.favorite_channels, null, true);
            mFavoriteListView = (FavriteExpandableListView) mFavoriteListViewLayout.findViewById(R.id.favorite_channel_listview);
        } else {
            if (mFavoriteListViewLayout.getParent() != null) {
                mFavoriteListViewLayout = LayoutInflater.from(getActivity()).inflate(R.layout.favorite_channels, null, true);
                mFavoriteListView = (FavriteExpandableListView) mFavoriteListViewLayout.findViewById(R.id.favorite_channel_listview);
            }
        }
        mFavoriteListView.setAdapter(mChannelListAdapter);
        // Tapping a channel toggles its favorite state. A checked box deletes the database entry
        // and unchecks; an unchecked box saves it and checks. The child's flag becomes 1 or 0 to
        // match. Returning false lets the list keep its default child-click handling.
        mFavoriteListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                ChildInfo listChild = (ChildInfo) mChannelListAdapter.getChild(groupPosition, childPosition);
                CheckBox check = (CheckBox) v.findViewById(R.id.favorite_channel_check);
                int flag = 0;
                if (check.isChecked()) {
                    mDBhelper.deleteFavorite(listChild.getDeviceName(), listChild.getChannel());
                    check.setChecked(false);
                } else {
                    mDBhelper.saveFavorite(listChild.getDeviceName(), listChild.getChannel());
                    flag = 1;
                    check.setChecked(true);
                }
                listChild.setFavoriteFlag(flag);
                return false;
            }
        });

        mSettingHeadbar.setHeadTitle(R.string.title_favorites);

        mSettingContentLayout.addView(mFavoriteListViewLayout);

    }

    /**
     * Shows the alarm message list. The adapter is created once and kept for the fragment's life,
     * while the list view is rebuilt whenever the cached one still has a parent.
     */
    private void showAlarmMsgView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        mSettingHeadbar.setHeadTitle(R.string.title_menu_alarm);
        mSettingContentLayout.removeAllViews();
        if (mAlarmListView != null) {
            if (mAlarmListView.getParent() != null) {
                ((ViewGroup) mAlarmListView.getParent()).removeAllViews();
            }
        }
        if (mAlarmMsgAdapter == null) {
            mAlarmMsgAdapter = new AlarmMsgAdapter(getActivity());
        }
        if (mAlarmListView == null) {
            mAlarmListView = new SwipeMenuListView(getActivity());
            mAlarmListView.setAdapter(mAlarmMsgAdapter);
            mAlarmListView.setOnItemClickListener(mAlarmMsgListViewItemClickListener);
        } else {
            if (mAlarmListView.getParent() != null) {
                mAlarmListView = new SwipeMenuListView(getActivity());
                mAlarmListView.setAdapter(mAlarmMsgAdapter);
                mAlarmListView.setOnItemClickListener(mAlarmMsgListViewItemClickListener);
            }
        }

        // A rebuilt list has no params yet, so the first branch sizes it to fill the container. A
        // reused list only has its existing params reset to MATCH_PARENT.
        if (mAlarmListView.getLayoutParams() == null) {
            mAlarmListView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mAlarmListView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mAlarmListView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Runs on every visit, so whichever list instance is current carries the swipe delete item
        // before it is added.
        initAlarmSwipeMenuListView();
        mSettingContentLayout.addView(mAlarmListView);
        // Loads the current alarm data into the adapter after the list is in place.
        mAlarmMsgAdapter.refreshList();
    }

    /**
     * Same single delete item as the device list. Index 0 hands the row position to the alarm
     * adapter's delete dialog.
     */
    private void initAlarmSwipeMenuListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                deleteItem.setBackground(R.color.del_btn_bg_color);
                deleteItem.setWidth(getResources().getDimensionPixelOffset(R.dimen.x40));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        mAlarmListView.setMenuCreator(creator);
        mAlarmListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        mAlarmMsgAdapter.showDelDialog(position);
                        break;
                }
            }
        });

    }

    /**
     * Repaints the alarm list if it has been created. Calling it before the alarm page was ever
     * shown does nothing.
     */
    public void changeState() {
        if (mAlarmMsgAdapter != null) {
            mAlarmMsgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the tapped position as an index into the service's static alarm list, so the adapter's
     * order must match that list. The entry is marked selected, its fields are copied into extras,
     * and the service is started with the play-alarm-video action.
     */
    AdapterView.OnItemClickListener mAlarmMsgListViewItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

            Intent intent = new Intent(getActivity(),PNotificationService.class);
            Bundle data = new Bundle();
            AlarmInfo alarmInfo = PNotificationService.mAlarmInfoList.get(pos);
            alarmInfo.setSelect(true);
            data.putString("devicename", alarmInfo.getDeviceName());
            data.putString("channel", alarmInfo.getChannel());
            data.putLong("play_time", alarmInfo.getPlayTime());
            data.putString("title_str", alarmInfo.getAlarmTypeMsg());
            data.putString("msg_str", alarmInfo.getMsg());
            data.putBoolean("select", alarmInfo.isSelect());
            data.putInt("pushType", alarmInfo.getPushType());
            intent.putExtras(data);
            intent.setAction("com.raysharp.intent.action.PROGRESS_PLAY_ALARM_VIDEO");
            getActivity().startService(intent);

        }
    };

    /**
     * Shows the progress dialog, then empties the service's shared alarm list and the local
     * selection list. It needs mProgressDialog, which onResume creates.
     */
    private void delDevice() {
        mProgressDialog.show();
        PNotificationService.mAlarmInfoList.clear();
        selList.clear();
    }

    /**
     * Shows the alarm manager page, then calls its onResume after it is attached so it starts with
     * the page on screen.
     */
    private void showAlarmManagerView() {
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        mSettingHeadbar.setHeadTitle(R.string.menu_alarm_title);

        mSettingContentLayout.removeAllViews();
        if (mAlarmManagerLayout != null) {
            if (mAlarmManagerLayout.getParent() != null) {
                ((ViewGroup) mAlarmManagerLayout.getParent()).removeAllViews();
            }
        }
        if (mAlarmManagerLayout == null) {
            mAlarmManagerLayout = new AlarmManagerLayout(getActivity());
        } else {
            if (mAlarmManagerLayout.getParent() != null) {
                mAlarmManagerLayout = new AlarmManagerLayout(getActivity());
            }
        }
        mSettingContentLayout.addView(mAlarmManagerLayout);
        mAlarmManagerLayout.onResume();
    }

    /**
     * Inflates without attaching, because the fragment manager adds the returned view to the
     * container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.setting_view, container, false);
    }

    /**
     * initView must come first because it creates the handler and views. initDevice then gets the
     * singletons that showFavoriteChannels and onResume read. onResume runs after this, so both
     * are ready by then.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        initView();
        initDevice();

    }

    /**
     * Each null check makes a repeated call harmless. SCDevice.init runs only when this fragment
     * first takes the instance.
     */
    private void initDevice() {
        if (mDevicesManager == null) {
            mDevicesManager = DevicesManager.getInstance(getActivity());
        }
        if (mDBhelper == null) {
            mDBhelper = DBhelper.getInstance(getActivity());
        }
        if (mScDevice == null) {
            mScDevice = SCDevice.getInstance();
            mScDevice.init();
        }
    }

    /**
     * Passes an id to the add or edit device form and re-arms its handler. The form must already
     * exist, which means a device page has been shown.
     */
    public void setDDNSID(String ddnsid) {
        mSettingDeviceLinearLayout.setAddDevHandler();
        mSettingDeviceLinearLayout.setDDNSID(ddnsid);
    }

    @Override
    public void onResume() {
        // already set up since the last onStop
        if (isRegist) {
            // A resume after only a pause keeps the page and dialog as they were; it just
            // re-attaches the handler that onPause removed.
            mDevicesManager.setAddDevHandler(mHandler);
            super.onResume();
            return;
        }

        if (!isRegist) {
            isRegist = true;
        }
        // A static flag on the device form marks a return from the camera. When it is set, the
        // form stays on screen and the flag is reset, so the next full resume shows the device
        // list again.
        if (!SettingDeviceLinearLayout.isOpenCamera) {
            showDevicesView();
        } else {
            SettingDeviceLinearLayout.isOpenCamera = false;
        }
        // A full resume always highlights the device menu entry, even when the camera flag keeps
        // the device form on screen.
        mSettingItemInfoAdapter.setmSelectedTag(R.string.title_menu_device);
        mSettingItemInfoAdapter.notifyDataSetChanged();
        mDevicesManager.setAddDevHandler(mHandler);
        // Recreated on each full resume, so delDevice and handler message 0 work with a dialog
        // bound to the current activity.
        mProgressDialog = new ProgressDialog(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        // Detaching while paused keeps the device manager from posting to this fragment until
        // onResume attaches it again.
        mDevicesManager.setAddDevHandler(null);
        super.onPause();
    }


    @Override
    public void onStop() {
        // Clearing the flag makes the next onResume do a full rebuild.
        if (isRegist) {
            isRegist = false;
        }
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }

        // Except on the camera route, the container is emptied so the next full resume starts from
        // the device list. On the camera route the form is kept so its input survives.
        if (!SettingDeviceLinearLayout.isOpenCamera) {
            mSettingContentLayout.removeAllViews();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {

        // Drops the favorites adapter reference when the fragment is destroyed. The next favorites
        // visit builds a new one.
        mChannelListAdapter = null;
        super.onDestroy();
    }


    /**
     * Refreshes only the page of the current menu entry, and only when that page is on screen. For
     * the alarm entry it passes the intent's dvrId extra to the manager page; for favorites it
     * reloads the groups from the database.
     */
    public void progressReceive(Intent intent) {

        switch (currIndex) {

            case R.drawable.menu_alarm:

                if (mAlarmManagerLayout != null && mAlarmManagerLayout.isShown()) {
                    if (intent != null && intent.getExtras() != null) {
                        mAlarmManagerLayout.refreshDevicesData(intent.getExtras().getInt("dvrId"));
                    }
                }

                break;

            case R.drawable.menu_settting:

                if (mConfSelDeviceLayout != null && mConfSelDeviceLayout.isShown()) {
                    mSettingItemInfoAdapter.notifyDataSetChanged();
                    mConfSelDeviceLayout.changeState();
                }
                break;

            case R.drawable.setting_devicemanage:

                if (mDevsListView != null && mDevsListView.isShown()) {
                    mDeviceDataAdapter.notifyDataSetChanged();
                }

                break;

            case R.drawable.setting_myfavorites:

                if (mFavoriteListView != null && mFavoriteListView.isShown()) {
                    List<GroupInfo> mListGroups = mDBhelper.loadAllChannelInFavorite(mDevicesManager.getAllDevices());
                    // Replaces the adapter's groups with fresh database data instead of building a
                    // new adapter, so the expanded state of the existing list is kept.
                    mChannelListAdapter.setmListGroups(mListGroups);
                    mChannelListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the intent to the alarm manager page only while the alarm menu entry is current and
     * that page has been built.
     */
    public void progressReceiveInAlarmManagerLayout(Intent intent) {
        if (currIndex == R.drawable.menu_alarm && mAlarmManagerLayout != null) {
            mAlarmManagerLayout.progressReceive(intent);
        }
    }

    /**
     * Non-static inner handler holding the fragment through a weak reference. Page actions run
     * only while the reference is alive. The fields mCurrLayoutIndex, mIsAdmin and mCurrStreamType
     * are written on the enclosing fragment directly. It posts to the looper of the thread that
     * built it, which is the thread running initView.
     */
    class ProcessHandler extends Handler {

        WeakReference<SettingFragment> mWeakReference;

        public ProcessHandler(SettingFragment settingFragment) {
            mWeakReference = new WeakReference<>(settingFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingFragment settingFragment = mWeakReference.get();
            if (settingFragment != null) {
                // Depends on the configuration page message ids forming one contiguous range from
                // SHOW_CONF_INFO_LAYOUT to SHOW_CONF_HALFHOUR_SCHEDULE_LAYOUT. The copy messages
                // are excluded, so the originating page stays recorded.
                if (msg.what >= Intents.SHOW_CONF_INFO_LAYOUT && msg.what <= Intents.SHOW_CONF_HALFHOUR_SCHEDULE_LAYOUT && msg.what != Intents.SHOW_CONF_COPY_LAYOUT && msg.what != Intents.SHOW_CONF_COPY_LAYOUT_RESULT) { // pages only
                    mCurrLayoutIndex = msg.what;
                }
                switch (msg.what) {
                    // Posted by progressDialogOperation once the alarm lists are cleared. The
                    // isShowing check makes a repeat message harmless.
                    case 0:
                        // -- dismiss progress dialog
                        if (settingFragment.mProgressDialog.isShowing()) {
                            settingFragment.mProgressDialog.dismiss();
                        }

                        // -- refresh alarm status.
                        settingFragment.refreshAlarmIcon();
                        break;
                    case Intents.ACTION_UPDATE_PASSWD_SUCCESSFUL:
                        // A password reaches the user edit page only when it is present and not
                        // empty.
                        String passwd = msg.getData().getString("passwd");
                        if (passwd != null && !passwd.equals("")) {
                            settingFragment.changePasswordInConfUserEditLayout(passwd);
                        }
                        break;
                    case Intents.ACTION_OPERATION_BTN:
                        // Clears all alarms, then sends a local broadcast so other listeners in
                        // the app refresh their alarm display.
                        settingFragment.progressDialogOperation(msg.arg1);

                        // -- refresh alarm status.
                        Intent intent = new Intent();
                        intent.setAction("com.raysharp.intent.action.REFRESH_ALARM_MSG");
                        LocalBroadcastManager.getInstance(settingFragment.getActivity()).sendBroadcast(intent);
                        break;

                    case Intents.SHOW_ABOUT_VIEW:
                        settingFragment.showAboutView();
                        // Matches the menu highlight to the about page so the side menu agrees
                        // with the content.
                        settingFragment.mSettingItemInfoAdapter.setmSelectedTag(R.string.title_about);
                        settingFragment.mSettingItemInfoAdapter.notifyDataSetChanged();
                        break;

                    case Intents.SHOW_CONF_SEL_DEV_LAYOUT:
                        settingFragment.showConfSelDeviceLayout();
                        // fall through: then open the configuration of the given device
                    case Intents.SHOW_CONF_DEV_LAYOUT:
                        // Reached directly or after the device picker has been shown. A missing or
                        // empty name leaves whichever page is showing.
                        String devname = msg.getData().getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            settingFragment.showConfigurationLayout(devname);
                        }
                        break;
                    case Intents.SHOW_CONF_INFO_LAYOUT:
                        devname = msg.getData().getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            settingFragment.showConfInfoLayout(devname);
                        }
                        break;
                    case Intents.SHOW_CONF_LIVE_LAYOUT:
                        devname = msg.getData().getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            settingFragment.showConfLiveLayout(devname);
                        }
                        break;
                    case Intents.SHOW_CONF_COPY_LAYOUT:
                        // arg1 carries the type, arg2 the channel count, the flag sits in the data
                        // bundle, and obj is cast to the list of selected channels without a
                        // check.
                        int flag = msg.getData().getInt("flag");
                        settingFragment.showConfCopyChannelLayout(msg.arg1, msg.arg2, flag, (ArrayList<Integer>) msg.obj);
                        break;
                    case Intents.SHOW_CONF_COPY_LAYOUT_RESULT:
                        // arg1 is the copy result code and arg2 the setting-group flag that picks
                        // the page to return to.
                        settingFragment.progressConfCopyChannelLayoutResult(msg.arg1, msg.arg2, (ArrayList<Integer>) msg.obj);
                        break;
                    case Intents.SHOW_CONF_SUBSTREAM_LAYOUT:
                        devname = msg.getData().getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            settingFragment.showConfSubStreamLayout(devname);
                        }
                        break;
                    case Intents.SHOW_CONF_MAINSTREAM_LAYOUT:
                        devname = msg.getData().getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            settingFragment.showConfMainStreamLayout(devname);
                        }
                        break;
                    case Intents.SHOW_CONF_SCHEDULE_LAYOUT:
                        devname = msg.getData().getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            settingFragment.showConfScheduleLayout(devname);
                        }
                        break;
                    case Intents.SHOW_CONF_NETWORK_LAYOUT:
                        devname = msg.getData().getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            settingFragment.showConfNetworkLayout(devname);
                        }
                        break;
                    case Intents.SHOW_CONF_USER_LAYOUT:
                        devname = msg.getData().getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            // Stored before branching so the back button on the user edit page can
                            // later reopen the same kind of user list.
                            mIsAdmin = msg.arg1;
                            if (mIsAdmin > 0) {
                                settingFragment.showConfUserLayout(devname);
                            } else {
                                settingFragment.showConfUserBrowseLayout(devname);
                            }
                        }
                        break;
                    case Intents.SHOW_CONF_USER_EDIT_LAYOUT:
                        Bundle data = msg.getData();
                        if (data != null) {
                            // The whole bundle is forwarded; showConfUserEditLayout reads position
                            // and user_list from it.
                            settingFragment.showConfUserEditLayout(data);
                        }
                        break;
                    case Intents.SHOW_CONF_NVRLIVE_LAYOUT:
                        devname = msg.getData().getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            settingFragment.showConfNVRLiveLayout(devname);
                        }
                        break;
                    case Intents.SHOW_CONF_NVRSTREAM_LAYOUT:
                        data = msg.getData();
                        devname = data.getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            // The stream type is saved so returning from the copy page reopens
                            // this page with the same type. The NVR sub stream case below uses the
                            // same layout and differs only in this value.
                            mCurrStreamType = data.getInt("stream_type");
                            settingFragment.showConfNVRStreamLayout(devname, mCurrStreamType);
                        }
                        break;
                    case Intents.SHOW_CONF_IPCSTREAM_LAYOUT:
                        data = msg.getData();
                        devname = data.getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            mCurrStreamType = data.getInt("stream_type");
                            settingFragment.showConfIPCStreamLayout(devname, mCurrStreamType);
                        }
                        break;
                    case Intents.SHOW_CONF_NVRSUBSTREAM_LAYOUT:
                        data = msg.getData();
                        devname = data.getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            mCurrStreamType = data.getInt("stream_type");
                            settingFragment.showConfNVRStreamLayout(devname, mCurrStreamType);
                        }
                        break;
                    case Intents.SHOW_CONF_IPCSUBSTREAM_LAYOUT:
                        data = msg.getData();
                        devname = data.getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            mCurrStreamType = data.getInt("stream_type");
                            settingFragment.showConfIPCStreamLayout(devname, mCurrStreamType);
                        }
                        break;
                    case Intents.SHOW_CONF_HALFHOUR_SCHEDULE_LAYOUT:
                        devname = msg.getData().getString("devicename");
                        if (devname != null && !devname.equals("")) {
                            settingFragment.showConfScheduleHalfHourLayout(devname);
                        }
                        break;
                    case Intents.ACTION_GET_CHANNELS_STATUS:
                    {
                        // arg1 tells a single-channel status report from a full request. arg2 is
                        // passed to the manager as its only argument in both cases.
                        if (msg.arg1 == PlayInfo.MsgDevStatReport.getValue()) {
                            settingFragment.mDevicesManager.getOneChannelStatus(msg.arg2);
                        } else {
                            settingFragment.mDevicesManager.getChanneslStatus(msg.arg2);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Shows the device picker and clears mCurrDevName, because no device is chosen yet. The page's
     * onResume runs before it is added.
     */
    private void showConfSelDeviceLayout() {
        mCurrDevName = "";
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        mSettingHeadbar.setHeadTitle(R.string.title_config_device);

        mSettingContentLayout.removeAllViews();
        if (mConfSelDeviceLayout != null) {
            if (mConfSelDeviceLayout.getParent() != null) {
                ((ViewGroup) mConfSelDeviceLayout.getParent()).removeAllViews();
            }
        }
        if (mConfSelDeviceLayout == null) {
            mConfSelDeviceLayout = new ConfSelDeviceLayout(getActivity(), mHandler);
        } else {
            if (mConfSelDeviceLayout.getParent() != null) {
                mConfSelDeviceLayout = new ConfSelDeviceLayout(getActivity(), mHandler);
            }
        }
        mConfSelDeviceLayout.onResume();
        mSettingContentLayout.addView(mConfSelDeviceLayout);
    }

    /**
     * Records the chosen device, disarms the device form, and stops the picker page before
     * replacing it. The configuration menu receives the device name in a bundle.
     */
    private void showConfigurationLayout(String devname) {
        mCurrDevName = devname;
        if (mSettingDeviceLinearLayout != null) {
            mSettingDeviceLinearLayout.setAddDevHandlerNull();
        }
        if (mConfSelDeviceLayout != null) {
            mConfSelDeviceLayout.onStop();
        }
        mSettingHeadbar.setHeadTitle(R.string.title_config_view);

        mSettingContentLayout.removeAllViews();
        if (mConfigurationLayout != null) {
            if (mConfigurationLayout.getParent() != null) {
                ((ViewGroup) mConfigurationLayout.getParent()).removeAllViews();
            }
        }
        if (mConfigurationLayout == null) {
            mConfigurationLayout = new ConfigurationLayout(getActivity(), mHandler);
        } else {
            if (mConfigurationLayout.getParent() != null) {
                mConfigurationLayout = new ConfigurationLayout(getActivity(), mHandler);
            }
        }
        Bundle data = new Bundle();
        data.putString("devicename", devname);
        mConfigurationLayout.onResume(data);
        mSettingContentLayout.addView(mConfigurationLayout);
    }

    /**
     * Shows the system information page for the device and records its name.
     */
    private void showConfInfoLayout(String devname) {
        mCurrDevName = devname;
        mSettingHeadbar.setHeadTitle(R.string.lable_system_info);

        mSettingContentLayout.removeAllViews();
        if (mConfInfoLayout != null) {
            if (mConfInfoLayout.getParent() != null) {
                ((ViewGroup) mConfInfoLayout.getParent()).removeAllViews();
            }
        }
        if (mConfInfoLayout == null) {
            mConfInfoLayout = new ConfInfoLayout(getActivity(), mHandler);
        } else {
            if (mConfInfoLayout.getParent() != null) {
                mConfInfoLayout = new ConfInfoLayout(getActivity(), mHandler);
            }
        }
        Bundle data = new Bundle();
        data.putString("devicename", devname);
        mConfInfoLayout.onResume(data);
        mSettingContentLayout.addView(mConfInfoLayout);
    }

    /**
     * Preview settings for a regular device. This page takes the name directly, while the NVR
     * variant below takes a bundle. Both share the preview title, so the copy-page route uses
     * mCurrLayoutIndex to tell them apart.
     */
    private void showConfLiveLayout(String devname) {
        mCurrDevName = devname;
        mSettingHeadbar.setHeadTitle(R.string.lable_preview_set);

        mSettingContentLayout.removeAllViews();
        if (mConfLiveLayout != null) {
            if (mConfLiveLayout.getParent() != null) {
                ((ViewGroup) mConfLiveLayout.getParent()).removeAllViews();
            }
        }
        if (mConfLiveLayout == null) {
            mConfLiveLayout = new ConfLiveLayout(getActivity(), mHandler);
        } else {
            if (mConfLiveLayout.getParent() != null) {
                mConfLiveLayout = new ConfLiveLayout(getActivity(), mHandler);
            }
        }
        mConfLiveLayout.onResume(devname);
        mSettingContentLayout.addView(mConfLiveLayout);
    }

    private void showConfNVRLiveLayout(String devname) {
        mCurrDevName = devname;
        mSettingHeadbar.setHeadTitle(R.string.lable_preview_set);

        mSettingContentLayout.removeAllViews();
        if (mConfNVRLiveLayout != null) {
            if (mConfNVRLiveLayout.getParent() != null) {
                ((ViewGroup) mConfNVRLiveLayout.getParent()).removeAllViews();
            }
        }
        if (mConfNVRLiveLayout == null) {
            mConfNVRLiveLayout = new ConfNVRLiveLayout(getActivity(), mHandler);
        } else {
            if (mConfNVRLiveLayout.getParent() != null) {
                mConfNVRLiveLayout = new ConfNVRLiveLayout(getActivity(), mHandler);
            }
        }
        Bundle data = new Bundle();
        data.putString("devicename", devname);
        mConfNVRLiveLayout.onResume(data);
        mSettingContentLayout.addView(mConfNVRLiveLayout);
    }

    /**
     * Opens the copy page over the current configuration page without touching mCurrDevName or
     * mCurrLayoutIndex, so both the back button and the result path can return to where it was
     * opened.
     */
    private void showConfCopyChannelLayout(int type, int channelNum, int flag, ArrayList<Integer> selList) {
        mSettingHeadbar.setHeadTitle(R.string.menu_copy_title);

        mSettingContentLayout.removeAllViews();
        if (mConfCopyChannelLayout != null) {
            if (mConfCopyChannelLayout.getParent() != null) {
                ((ViewGroup) mConfCopyChannelLayout.getParent()).removeAllViews();
            }
        }
        if (mConfCopyChannelLayout == null) {
            mConfCopyChannelLayout = new ConfCopyChannelLayout(getActivity(), mHandler);
        } else {
            if (mConfCopyChannelLayout.getParent() != null) {
                mConfCopyChannelLayout = new ConfCopyChannelLayout(getActivity(), mHandler);
            }
        }
        mConfCopyChannelLayout.onResume(type, channelNum, flag, selList);
        mSettingContentLayout.addView(mConfCopyChannelLayout);
    }

    /**
     * Puts back the cached page the copy started from, chosen by flag and mCurrLayoutIndex, and
     * hands it the result and selected channels through setResult. No new page is built. If the
     * cached page is null, the container is left untouched.
     */
    private void progressConfCopyChannelLayoutResult(int resultCode, int flag, ArrayList<Integer> selList) {
        if (flag == R.string.lable_preview_set) {
            if (mCurrLayoutIndex == Intents.SHOW_CONF_LIVE_LAYOUT) {
                if (mConfLiveLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_preview_set);

                    mSettingContentLayout.removeAllViews();
                    // The result is applied before the page is re-added, so it shows the copied
                    // settings when it appears.
                    mConfLiveLayout.setResult(resultCode, selList);
                    if (mConfLiveLayout.getParent() != null) {
                        ((ViewGroup) mConfLiveLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfLiveLayout);
                }
            } else if (mCurrLayoutIndex == Intents.SHOW_CONF_NVRLIVE_LAYOUT) {
                if (mConfNVRLiveLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_preview_set);

                    mSettingContentLayout.removeAllViews();
                    mConfNVRLiveLayout.setResult(resultCode, selList);
                    if (mConfNVRLiveLayout.getParent() != null) {
                        ((ViewGroup) mConfNVRLiveLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfNVRLiveLayout);
                }
            }
        } else if (flag == R.string.lable_sub_stream) {
            if (mCurrLayoutIndex == Intents.SHOW_CONF_SUBSTREAM_LAYOUT) {
                if (mConfSubStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);

                    mSettingContentLayout.removeAllViews();
                    mConfSubStreamLayout.setResult(resultCode, selList);
                    if (mConfSubStreamLayout.getParent() != null) {
                        ((ViewGroup) mConfSubStreamLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfSubStreamLayout);
                }
            } else if (mCurrLayoutIndex == Intents.SHOW_CONF_NVRSUBSTREAM_LAYOUT) {
                if (mConfNVRStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);

                    mSettingContentLayout.removeAllViews();
                    mConfNVRStreamLayout.setResult(resultCode, selList);
                    if (mConfNVRStreamLayout.getParent() != null) {

                        ((ViewGroup) mConfNVRStreamLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfNVRStreamLayout);
                }
            }
        } else if (flag == R.string.lable_main_stream) {
            if (mCurrLayoutIndex == Intents.SHOW_CONF_MAINSTREAM_LAYOUT) {
                if (mConfMainStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_main_stream);

                    mSettingContentLayout.removeAllViews();
                    mConfMainStreamLayout.setResult(resultCode, selList);
                    if (mConfMainStreamLayout.getParent() != null) {

                        ((ViewGroup) mConfMainStreamLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfMainStreamLayout);
                }
            } else if (mCurrLayoutIndex == Intents.SHOW_CONF_NVRSTREAM_LAYOUT) {
                if (mConfNVRStreamLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);

                    mSettingContentLayout.removeAllViews();
                    mConfNVRStreamLayout.setResult(resultCode, selList);
                    if (mConfNVRStreamLayout.getParent() != null) {

                        ((ViewGroup) mConfNVRStreamLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfNVRStreamLayout);
                }
            }
        } else if (flag == R.string.lable_record_schedule) {
            if (mCurrLayoutIndex == Intents.SHOW_CONF_SCHEDULE_LAYOUT) {
                if (mConfScheduleLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_record_schedule);

                    mSettingContentLayout.removeAllViews();
                    mConfScheduleLayout.setResult(resultCode, selList);
                    if (mConfScheduleLayout.getParent() != null) {
                        ((ViewGroup) mConfScheduleLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfScheduleLayout);
                }
            } else if (mCurrLayoutIndex == Intents.SHOW_CONF_HALFHOUR_SCHEDULE_LAYOUT) {
                if (mConfScheduleHalfHourLayout != null) {
                    mSettingHeadbar.setHeadTitle(R.string.lable_record_schedule);

                    mSettingContentLayout.removeAllViews();
                    mConfScheduleHalfHourLayout.setResult(resultCode, selList);
                    if (mConfScheduleHalfHourLayout.getParent() != null) {
                        ((ViewGroup) mConfScheduleHalfHourLayout.getParent()).removeAllViews();
                    }
                    mSettingContentLayout.addView(mConfScheduleHalfHourLayout);
                }
            }
        }
    }

    /**
     * Shows the sub stream page. The name must resolve to a device in mDevicesManager, because
     * that device's login response is read directly from the result and passed as LoginRsp.
     * mCurrDevName stays as set by the configuration menu.
     */
    private void showConfSubStreamLayout(String devname) {
        mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);

        mSettingContentLayout.removeAllViews();
        if (mConfSubStreamLayout != null) {
            if (mConfSubStreamLayout.getParent() != null) {
                ((ViewGroup) mConfSubStreamLayout.getParent()).removeAllViews();
            }
        }
        if (mConfSubStreamLayout == null) {
            mConfSubStreamLayout = new ConfSubStreamLayout(getActivity(), mHandler);
        } else {
            if (mConfSubStreamLayout.getParent() != null) {
                mConfSubStreamLayout = new ConfSubStreamLayout(getActivity(), mHandler);
            }
        }
        Bundle data = new Bundle();
        EyeHomeDevice mCurrEyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(devname);
        data.putString("devicename", devname);
        data.putSerializable("LoginRsp", mCurrEyeHomeDevice.getLoginRsp());
        mConfSubStreamLayout.onResume(data);
        mSettingContentLayout.addView(mConfSubStreamLayout);
    }

    /**
     * Serves both the NVR main and sub stream pages, told apart by stream_type. The title is the
     * sub stream label for either type.
     */
    private void showConfNVRStreamLayout(String devname, int streamType) {
        mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);

        mSettingContentLayout.removeAllViews();
        if (mConfNVRStreamLayout != null) {
            if (mConfNVRStreamLayout.getParent() != null) {
                ((ViewGroup) mConfNVRStreamLayout.getParent()).removeAllViews();
            }
        }
        if (mConfNVRStreamLayout == null) {
            mConfNVRStreamLayout = new ConfNVRStreamLayout(getActivity(), mHandler);
        } else {
            if (mConfNVRStreamLayout.getParent() != null) {
                mConfNVRStreamLayout = new ConfNVRStreamLayout(getActivity(), mHandler);
            }
        }
        Bundle data = new Bundle();
        data.putString("devicename", devname);
        data.putInt("stream_type", streamType);
        mConfNVRStreamLayout.onResume(data);
        mSettingContentLayout.addView(mConfNVRStreamLayout);
    }

    /**
     * IPC counterpart of the NVR stream page. It has the same bundle keys and the same fixed
     * title.
     */
    private void showConfIPCStreamLayout(String devname, int streamType) {
        mSettingHeadbar.setHeadTitle(R.string.lable_sub_stream);

        mSettingContentLayout.removeAllViews();
        if (mConfIPCStreamLayout != null) {
            if (mConfIPCStreamLayout.getParent() != null) {
                ((ViewGroup) mConfIPCStreamLayout.getParent()).removeAllViews();
            }
        }
        if (mConfIPCStreamLayout == null) {
            mConfIPCStreamLayout = new ConfIPCStreamLayout(getActivity(), mHandler);
        } else {
            if (mConfIPCStreamLayout.getParent() != null) {
                mConfIPCStreamLayout = new ConfIPCStreamLayout(getActivity(), mHandler);
            }
        }
        Bundle data = new Bundle();
        data.putString("devicename", devname);
        data.putInt("stream_type", streamType);
        mConfIPCStreamLayout.onResume(data);
        mSettingContentLayout.addView(mConfIPCStreamLayout);
    }

    /**
     * Like the sub stream page, this needs the device's login response, so the name must resolve
     * in mDevicesManager.
     */
    private void showConfMainStreamLayout(String devname) {
        mSettingHeadbar.setHeadTitle(R.string.lable_main_stream);

        mSettingContentLayout.removeAllViews();
        if (mConfMainStreamLayout != null) {
            if (mConfMainStreamLayout.getParent() != null) {
                ((ViewGroup) mConfMainStreamLayout.getParent()).removeAllViews();
            }
        }
        if (mConfMainStreamLayout == null) {
            mConfMainStreamLayout = new ConfMainStreamLayout(getActivity(), mHandler);
        } else {
            if (mConfMainStreamLayout.getParent() != null) {
                mConfMainStreamLayout = new ConfMainStreamLayout(getActivity(), mHandler);
            }
        }
        Bundle data = new Bundle();
        EyeHomeDevice mCurrEyeHomeDevice = mDevicesManager.getEyeHomeDeviceByDevName(devname);
        data.putString("devicename", devname);
        data.putSerializable("LoginRsp", mCurrEyeHomeDevice.getLoginRsp());
        mConfMainStreamLayout.onResume(data);
        mSettingContentLayout.addView(mConfMainStreamLayout);
    }


    /**
     * Shows the record schedule page for the device, passing only its name.
     */
    private void showConfScheduleLayout(String devname) {
        mSettingHeadbar.setHeadTitle(R.string.lable_record_schedule);

        mSettingContentLayout.removeAllViews();
        if (mConfScheduleLayout != null) {
            if (mConfScheduleLayout.getParent() != null) {
                ((ViewGroup) mConfScheduleLayout.getParent()).removeAllViews();
            }
        }
        if (mConfScheduleLayout == null) {
            mConfScheduleLayout = new ConfScheduleLayout(getActivity(), mHandler);
        } else {
            if (mConfScheduleLayout.getParent() != null) {
                mConfScheduleLayout = new ConfScheduleLayout(getActivity(), mHandler);
            }
        }
        Bundle data = new Bundle();
        data.putString("devicename", devname);
        mConfScheduleLayout.onResume(data);
        mSettingContentLayout.addView(mConfScheduleLayout);
    }

    /**
     * Half-hour schedule page. It shares the schedule title, so returning from the copy page tells
     * it apart by mCurrLayoutIndex.
     */
    private void showConfScheduleHalfHourLayout(String devname) {
        mSettingHeadbar.setHeadTitle(R.string.lable_record_schedule);

        mSettingContentLayout.removeAllViews();
        if (mConfScheduleHalfHourLayout != null) {
            if (mConfScheduleHalfHourLayout.getParent() != null) {
                ((ViewGroup) mConfScheduleHalfHourLayout.getParent()).removeAllViews();
            }
        }
        if (mConfScheduleHalfHourLayout == null) {
            mConfScheduleHalfHourLayout = new ConfScheduleHalfHourLayout(getActivity(), mHandler);
        } else {
            if (mConfScheduleHalfHourLayout.getParent() != null) {
                mConfScheduleHalfHourLayout = new ConfScheduleHalfHourLayout(getActivity(), mHandler);
            }
        }
        Bundle data = new Bundle();
        data.putString("devicename", devname);
        mConfScheduleHalfHourLayout.onResume(data);
        mSettingContentLayout.addView(mConfScheduleHalfHourLayout);
    }

    /**
     * Shows network settings for the device, passing its name in a bundle.
     */
    private void showConfNetworkLayout(String devname) {
        mSettingHeadbar.setHeadTitle(R.string.lable_network);

        mSettingContentLayout.removeAllViews();
        if (mConfNetworkLayout != null) {
            if (mConfNetworkLayout.getParent() != null) {
                ((ViewGroup) mConfNetworkLayout.getParent()).removeAllViews();
            }
        }
        if (mConfNetworkLayout == null) {
            mConfNetworkLayout = new ConfNetworkLayout(getActivity(), mHandler);
        } else {
            if (mConfNetworkLayout.getParent() != null) {
                mConfNetworkLayout = new ConfNetworkLayout(getActivity(), mHandler);
            }
        }
        Bundle data = new Bundle();
        data.putString("devicename", devname);
        mConfNetworkLayout.onResume(data);
        mSettingContentLayout.addView(mConfNetworkLayout);
    }

    /**
     * Editable user list, reached when the admin value is above zero.
     */
    private void showConfUserLayout(String devname) {
        mSettingHeadbar.setHeadTitle(R.string.lable_users);

        mSettingContentLayout.removeAllViews();
        if (mConfUserLayout != null) {
            if (mConfUserLayout.getParent() != null) {
                ((ViewGroup) mConfUserLayout.getParent()).removeAllViews();
            }
        }
        if (mConfUserLayout == null) {
            mConfUserLayout = new ConfUserLayout(getActivity(), mHandler);
        } else {
            if (mConfUserLayout.getParent() != null) {
                mConfUserLayout = new ConfUserLayout(getActivity(), mHandler);
            }
        }
        mConfUserLayout.onResume(devname);
        mSettingContentLayout.addView(mConfUserLayout);
    }

    /**
     * Read-only user list, reached when the admin value is zero or below.
     */
    private void showConfUserBrowseLayout(String devname) {
        mSettingHeadbar.setHeadTitle(R.string.lable_users);

        mSettingContentLayout.removeAllViews();
        if (mConfUserBrowseLayout != null) {
            if (mConfUserBrowseLayout.getParent() != null) {
                ((ViewGroup) mConfUserBrowseLayout.getParent()).removeAllViews();
            }
        }
        if (mConfUserBrowseLayout == null) {
            mConfUserBrowseLayout = new ConfUserBrowseLayout(getActivity(), mHandler);
        } else {
            if (mConfUserBrowseLayout.getParent() != null) {
                mConfUserBrowseLayout = new ConfUserBrowseLayout(getActivity(), mHandler);
            }
        }
        mConfUserBrowseLayout.onResume(devname);
        mSettingContentLayout.addView(mConfUserBrowseLayout);
    }

    /**
     * Reads position and user_list from the bundle; position must be a valid index into that list.
     * The chosen user's name bytes are decoded as UTF-8 and shown next to the title.
     */
    private void showConfUserEditLayout(Bundle data) {
        int mCurrPosition = data.getInt("position");
        ArrayList<ConfUserData> mConfUserDatas = (ArrayList<ConfUserData>) data.getSerializable("user_list");

        ConfUserData mConfUserData = mConfUserDatas.get(mCurrPosition);
        String userName = AppUtil.byteToUTF8Str(mConfUserData.getUserName());

        mSettingHeadbar.setHeadTitle(R.string.conf_menu_user_edit, userName);

        mSettingContentLayout.removeAllViews();
        if (mConfUserEditLayout != null) {
            if (mConfUserEditLayout.getParent() != null) {
                ((ViewGroup) mConfUserEditLayout.getParent()).removeAllViews();
            }
        }
        if (mConfUserEditLayout == null) {
            mConfUserEditLayout = new ConfUserEditLayout(getActivity(), mHandler);
        } else {
            if (mConfUserEditLayout.getParent() != null) {
                mConfUserEditLayout = new ConfUserEditLayout(getActivity(), mHandler);
            }
        }
        mConfUserEditLayout.onResume(data);
        mSettingContentLayout.addView(mConfUserEditLayout);
    }

    /**
     * Passes the same string as both arguments. Nothing happens if the edit page was never built.
     */
    private void changePasswordInConfUserEditLayout(String passwd) {
        if (mConfUserEditLayout != null) {
            mConfUserEditLayout.changePassword(passwd, passwd);
        }
    }

    /**
     * Always repaints the side menu. The alarm list is repainted only when the alarm entry is the
     * current menu row.
     */
    public void refreshAlarmIcon() {

        if (mSettingItemInfoAdapter != null) {
            mSettingItemInfoAdapter.notifyDataSetChanged();
        }
        if (currIndex == R.drawable.menu_alarm && mAlarmMsgAdapter != null) { // if current mode is alarm mode
            mAlarmMsgAdapter.notifyDataSetChanged();
        }
    }
}
