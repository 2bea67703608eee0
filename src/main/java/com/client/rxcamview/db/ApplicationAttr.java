/*
 * Holds the app-wide settings as static members. These are storage paths built at run time from a
 * platform directory plus a caller-given folder, feature switches, P2P type ids, password rules
 * and service endpoints. The path setters must run before their getters, and setEyehomedbdir must
 * run before DBOpenHelper is first loaded, because that class reads it once when its static fields
 * are set up. The static final boolean, int and literal String members are compile-time constants
 * copied into the code that uses them, so changing one means recompiling its users.
 */
package com.client.rxcamview.db;

import android.os.Environment;

/**
 * 应用程序公用属性类
 */
public class ApplicationAttr {

	/**
	 * Stays null until setEyehomedbdir is given a non-blank name.
	 */
	public static String EyeHomeDBDir;


	public static final String USER_NAME="";
	public static final String DefaultPassword = "000000";

    public static final String LOCATION_IP= "127.0.0.1";

    /**
     * Short device-id prefixes. Several come in pairs where the _T form is the leading part of the
     * longer one, e.g. "CH" of "CHA".
     */
    public static final String FLAG_DDNSID="sn";
    public static final String FLAG_VV_P2P_T="CH";
    public static final String FLAG_VV_P2P="CHA";
	public static final String FLAG_LT_P2P="ai";
    public static final String FLAG_IVV_P2P_T="RS";
    public static final String FLAG_IVV_P2P="RSV";
    public static final String FLAG_SHANYUN_P2P_T="KM";
    public static final String FLAG_SHANYUN_P2P="KMC";
    public static final String FLAG_SHANYUN2_P2P_T="KO";
    public static final String FLAG_SHANYUN2_P2P="KOCG";
	/**
	 * The same number as the int TK_P2P_PORT, kept here as a String.
	 */
	public static final String PORT_DEF_VALUE="9000";
    
	/**
	 * Mutable, unlike most switches here, so it can be changed at run time together with
	 * DisabledNeonLibraryPath.
	 */
	public static boolean CPU_ENABLED_NEON=true;					//默认支持neon
	public static String  DisabledNeonLibraryPath="ffmpeg";	//不支持neon CPU库路径

    /**
     * Read from Environment once, when the class is first loaded.
     */
    public static final String SDCARDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public final static String DataDir = Environment.getDataDirectory().getAbsolutePath();

    /**
     * Declared with no setter in this class, so it stays null unless assigned directly.
     */
    public static String P2PStartupDir;
    
    public static String RecordVideoDir;
    public static String SnapshotImageDir;
    public static String CrashLogDir;
    
	 //视频录像和图像文件存放目录
	 public static String getRecordVideoDir() {
		 return RecordVideoDir;
	 }

	 public static void setRecordVideoDir(String recordVideoDir) {

	 	// Plain concatenation adds no separator, so the argument needs its own leading slash. For
	 	// example, "/app" gives SDCARDPATH + "/app/record/", always ending in a slash.
	 	RecordVideoDir = SDCARDPATH+recordVideoDir+"/record/";
	 }

	public static String getSnapshotImageDir() {
		return SnapshotImageDir;
	}

	public static void setSnapshotImageDir(String snapshotImageDir) {
		// Builds the path like the record directory, ending in "/images/".
		SnapshotImageDir = SDCARDPATH+snapshotImageDir+"/images/";
	}

	public static String getCrashLogSaveDir() {
		return CrashLogDir;
	}


	public static void  setCrashLogSaveDir(String crashLogDir) {
		// Builds the path like the record directory, ending in "/crashlog/".
		CrashLogDir = SDCARDPATH+crashLogDir+"/crashlog/";
	}

	public final static boolean SUPPORT_MULTI_LANGUAGE = true;  	//是否支持多语言

	public static final String DEVICE_LOGIN_FINISH_ACTION = "DeviceLoginFinishAction";

	//*************************************以下是选择不同的功能选项************************************

    public static final boolean isShowLiveStopAllBtn = true;
    public static final boolean isShowLiveStopBtn = false;
    public static final boolean isShowLiveGoBackBtn = true;
    public static final boolean isShowLivePTZBtn = true;
    public static final boolean isShowLivePlayTypeBtn = true;
    public static final boolean isShowPlaybackTypeBtn=true;
    public static final boolean isShowHelp = false;
	public static final boolean isShowDVR = true;
	public static final boolean isAbleAddDeviceInChannelSel = true;
	public static final boolean isUsedDeleteBar=true;

    public static final String HttpServerURL = "http://www.appserver.example";

    public static final String REG_USER_URL = "https://uat-cs.cloudservice.example/rest/bean/Vendor/v1/CloudServices/createNewUser";

	public static final boolean SUPPORT_LOREX_P2P = false;
	public static final boolean SUPPORT_LT_P2P = false;
	public static final boolean SUPPORT_TK_P2P = true;
	public static final boolean SUPPORT_VVSEE_P2P = true;
	public static final boolean SUPPORT_DDNSID = true;
	public final static boolean SUPPORT_SHANYUN_P2P = false;
	
