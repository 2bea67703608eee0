/*
 * Holds the shared constants that other classes use to talk to one another: broadcast action
 * strings for Intents, integer codes that name messages and results, small enumerations for
 * stream, mode, device and scale choices, and three mutable static flags. Nothing here runs logic,
 * so a sender and a receiver recognise each other only when both refer to the same constant. The
 * integer codes fall roughly into value ranges: 100s for live view, 200s for playback, 400s for
 * local playback, 600s for adding devices, and 900s and 1100s for configuration. These ranges are
 * not exclusive, and several values repeat across groups. The three boolean fields are the only
 * mutable state, and each has one value shared by the whole process.
 */
package com.client.rxcamview.customwidget;

/**
 * Intent constants
 * 
 * 
 */
public class Intents {



	/**
	 * A custom broadcast action like this one reaches only receivers registered for exactly the
	 * same text, so editing the literal breaks every sender and receiver pair that uses it.
	 */
	public static final String ACTION_LOGIN_DATA_CHANGE_REFRESH_VIEW = "com.client.rxcamviewhd.LOGIN_DATA_CHANGE";

	public static final String DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO = "com.client.rxcamviewhd.DEV_LOGIN_SUCCESSFUL_PLAY_VIDEO";

	/**
	 * This is the same text as the platform's connectivity-change broadcast action, so a receiver
	 * registered with it gets the system's network-change notices.
	 */
	public static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	/** update passward. */
	public static final int ACTION_UPDATE_PASSWD_SUCCESS = 301;

	/**
	 * The password-update codes are 301 to 304. They differ from ACTION_UPDATE_PASSWD_SUCCESSFUL
	 * (136) and UPDATE_PASSWORD (200), so a handler must test the exact constant it expects.
	 */
	public static final int ACTION_UPDATE_PASSWD_FAIL = 302;

	public static final int ACTION_PROCESS_UPDATE_PASSWD = 303;

	public static final int ACTION_DISMISS_UPDATE_PASSWD_DIALOG = 304;

	/**
	 * This flag is not final and stays false until some caller assigns it. Because it is static,
	 * the whole process sees one value rather than one per object.
	 */
	public static boolean isInitLib = false; // 初始化SDK标识

	/**
	 * This flag is kept apart from isInitLib, and setting one does not change the other, so code
	 * that tracks the library lifecycle has to keep both consistent itself.
	 */
	public static boolean isDeInitLib = false;

	/**
	 * Together with isInitLib, this flag lets a caller tell an initialisation that has started
	 * from one that has finished; it also starts false.
	 */
	public static boolean isStartInit = false;// 是否开始初始化


	/**new device push **/
	public static final String ACTION_ENABLE_DEVICE_PUSH = "com.raysharp.intent.action.ENABLE_DEVICE_PUSH";

	/**
	 * The push enable, disable, bind and unbind actions share one prefix and differ only in their
	 * suffix. Each bind or unbind run has START, END, FAIL and SUCCESSFUL actions for its stages.
	 */
	public static final String ACTION_DISABLE_DEVICE_PUSH = "com.raysharp.intent.action.DISABLE_DEVICE_PUSH";

	public static final String ACTION_REGISTER_GCM_ONBOOT = "com.raysharp.intent.action.REGISTER_GCM";

	public static final String ACTION_PUSH_DEVICE_BIND_START = "com.raysharp.intent.action.DEVICE_BIND_START";

	public static final String ACTION_PUSH_DEVICE_BIND_END = "com.raysharp.intent.action.DEVICE_BIND_END";

	public static final String ACTION_PUSH_DEVICE_BIND_FAIL = "com.raysharp.intent.action.DEVICE_BIND_FAIL";

	public static final String ACTION_PUSH_DEVICE_BIND_SUCCESSFUL = "com.raysharp.intent.action.DEVICE_BIND_SUCCESSFUL";

	public static final String ACTION_PUSH_DEVICE_UNBIND_START = "com.raysharp.intent.action.DEVICE_UNBIND_START";

