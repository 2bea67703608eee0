/*
 * Holds one device's connection settings and runtime state: address and port, credentials, DDNS
 * id, login and connection status, push registration, the login response, per-channel status
 * reports and capability data. The accessors for name, IP, port, user name, password, logined,
 * ddnsid and the DDNS flag, plus getChannelNum, lock on the instance; all other accessors do not.
 * The class is Serializable with a fixed version id and Cloneable through Object.clone, which
 * gives a shallow copy. AlarmManagerLayout reads isLogined, isUseDDNSid, isUsedPush, getPushId and
 * getLoginRsp to draw each row and to build push requests.
 */
package com.client.rxcamview.db;

import com.client.rxcamview.network.UserRightParam;
import com.client.rxcamview.viewdata.DevAbility;
import com.client.rxcamview.viewdata.LoginRsp;
import com.client.rxcamview.viewdata.RemoteChnStatusRptData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implementing Cloneable is what lets super.clone() in clone() return a copy instead of throwing
 * CloneNotSupportedException.
 */
public class EyeHomeDevice implements Cloneable, Serializable {
	/**
	 * Fixed so that a stream written before a compatible change to the fields still deserializes
	 * into this class.
	 */
	public static final long serialVersionUID = 123456789L;

	private int dvrId = 0;
	private String deviceName = "";
	private String deviceIP = "";
	private int devicePort = 0;
	private int p2pLocalPort = 0;
	private String usrName = "";
	private String usrPassword = "";
	private int channelNum = 0;

	private String ddnsid = "";
	/**
	 * When true, AlarmManagerLayout labels the row with the device id and shows pushId in place of
	 * deviceIP.
	 */
	private boolean isUseDDNSid = false;

	/**
	 * AlarmManagerLayout enables a row's push switch only while this is true, and refuses to turn
	 * push on when it is false.
	 */
	private boolean logined = false;

	private int loginType = 0;

	private int connectCount = 0;

	private int deviceType = 0;

	/**
	 * Starts at -1 instead of 0 until a caller stores a status; the same holds for p2pType,
	 * connectionStart, portMapping and p2pConnectStatus.
	 */
	private int connectStatus = -1;

	private UserRightParam usrRight = null;

	private int p2pType = -1;

	/**
	 * The push switch in AlarmManagerLayout is kept in line with this value, and an enable or
	 * disable request is sent only when it differs from the state the user asks for.
	 */
	private boolean isUsedPush = false;
	private String pushId = "";

	private int connectionStart = -1;
	private int portMapping = -1;

	private int p2pConnectStatus = -1;

	private boolean isLoginThreadRunning = false;
	private boolean isLoginThreadStop = false;

	private boolean isResetPort = false;

	private long flag = 0;

	private LoginRsp loginRsp;

	/**
	 * Starts as an empty list, so getChnStatusList returns non-null until setChnStatusList stores
	 * null.
	 */
	private ArrayList<RemoteChnStatusRptData> chnStatusList = new ArrayList<>();

	private DevAbility devAbility;

	public synchronized String getDeviceName() {
		return deviceName;
	}

	public synchronized void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public synchronized String getDeviceIP() {
		return deviceIP;
	}

