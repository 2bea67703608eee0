/*
 * Numeric codes for connection, login, preview, remote playback and miscellaneous network
 * messages, with each constant carrying its code in value.
 */
package com.client.rxcamview.network;

/**
 * Declaration order does not follow the codes: MsgDevStatReport (190) comes after
 * NetMsgCrashReport (2001), so compare getValue() results, not ordinal() or compareTo.
 */
public enum PlayInfo {
	NetMsgConnectStart           (0),	// 开始连接
	NetMsgConnectSuccess         (1),	// 连接成功
	NetMsgConnectFail            (2),	// 连接失败
	NetMsgConnectClosed          (3),	// 连接关闭

	NetMsgLoginRequest           (100),	// 发送登入请求
	NetMsgLoginSuccess           (101),	// 登入成功
	NetMsgLoginUserLogined       (102),	// 用户已登入
	NetMsgLoginNoUserName        (103),	// 用户名不存在
	NetMsgLoginPasswordError     (104),	// 密码错误
	NetMsgLoginFail              (105),	// 登入失败
	NetMsgLoginNoRight           (106),	// 没有登入权限
	NetMsgIpFilter               (107),	// 所在IP被过滤
	NetMsgOverMaxUser            (108),	// 超过最大用户数

	/**
	 * Codes jump from 108 to 121 here and the groups are sparse elsewhere, so a code is not an
	 * index into values().
	 */
	NetTypeP2P                   (121),	//IDCODE登录
	NetTypeP2PRelay              (122),	//IDCODE登录走转发登录或直连登录
	// ---------------------------------------------------
	// 预览信息
	NetMsgPreviewWaitLogin       (200),
	NetMsgPreviewOpenStream      (201),
	NetMsgPreviewOpenStreamSuccess (202),
	NetMsgPreviewOpenStreamFail  (203),
	NetMsgPreviewStreamClosed    (204),
	NetMsgPreviewDevOffLine		 (205),
	NetMsgPreviewDevOnLine		 (206),
	NetMsgPreviewCloseVideo      (207),
	NetMsgPreviewMaxPrevNumErr   (208),

	// ---------------------------------------------------
	// 远程回放信息
	NetMsgRecordPlayClosed       (300),	// 远程回放链路已关闭
	NetMsgRecordPlayNoData       (301),	// 远程回放无数据
	NetMsgRecordPlayWaitLogin    (302),	// 远程回放等待用户登入
	NetMsgRecordPlayOpenStream   (303),
	NetMsgRecordPlayOpenStreamSuccess (304),
	NetMsgRecordPlayOpenStreamFail(305),
	/**
	 * Sits at 322, outside the 300 to 305 run of the other playback codes.
	 */
	NetMsgRecordPlayMutexPlayback(322),	// 互斥回放被占用

	// ---------------------------------------------------
	// 混合信息
	NetMsgSearchMonthDone        (1001),
	NetMsgSearchDayDone          (1002),
	NetMsgCrashReport            (2001),
	
	// ---------------------------------------------------
	//Mobile Msg Reply
	MsgDevStatReport               (190),
	MsgRemoteCHStatusReq           (611),	// 无视频源类型
	
	PlayMsgMediaEnd              (9999);
	
	int value;
	
	public int getValue() {
		return value;
	}

	private PlayInfo(int cmd) {
		value = cmd;
	}
	
	/**
	 * Every constant above passes a code, so none of them goes through this constructor and keeps
	 * value at 0.
	 */
	private PlayInfo() {
	}
}