	public static final String ACTION_PUSH_DEVICE_UNBIND_END = "com.raysharp.intent.action.DEVICE_UNBIND_END";

	public static final String ACTION_PUSH_DEVICE_UNBIND_FAIL = "com.raysharp.intent.action.DEVICE_UNBIND_FAIL";

	public static final String ACTION_PUSH_DEVICE_UNBIND_SUCCESSFUL = "com.raysharp.intent.action.DEVICE_UNBIND_SUCCESSFUL";
	/**receive tk push**/
	public static final String ACTION_PROGRESS_TK_MSG = "com.google.android.c2dm.intent.RECEIVE";
	/**receive bd push**/
	public static final String ACTION_PROGRESS_BD_MSG = "com.raysharp.intent.action.bd.RECEIVE";
	/** receive lantency push **/
	public static final String ACTION_PROGRESS_LT_MSG = "com.raysharp.intent.action.PROGRESS_LT_MSG";
	
	/**
	 * This is the receive action for PUSH_TYPE_XG. Like the BD action it sits under the app's own
	 * prefix, whereas the TK action reuses the c2dm receive action string.
	 */
	public static final String ACTION_PROGRESS_XG_MSG = "com.raysharp.intent.action.xg.RECEIVE";


	/** show alarm dialog. */
	public static final String ACTION_SHOW_ALARM_DIALOG = "com.raysharp.intent.action.SHOW_ALARM_DIALOG";

	/** play alarm video. */
	public static final String ACTION_PLAY_ALARM_VIDEO = "com.raysharp.intent.action.PLAY_ALARM_VIDEO";

	/** progress alarm video. */
	public static final String ACTION_PROGRESS_PLAY_ALARM_VIDEO = "com.raysharp.intent.action.PROGRESS_PLAY_ALARM_VIDEO";

	/** refresh alarm message. */
	public static final String ACTION_REFRESH_ALARM_MSG = "com.raysharp.intent"
			+ ".action.REFRESH_ALARM_MSG";

	/**
	 * The value 0 also belongs to CONF_MAIN_STREAM, ABILITY_TYPE_MAINSTREAM, ON, LIVE_MODE,
	 * PICTURE and others, so it is unambiguous only where the receiver knows which group a value
	 * comes from.
	 */
	public static final int ACTION_DELETE_FILES = 0;

	/** play video model. */
	public static final int ACTION_SELECTED_SHOWVIEWS_MODE = 101;

	/** exit app */
	public static final int ACTION_EXIT_APP = 138;

	/**
	 * The live-view codes spread from 100 to 167 but are not declared in value order; for example,
	 * 143 to 149 come before 140 to 142. Check the whole list before picking a new value.
	 */
	public static final int ACTION_DELETE_DEVICE = 143;

	/** set sound of video */
	public static final int ACTION_SET_SOUND = 144;

	public static final int ACTION_REFRESH_STOP_STOPALL_BTN = 145;

	public static final int ACTION_REFRESH_STOPALL_BTN = 146;

	public static final int ACTION_REFRESH_PLAY_FAIL = 147;

	public static final int ACTION_RESTORE_PLAY = 148;

	public static final int ACTION_REFRESH_DEV_LIST_DEL_FAVORITE = 149;

	public static final int ACTION_SELECT_PLAY_VIDEO_TYPE = 140;

	public static final int ACTION_SELECT_PAGE_MODE = 141;

	public static final int ACTION_SET_TOOL_BAR_STATE = 142;

	/**
	 * record btn image
	 */
	public static final int ACTION_SET_RECORD_BTN_IMAGE = 139;

	/**
	 * snapshot toast
	 */
	public static final int ACTION_SNAPSHOT_TOAST = 130;

	/** refresh video view */
	public static final int ACTION_REFRESH_VIDEO_VIEW = 109;

	/** stop relay video */
	public static final int ACTION_STOP_RELAY_VIDEO = 108;