	/**
	 * Ids for the P2P kinds run from 1 to 6, while TYPE_DDNSID uses 0.
	 */
	public final static int P2P_TYPE_LOREX = 1;
	public final static int P2P_TYPE_LANGTAO = 2;
	public final static int P2P_TYPE_TUTK = 3;
	public final static int P2P_TYPE_VVSEE = 4;
	public final static int P2P_TYPE_IVVSEE = 5;
	public final static int P2P_TYPE_SHANYUN = 6;
	
	//比较密码框 是否强制检测
	public static final int PASSWORD_MAX_LENGTH = 6;	// 密码位最高位
	/**
	 * The minimum and maximum password lengths are both 6.
	 */
	public static final int PASSWORD_MIN_LENGTH = 6;	// 密码位最低位
	public static final boolean PASSWD_CAN_NULL = true;	// 密码框是否可以为空
	public static final boolean PASSWORD_LENGTH_LIMITE =false;// 密码框长度 限制位数
	public static final boolean CHANGE_DEFAULT_PASSWORD =  false;// 是否在第一次登陆时强制修改默认密码
	public static final boolean CHECK_PASSWD_RIGHT = false;// 是否在第一次登陆时强制检测密码是否正确
	
	public final static boolean isOWL = false;  //设置可以进行OWL二维码扫描
	public final static boolean isExpData = false;  //设置是否导出数据
	public static final boolean isImpData = false;  //设置是否导入数据
	
	
	public static final boolean isUserSoundBtn = true; 
	public static final boolean isUserDualTalkBtn = true;
	// cameraviewer调整显示比例
	public static final boolean isUsedChangeVideoScale = true;
	
	public static final boolean isAddTitleInTab = true;  // 是否主页面肩颈有标题
	public static final boolean isGoToLive = true;	     // 是否开启只有一个设备点击进入进入Live
	
	public final static boolean isDeletePushIDEdit = true; /** 是否删除PUSHID的编辑框,使用手机唯一值 */
	//ShowPushDialog true：需要提示对话框 false：不需要提示对话框
	public static final boolean isShowPushDialog = true;
	public static final boolean isShowFullVideoWindow = true;
	public static final boolean isShowFavoriteBtn = false;  
	/**是否克隆控制*/
	public final static boolean isClearVu = false;
	
	public final static boolean isEntryByIDFirst = true; //是否以ID方式为默认进入程序

	public final static boolean isUsedCustomOrientationListener = true;
	/**  是否隐藏联系我们  */
	public static final boolean isContact = false;
	
	public static final boolean isNotUseHelp = false;
	/**是否在后台定时发送设备照片数量*/
	public static final boolean isSendVideoCount = false;
	/**是否删除Code图标 */
	public static final boolean isDeleteCodeIcon = false;
	public static final boolean SUPPORT_CONFIG = false;

	/** 轮播图是否可以多选和全选 */
	public static final boolean isPlaybackMutex = true;  // true:互斥  false:不互斥

	/**是否开启视频窗口广告*/
	public static final boolean isUseVideoActive = false;
	
	//是否使用背景图片
	public static final boolean isUseBackgroundPicture = false;
	public static final boolean isUseButtonBackground = false;
	/** 是否使用更新版本功能 */
	public static final boolean isUpdateVersion = false;
	public static final String VERSION_INFO = "http://172.18.6.28:8080/myapp/update_version.xml";
	// 是否使用条款
	public static final boolean isUsedTerms = false;
	/** 是否定制 */
	public static final boolean isTable = false;
	/** 是否使用注册新用户 */
	public static final boolean isUseRegNewUser = false;
	/**是否配置Help和Menu菜单*/
	public final static boolean isHelpInMenu = true; 

	/**判断是否定制产品*/
	public static final boolean isCustomTable = false;

	public static final boolean SUPPORT_TK_PUSH = true;
	/* 是否支持腾讯推送 */
	public final static boolean SUPPORT_TENCENT_PUSH = false;
	/** 是否支持百度推送 */
	public static final boolean SUPPORT_BAIDU_PUSH = true;
	/** 是否显示推送对话框 */
	public static final boolean isShowPushCannotBeUseDialog = false;
	/** 是否停止Push Server */
	public static final boolean isStopPushServer = false;


    public static final boolean CHECK_DEVICE_PRODUCT_NAME = false;

	public static final boolean AUTHORITY_LIMITE = true;

	public final static int TYPE_DDNSID = 0;

	/**
	 * Not final, so unlike PORT_DEF_VALUE it can be changed at run time.
	 */
	public static int TK_P2P_PORT = 9000;
	
    public static String getEyehomedbdir() {
		return EyeHomeDBDir;
	}

	public static void setEyehomedbdir(String eyehomedbdir) {
		// A null or blank name is ignored and the earlier value is kept, so it is not cleared.
		if(eyehomedbdir == null || eyehomedbdir.trim().equals("")){
			return;
		}
		// No separator is inserted, and DBOpenHelper appends "equipment.db" straight after this
		// value, so the name should start and end with a slash.
		EyeHomeDBDir = DataDir + eyehomedbdir;
	}

    
}