	public synchronized void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}

	public synchronized int getDevicePort() {
		return devicePort;
	}

	public synchronized void setDevicePort(int devicePort) {
		this.devicePort = devicePort;
	}

	public int getP2pLocalPort() {
		return p2pLocalPort;
	}

	public void setP2pLocalPort(int p2pLocalPort) {
		this.p2pLocalPort = p2pLocalPort;
	}

	public synchronized String getUsrName() {
		return usrName;
	}

	public synchronized void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public synchronized String getUsrPassword() {
		return usrPassword;
	}

	public synchronized void setUsrPassword(String usrPassword) {
		this.usrPassword = usrPassword;
	}

	public synchronized int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public int getDvrId() {
		return dvrId;
	}

	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}

	public synchronized boolean isLogined() {
		return logined;
	}

	public synchronized void setLogined(boolean logined) {
		this.logined = logined;
	}

	/**
	 * @param ddnsid
	 *            the ddnsid to set
	 */
	public synchronized void setDdnsid(String ddnsid) {
		this.ddnsid = ddnsid;
	}

	/**
	 * @return the ddnsid
	 */
	public synchronized String getDdnsid() {
		return ddnsid;
	}

	/**
	 * @param isUseDDNSid
	 *            the isUseDDNSid to set
	 */
	public synchronized void setUseDDNSid(boolean isUseDDNSid) {
		this.isUseDDNSid = isUseDDNSid;
	}

	/**
	 * @return the isUseDDNSid
	 */
	public synchronized boolean isUseDDNSid() {
		return isUseDDNSid;
	}

	public UserRightParam getUsrRight() {
		return usrRight;
	}

	public void setUsrRight(UserRightParam usrRight) {
		this.usrRight = usrRight;
	}

	/**
	 * @param loginType
	 *            the loginType to set
	 */
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	/**
	 * @return the loginType
	 */
	public int getLoginType() {
		return loginType;
	}

	/**
	 * @param connectStatus
	 *            the connectStatus to set
	 */
	public void setConnectStatus(int connectStatus) {
		this.connectStatus = connectStatus;
	}

	/**
	 * @return the connectStatus
	 */
	public int getConnectStatus() {
		return connectStatus;
	}

	/**
	 * @param connectCount
	 *            the connectCount to set
	 */
	public void setConnectCount(int connectCount) {
		this.connectCount = connectCount;
	}

	/**
	 * @return the connectCount
	 */
	public int getConnectCount() {
		return connectCount;
	}

	public int getP2pType() {
		return p2pType;
	}

	public void setP2pType(int p2pType) {
		this.p2pType = p2pType;
	}

	public boolean isUsedPush() {
		return isUsedPush;
	}

	public void setUsedPush(boolean isUsedPush) {
		this.isUsedPush = isUsedPush;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public int getConnectionStart() {
		return connectionStart;
	}

	public void setConnectionStart(int connectionStart) {
		this.connectionStart = connectionStart;
	}

	public int getPortMapping() {
		return portMapping;
	}

	public void setPortMapping(int portMapping) {
		this.portMapping = portMapping;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getP2pConnectStatus() {
		return p2pConnectStatus;
	}

	public void setP2pConnectStatus(int p2pConnectStatus) {
		this.p2pConnectStatus = p2pConnectStatus;
	}

	public boolean isLoginThreadRunning() {
		return isLoginThreadRunning;
	}

	public void setLoginThreadRunning(boolean isLoginThreadRunning) {
		this.isLoginThreadRunning = isLoginThreadRunning;
	}

	public boolean isLoginThreadStop() {
		return isLoginThreadStop;
	}

	public void setLoginThreadStop(boolean isLoginThreadStop) {
		this.isLoginThreadStop = isLoginThreadStop;
	}

	public boolean isResetPort() {
		return isResetPort;
	}

	public void setResetPort(boolean isResetPort) {
		this.isResetPort = isResetPort;
	}

	public long getFlag() {
		return flag;
	}

	public void setFlag(long flag) {
		this.flag = flag;
	}

	public LoginRsp getLoginRsp() {
		return loginRsp;
	}

	public void setLoginRsp(LoginRsp loginRsp) {
		this.loginRsp = loginRsp;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it change this device's list.
	 */
	public ArrayList<RemoteChnStatusRptData> getChnStatusList() {
		return chnStatusList;
	}

	/**
	 * Stores the caller's list reference as given; later changes through that reference show up
	 * here.
	 */
	public void setChnStatusList(ArrayList<RemoteChnStatusRptData> chnStatusList) {
		this.chnStatusList = chnStatusList;
	}

	public DevAbility getDevAbility() {
		return devAbility;
	}

	public void setDevAbility(DevAbility devAbility) {
		this.devAbility = devAbility;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