	/** hide video view tool control bar */
	public static final int ACTION_HIDE_VIDEO_VIEW = 105;

	public static final int ACTION_USER_NO_RIGHT = 106;

	public static final int ACTION_USE_CHANNEL_NO_RIGHT = 107;

	public static final int ACTION_UPDATE_PASSWD_SUCCESSFUL = 136;

	public static final int ACTION_STOP_SEL_VIDEO = 135;

	public static final int ACTION_STOP_ALL_VIDEOS = 134;

	public static final int ACTION_STOP_RELAY_VIDEO_TOAST = 133;

	public static final int ACTION_REFRESH_DEV_LIST_ADD_FAVORITE = 132;

	public static final int ACTION_NO_SDCARD_TOAST = 131;

	public static final int ACTION_LIVE_PLAY_FAIL = 128;

	public static final int ACTION_REFRESH_CHANNEL_MSG = 127;

	public static final int ACTION_SET_ALL_VIEWS_FULLSCREEN = 126;

	public static final int ACTION_STOPALL_PLAY_VIDEOS = 125;

	public static final int ACTION_RESTORE_DATA = 123;

	public static final int ACTION_RESET_HIDE_MENU_TIME = 124;

	public static final int ACTION_PLAY_VIDEOS_BY_DEVICE_MANAGER = 102;

	public static final int ACTION_PLAY_NEXT_PAGE = 122;

	public static final int ACTION_PLAY_PREVIOUS_PAGE = 121;

	/**
	 * play previous channel video
	 */
	public static final int ACTION_PLAY_PREVIOUS_CHANNEL = 117;

	/**
	 * play next channel video
	 */
	public static final int ACTION_PLAY_NEXT_CHANNEL = 118;

	/**
	 * reset all video windows fullscreen
	 */
	public static final int ACTION_RESET_ALL_VIDEO_WINDOWS_FULLSCREEN = 119;

	/**
	 * reset all video windows normalscreen
	 */
	public static final int ACTION_RESET_ALL_VIDEO_WINDOWS_NORMALSCREEN = 120;

	/** stop ACTION_PTZ_STOP */
	public static final int ACTION_PTZ_STOP = 116;

	/** show PTZ tool */
	public static final int ACTION_PTZ_TOOL_SHOW = 110;

	/** hide PTZ tool */
	public static final int ACTION_PTZ_TOOL_HIDE = 111;

	/** PTZ_ARROW_UP */
	public static final int ACTION_PTZ_ARROW_UP = 112;

	/** ACTION_PTZ_ARROW_DOWN */
	public static final int ACTION_PTZ_ARROW_DOWN = 113;

	/** ACTION_PTZ_ARROW_LEFT */
	public static final int ACTION_PTZ_ARROW_LEFT = 114;

	/** ACTION_PTZ_ARROW_RIGHT */
	public static final int ACTION_PTZ_ARROW_RIGHT = 115;

	/** turn to mainview */
	public static final int GOTO_MAINVIEW = 100;

	/**
	 * These stream choices are 0 to 2. The ability indices below also use 0 and 1 for main and sub
	 * stream, but there 2 means the snap stream, not the mobile stream, so the two sets are not
	 * interchangeable.
	 */
	public static final int CONF_MAIN_STREAM = 0;

	public static final int CONF_SUB_STREAM = 1;

	public static final int CONF_MOBILE_STREAM = 2;

	// device ability types
	public static final int ABILITY_TYPE_MAINSTREAM = 0;
	public static final int ABILITY_TYPE_SUBSTREAM = 1;
	public static final int ABILITY_TYPE_SNAPSTREAM = 2;
	public static final int ABILITY_TYPE_OSD = 3;
	public static final int ABILITY_TYPE_COLOR = 4;
	public static final int ABILITY_TYPE_MOTIONSET = 5;
	public static final int ABILITY_TYPE_TIME = 5;
	public static final int ABILITY_TYPE_COVER = 6;
	public static final int ABILITY_TYPE_MOTIONAREA = 8;
	public static final int ABILITY_TYPE_IO = 9;
	public static final int ABILITY_TYPE_PTZ = 10;
	public static final int ABILITY_TYPE_IMAGE = 11;
	public static final int ABILITY_TYPE_TIIPC = 12;
	/**
	 * This is one more than the highest ability index, 12, so an array of this length has a slot
	 * for every ABILITY_TYPE value from 0 to 12.
	 */
	public static final int ABILITY_SIZE = 13;

	/**
	 * The PTZ preset operations are numbered from 1, so 0 is none of them.
	 */
	public static final int PTZ_SET = 1;
	public static final int PTZ_CALL = 2;
	public static final int PTZ_DEL = 3;

	/**
	 * 10001 and 10002 are also the values of SCAN_IP_REQ and SCAN_DEVICE_ID_REQ, so these copy
	 * codes must not share a switch with the scan request codes.
	 */
	public static final int COPY_CHANNELS = 10001;

	public static final int COPY_WEEK = 10002;

	/**
	 * This is the reverse of the usual boolean mapping, since ON is 0 and OFF is 1. A stored
	 * switch value must be compared with these constants, not read as true when non-zero.
	 */
	public static final int ON = 0;

	public static final int OFF = 1;

	/**
	 * These name the same two copy kinds as COPY_CHANNELS and COPY_WEEK but are numbered 0 and 1,
	 * so one pair cannot stand in for the other.
	 */
	public static final int TYPE_OF_COPY_CHANNEL = 0;

	public static final int TYPE_OF_COPY_WEEK = 1;

	/**
	 * LIVE_MODE (0) pairs with PLAYBACK_MODE (1) below. In the numbered LIVE_MODE_n set, each
	 * value equals its suffix, so 1 appears there too and a value of 1 alone does not tell live
	 * from playback.
	 */
	public static final int LIVE_MODE = 0;
	public static final int LIVE_MODE_1 = 1;
	public static final int LIVE_MODE_4 = 4;
	public static final int LIVE_MODE_6 = 6;
	public static final int LIVE_MODE_8 = 8;
	public static final int LIVE_MODE_9 = 9;
	public static final int LIVE_MODE_16 = 16;
	public static final int LIVE_MODE_36 = 36;
	public static final int LIVE_MODE_80 = 80;
	public static final int LIVE_MODE_108 = 108; // IPC mode

	public static final int PLAYBACK_MODE = 1;

	// live play type
	public static final int LIVE_PLAY_TYPE_CLEAR = 0;
	public static final int LIVE_PLAY_TYPE_BALANCE = 1;
	public static final int LIVE_PLAY_TYPE_FLUENT = 2;

	// live video scale
	public static final int LIVE_VIDEOSCALE_STRETCH = 0;
	public static final int LIVE_VIDEOSCALE_ORIGIN = 1;
	public static final int LIVE_VIDEOSCALE_FOUR_THREE = 2;
	public static final int LIVE_VIDEOSCALE_SIXTEEN_NINE = 3;

	// live device type
	public static final int DEV_TYPE_DVR = 0;
	/**
	 * The device types are not contiguous: 0 to 4 are named, 5 has no name, and MDVR is 6.
	 */
	public static final int DEV_TYPE_NVR = 1;
	public static final int DEV_TYPE_IPC1 = 2;
	public static final int DEV_TYPE_IPC2 = 3;
	public static final int DEV_TYPE_IPC3 = 4;
	public static final int DEV_TYPE_MDVR = 6;

	/**
	 * These are written in hex but take only the values 0 and 1, so they act as a two-way choice
	 * between file kinds.
	 */
	public static final int PICTURE = 0x0000;
	public static final int LOCALVIDEO = 0x0001;

	// user right
	public static final int USER_RIGHT_MANUAL_RECORD_INDEX = 24;
	/**
	 * The right indices run from 24 through 31 with no gaps, one index per right.
	 */
	public static final int USER_RIGHT_SEQ_CONTROL_INDEX = 25;
	public static final int USER_RIGHT_CRUISE_MANAGE_INDEX = 26;
	public static final int USER_RIGHT_LOG_SEARCH_INDEX = 27;
	public static final int USER_RIGHT_MAINTAIN_INDEX = 28;
	public static final int USER_RIGHT_REMOTE_LOGIN_INDEX = 29;
	public static final int USER_RIGHT_DISK_MANAGE_INDEX = 30;
	public static final int USER_RIGHT_PARAMETER_INDEX = 31;

	public static final int ACTION_PROGRESS_SEL_DEVS = 154;

	public static final int ACTION_SNAPSHOT_PICTURE = 153;

	public static final int ACTION_REFRESH_VIDEOVIEW_CHANGE_MENU = 152;

	public static final int ACTION_USE_VIDEO_ACTIVE_SINGLE_CHANNEL = 151;

	public static final int ACTION_STOP_PLAY_VIDEO_SCROLL_VIEW = 150;

	public static final int ACTION_VIEWPAGE_SCROLL = 160;

	public static final int ACTION_VIEWPAGE_NOT_SCROLL = 161;

	public static final int ACTION_SHOW_STREAM_DIALOG = 159;

	public static final int ACTION_SHOW_MODE_DIALOG = 158;

	public static final int ACTION_REFRESH_PAGE_INFO_VIEW = 157;

	public static final int ACTION_PROGRESS_RESULT = 156;

	/** go to mainview. */
	public static final int ACTION_GOBACK_VIEW = 155;

	/** not support dualtalk. */
	public static final int ACTION_NOT_SUPPORT_DUALTALK = 164;
	public static final int ACTION_DUALTALK_FAIL_CONNECT = 165;
	public static final int ACTION_NOT_SUPPORT_IDS_STREAM = 166;
	public static final int ACTION_SET_FAVORITE_BTN_IMAGE = 167;

	/** change the mode of live play. */
	public static final int ACTION_LIVE_CHANGE_PLAYMODEBTN = 162;
	public static final int ACTION_SET_SOUND_DUALTALK_BTN_IMAGE = 163;

	public static final int ACTION_LIVE_RELAY_PLAY = 129;
	public static final int ACTION_REFRESH_VIDEO_VIEW_RESET_SIZE = 137;

	/**
	 * The playback codes fill 201 to 225 and are listed out of order; 221 is not used in this
	 * class.
	 */
	public static final int ACTION_SWAP_DATEINFO = 212;
	public static final int ACTION_TIME_BAR_STOP_SCROLL = 213;
	public static final int ACTION_RESET_PROGRESSDRAG = 210;
	public static final int ACTION_REFRESH_TIME_BAR_BY_TIME = 211;

	public static final int ACTION_SEARCH_DEVICE_DAYS_IN_MONTH = 217;

	public static final int ACTION_DELAY_SEARCH_TIME = 223;

	public static final int ACTION_OVER_SEL_CHANNEL = 224;

	public static final int ACTION_CLICK_CHILD_ITEM = 222;

	/** close wait dialog. */
	public static final int ACTION_COLOSE_WAIT_DIALOG = 206;

	/** refresh time bar view. */
	public static final int ACTION_REFRESH_TIME_BAR = 205;

	public static final int ACTION_REFRESH_PLAYBACKTIME_BARS = 209;

	public static final int ACTION_SEARCH_DAY_DONE = 208;

	public static final int ACTION_SEARCH_CHANNEL_DAY = 207;

	public static final int ACTION_PLAY_IN_PROGRESS = 203;

	public static final int ACTION_RESET_DEFAULT_TIME_BAR = 204;

	public static final int ACTION_REFRESH_TIME_BAR_INFO = 202;

	public static final int ACTION_INIT_DEFAULT_TIME_BAR = 201;

	public static final int ACTION_CLICK_GROUP_ITEM = 225;

	/** set timebar touchevent. */
	public static final int ACTION_TIMEBAR_TOUCHEVENT = 405;

	public static final int ACTION_SEARCH_CHANNEL_PLAYTIME_EXIST = 214;
	public static final int ACTION_INVALIDATE_TIME_BAR_BY_POS = 215;
	public static final int ACTION_SET_PLAYBACK_SEL_VIEW = 216;
	public static final int ACTION_PLAYBACK_VIDEO_NOT_FIND_DATE = 219;

	public static final int ACTION_SEARCH_DAYS = 220;

	public static final int ACTION_SEARCH_CHANNEL_PLAYTIME_DONE = 218;

	/** play local video result. */
	public static final int ACTION_LOCAL_PLAY_SUCCESS = 401;
	/**
	 * The local playback results are 401 to 404, and 405 (the time bar touch event above) follows
	 * them in the same block.
	 */
	public static final int ACTION_LOCAL_PLAY_FAIL = 402;
	public static final int ACTION_LOCAL_PLAY_REFRESH_SEEKBAR = 403;
	public static final int ACTION_LOCAL_PLAY_END = 404;

	public static final int ACTION_CLOSE_SETTING_LAYOUT = 500;
	public static final int ACTION_SNAPSHOT_ALL_FINISH = 501;
	public static final int ACTION_OPERATION_BTN = 502;

	public static final int BYTES_SIZE = 32;

	/********************************************************************
	 * msg handle result
	 **********************************************************************/
	public static final int PROCESS_LOGIN_RESULT = 0;

	/**
	 * The result kinds are 0, 1, 2 and 4; no name here uses 3.
	 */
	public static final int PROCESS_LIVE_RESULT = 1;

	public static final int PROCESS_PLAYBACK_RESULT = 2;

	public static final int PROCESS_CHANNELS_STATUS = 4;

	/**
	 * The about and update-check codes sit in the 900s next to the alarm codes (905, 906) and the
	 * configuration layout codes.
	 */
	public static final int SHOW_ABOUT_VIEW = 904;

	public static final int CHECK_UPDATE_VERSION = 901;

	public static final int CONNECT_UPDATE_SERVER_FAIL = 902;

	/** save device add success. */
	public static final int DEVICE_ADD = 300;
	/** goback previous view. */
	public static final int GOBACK_TO_MAINMENU = 2002;
	public static final int UPDATE_PASSWORD = 200;

	/**
	 * The configuration data codes are 1101 to 1112. Most are GET requests, while
	 * SET_CONF_NETWORK_DATA (1106) and SAVE_CONF_DATA (1111) are the write-side ones.
	 */
	public static final int ACTION_GET_CONF_INFO_DATA = 1101;
	public static final int ACTION_GET_CONF_LIVE_DATA = 1102;
	public static final int ACTION_GET_CONF_MAINSTREAM_DATA = 1103;
	public static final int ACTION_GET_CONF_SUBSTREAM_DATA = 1104;
	public static final int ACTION_GET_CONF_NETWORK_DATA = 1105;
	public static final int ACTION_SET_CONF_NETWORK_DATA = 1106;
	public static final int ACTION_GET_CONF_SCHEDULE_DATA = 1107;
	public static final int ACTION_GET_CONF_USER_DATA = 1108;

	public static final int ACTION_SHOW_MSG_CONF_MAINSTREAM = 1109;

	public static final int ACTION_GET_CHANNELS_STATUS = 1110;

	/**
	 * The configuration layout codes cover every value from 907 to 924 exactly once, each naming
	 * one configuration screen.
	 */
	public static final int SHOW_CONF_SEL_DEV_LAYOUT = 907;

	public static final int SHOW_CONF_DEV_LAYOUT = 908;

	public static final int SHOW_CONF_INFO_LAYOUT = 909;

	public static final int SHOW_CONF_SCHEDULE_LAYOUT = 915;

	public static final int SHOW_CONF_USER_LAYOUT = 917;

	public static final int SHOW_CONF_COPY_LAYOUT = 911;

	public static final int SHOW_CONF_COPY_LAYOUT_RESULT = 912;

	public static final int SHOW_CONF_LIVE_LAYOUT = 910;

	public static final int SHOW_CONF_NETWORK_LAYOUT = 916;

	public static final int ACTION_SAVE_CONF_DATA = 1111;

	public static final int ACTION_GET_CONF_USER_EDIT_DATA = 1112;

	public static final int SHOW_CONF_USER_EDIT_LAYOUT = 918;

	public static final int SHOW_CONF_MAINSTREAM_LAYOUT = 914;
	public static final int SHOW_CONF_SUBSTREAM_LAYOUT = 913;

	public static final int DEV_LOGIN_AGAIN = 609;

	public static final int SHOW_CONF_IPCSTREAM_LAYOUT = 921;

	public static final int SHOW_CONF_NVRSTREAM_LAYOUT = 920;

	public static final int SHOW_CONF_NVRLIVE_LAYOUT = 919;

	public static final int SHOW_CONF_IPCSUBSTREAM_LAYOUT = 923;

	public static final int SHOW_CONF_NVRSUBSTREAM_LAYOUT = 922;

	public static final int SHOW_CONF_HALFHOUR_SCHEDULE_LAYOUT = 924;

	/**
	 * The network message codes 0 to 28 are contiguous and ordered by stage: connection (0 to 3),
	 * login and access (4 to 12), live preview (13 to 21), then recorded playback (22 to 28).
	 */
	public static final int NET_MSG_CONNECT_START = 0;

	public static final int NET_MSG_CONNECT_SUCCESS = 1;

	public static final int NET_MSG_CONNECT_FAIL = 2;

	public static final int NET_MSG_CONNECT_CLOSED = 3;

	public static final int NET_MSG_LOGIN_REQUEST = 4;

	public static final int NET_MSG_LOGIN_SUCCESS = 5;

	public static final int NET_MSG_LOGIN_USER_LOGINED = 6;

	public static final int NET_MSG_LOGIN_NO_USER_NAME = 7;

	public static final int NET_MSG_LOGIN_PASSWORD_ERROR = 8;

	public static final int NET_MSG_LOGIN_FAIL = 9;

	public static final int NET_MSG_LOGIN_NO_RIGHT = 10;

	public static final int NET_MSG_IP_FILTER = 11;

	public static final int NET_MSG_OVER_MAX_USER = 12;

	public static final int NET_MSG_PREVIEW_WAIT_LOGIN = 13;

	public static final int NET_MSG_PREVIEW_OPEN_STREAM = 14;

	public static final int NET_MSG_PREVIEW_OPEN_STREAM_SUCCESS = 15;

	public static final int NET_MSG_PREVIEW_OPEN_STREAM_FAIL = 16;

	public static final int NET_MSG_PREVIEW_STREAM_CLOSED = 17;

	public static final int NET_MSG_PREVIEW_DEV_OFF_LIVE = 18;

	public static final int NET_MSG_PREVIEW_DEV_ON_LIVE = 19;

	public static final int NET_MSG_PREVIEW_CLOSE_VIDEO = 20;

	public static final int NET_MSG_PREVIEW_MAX_PREV_NUM_ERR = 21;

	public static final int NET_MSG_RECORD_PLAY_CLOSED = 22;

	public static final int NET_MSG_RECORD_PLAY_NO_DATA = 23;

	public static final int NET_MSG_RECORD_PLAY_WAIT_LOGIN = 24;

	public static final int NET_MSG_RECORD_PLAY_OPEN_STREAM = 25;

	public static final int NET_MSG_RECORD_PLAY_OPEN_STREAM_SUCCESS = 26;

	public static final int NET_MSG_RECORD_PLAY_OPEN_STREAM_FAIL = 27;

	public static final int NET_MSG_RECORD_PLAY_MUTEX_PLAYBACK = 28;

	/**
	 * PAGE_LOAD_FINISH
	 */
	public static final int HELP_PAGE_LOAD_FINISH = 702;

	/**
	 * SNAPSHOT_PLAY_NEXT_IMAGE
	 */
	public static final int SNAPSHOT_PLAY_NEXT_IMAGE = 701;

	/**
	 * VIEW_REFRESH
	 */
	public static final int SNAPSHOT_GRID_VIEW_REFRESH = 700;

	/**
	 * VIEW_REFRESH
	 */
	public static final int RECORDLIST_VIEW_REFRESH = 800;

	/**
	 * NOTIFY_PLAY_ALARM_DATA
	 */
	public static final int PLAY_ALARM_DATA = 905;

	// tk设备推送
	public static final int PUSH_TYPE_TK = 0;
	// 百度推送
	public static final int PUSH_TYPE_BD = 1;
	// 信鸽推送
	public static final int PUSH_TYPE_XG = 2;

	/**
	 * ALARMPROMPTDIALOG_OK
	 */
	public static final int ALARM_PROMPTDIALOG_OK = 906;
	/**
	 * save device action result
	 */
	public static final int SAVE_DEVICE_ACTION = 610;
	/**
	 * add device connecting fail
	 */
	public static final int ADD_DEV_CON_FAIL = 602;
	/**
	 * add device dismiss wait dialog
	 */
	public static final int ADD_DEV_DISMISS_WAITDIALOG = 606;
	/**
	 * add device show wait dialog
	 */
	public static final int ADD_DEV_SHOW_WAITDIALOG = 607;
	/**
	 * add device device dup name
	 */
	public static final int ADD_DEV_DUPLICATE_NAME = 603;
	/**
	 * add device device dup id
	 */
	public static final int ADD_DEV_DUPLICATE_ID = 612;
	/**
	 * add device device dup ip
	 */
	public static final int ADD_DEV_DUPLICATE_IP = 613;
	/**
	 * add device device no name
	 */
	public static final int ADD_DEV_NO_PRODUCT_NAME = 611;
	/**
	 * add device login successful
	 */
	public static final int ADD_DEV_LOGIN_SUCCESSFUL = 604;
	/**
	 * add device login with no right
	 */
	public static final int ADD_DEV_LOGIN_NORIGHT = 605;
	/**
	 * add device connect successful
	 */
	public static final int ADD_DEV_CON_SUCCESSFUL = 601;
	/**
	 * register user toast
	 */
	public static final int ACTION_REG_USER_SHOWTOAST = 10005;
	public static final int ACTION_SHOW_PLAYTYPE_WINDOW = 10008;
	/**
	 * quick connect device
	 */
	public static final int SCAN_IP_REQ = 10001;
	public static final int SCAN_DEVICE_ID_REQ = 10002;
	/** scan device push id. */
	public static final int SCAN_PUSH_ID_REQ = 10003;
	/**
	 * refrash background
	 */
	public static final int REFRASH_BUTTON_BACKGROUND = 10004;
	/**
	 * refresh menu background
	 */
	public static final int REFRASH_MENU_BACKGROUND = 10007;
	/**
	 * rotation reset scream
	 */
	public static final int ROTATION_SCREEN = 10006;

	/**
	 * DESTROY_INIT (2000) and GOBACK_TO_MAINMENU (2002) are the only codes in the 2000s; 2001 is
	 * not used here.
	 */
	public static final int DESTROY_INIT = 2000;

	/**
	 * destroy app
	 */
	public static final int EXIT_APP = 1000;

	/**
	 * EXIT_APP (1000) and GOBACK_PROGRESS (1001) differ from ACTION_EXIT_APP (138), so senders and
	 * receivers must agree on which exit code they use.
	 */
	public static final int GOBACK_PROGRESS = 1001;
	/**
	 * update password in login
	 */
	public static final int UPDATE_PASSWORD_LOGINED = 600;




}
