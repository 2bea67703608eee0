package com.client.rxcamview.network;

import com.client.rxcamview.MobileAPI;
import com.client.rxcamview.customwidget.Intents;

/**
 * Thin wrapper that maps each movement, lens or preset action to one PTZcommand code and passes it
 * to mobileApi.ptzControl.
 */
public class PTZController
{
	/**
	 * 控制命令
	 */
    private MobileAPI mobileApi            = null;

    public PTZController(SCDevice scDevice)
    {
    	// The scDevice argument is never read. The API comes from the static SCDevice.mobileApi,
    	// so every controller uses the same instance.
    	mobileApi = SCDevice.mobileApi;
    }
    
    /**
     * 自动扫描
     * @param dvrId                 设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void directionAutoScan(int dvrId, int channel, int speed, int flag)
    {
    	// The fourth ptzControl argument carries a preset number only, so movement and lens
    	// commands send 0. Speed and flag are passed on unchecked.
    	mobileApi.ptzControl(dvrId, channel, PTZcommand.PTZ_CMD_AUTOSCAN.getValue(), 0, speed, flag);
    }

    /**
     * 向上运动
     * @param dvrId                 设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void directionUp(int dvrId, int channel, int speed, int flag)
    {
    	mobileApi.ptzControl(dvrId, channel, PTZcommand.PTZ_CMD_DIR_UP.getValue(), 0, speed, flag);
    }

    /**
     * 向下运动
     * @param dvrId                 设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void directionDown(int dvrId, int channel, int speed, int flag)
    {
    	mobileApi.ptzControl(dvrId, channel, PTZcommand.PTZ_CMD_DIR_DOWN.getValue(), 0, speed, flag);
    }

    /**
     * 向左运动
    
     * @param dvrId                 设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void directionLeft(int dvrId, int channel, int speed, int flag)
    {
    	mobileApi.ptzControl(dvrId, channel, PTZcommand.PTZ_CMD_DIR_LEFT.getValue(), 0, speed, flag);
    }

    /**
     * 向右运动
     * @param deviceId      设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void directionRight(int deviceId, int channel, int speed, int flag)
    {
    	mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_DIR_RIGHT.getValue(), 0, speed, flag);
    }

    /**
     * 向左上运动
     * @param deviceId      设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void directionLeftUp(int deviceId, int channel, int speed, int flag)
    {
    	mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_DIR_UP_LEFT.getValue(), 0, speed, flag);
    }

    /**
     * 向右上运动
     * @param deviceId      设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void directionRightUp(int deviceId, int channel, int speed, int flag)
    {
    	mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_DIR_UP_RIGHT.getValue(), 0, speed, flag);
    }

    /**
     * 向左下运动
     * @param deviceId      设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void directionLeftDown(int deviceId, int channel, int speed, int flag)
    {
    	mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_DIR_DOWN_LEFT.getValue(), 0, speed, flag);
    }

    /**
     * 向右下运动
     * @param deviceId      设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void directionRightDown(int deviceId, int channel, int speed, int flag)
    {
    	mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_DIR_DOWN_RIGHT.getValue(), 0, speed, flag);
    }

    /**
     * 变倍放大
     * @param deviceId      设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void cameraZoomin(int deviceId, int channel, int speed, int flag)
    {
    	// Zoom, focus and iris commands take the same speed argument as movement. No range is
    	// checked for any of them.
    	mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_CAM_ZOOM_IN.getValue(), 0, speed, flag);
    }

    /**
     * 变倍缩小
     * @param deviceId      设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void cameraZoomout(int deviceId, int channel, int speed, int flag)
    {
    	mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_CAM_ZOOM_OUT.getValue(), 0, speed, flag);
    }

    /**
     * 焦距远处
     * @param deviceId      设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void cameraFocusFar(int deviceId, int channel, int speed, int flag)
    {
    	mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_CAM_FOCUS_FAR.getValue(), 0, speed, flag);
    }

    /**
     * 焦距近处
     * @param deviceId      设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void cameraFocusNear(int deviceId, int channel, int speed, int flag)
    {
    	mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_CAM_FOCUS_NEAR.getValue(), 0, speed, flag);
    }
    
    /**
     * 光圈打开
     * @param deviceId      设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void cameraIrisOpen(int deviceId, int channel, int speed, int flag)
    {
    	mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_CAM_IRIS_OPEN.getValue(), 0, speed, flag);
    }

    /**
     * 光圈关闭
     * @param deviceId      设备id
     * @param channel               通道号
     * @param speed                 速度
     * @param flag                      设备flag
     */
    public void cameraIrisClose(int deviceId, int channel, int speed, int flag)
    {
    	mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_CAM_IRIS_CLOSE.getValue(), 0, speed, flag);
    }

    /**
     * 预置点操作
     * @param deviceId      设备id
     * @param channel               通道号
     * @param commandCode   预置点操作的命令码(设置1 跳转2 清除3)
     * @param presetpoint   预置点
     * @param flag                      设备flag
     */
    public void presetPoint(int deviceId, int channel, int commandCode, int presetpoint, int flag)
    {
        // Presets must be 1 to 255. A non-positive command code or an out-of-range preset returns
        // without sending anything.
        if (commandCode <= 0 || presetpoint <= 0 || presetpoint >= 256)
            return;
       
        // Only codes 1, 2 and 3 send a command. Any other positive code reaches default and is
        // dropped without notice.
        switch(commandCode)
        {
            case Intents.PTZ_SET://设置预置点
                // Preset commands always use a fixed speed of 100, whatever speed the movement
                // calls use.
                mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_PRESET_SET.getValue(), presetpoint, 100, flag);
                break;

            case Intents.PTZ_CALL://跳转预置点
                // Command codes do not follow the enum order: set is 0x5b, clear is 0x5c and goto
                // is 0x5d. For example, commandCode 2 with preset 5 sends 0x5d with 5.
                mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_PRESET_GOTO.getValue(), presetpoint, 100, flag);
                break;
                
            case Intents.PTZ_DEL://清除预置点
                mobileApi.ptzControl(deviceId, channel, PTZcommand.PTZ_CMD_PRESET_CLEAR.getValue(), presetpoint, 100, flag);
                break;
                
            default:
                break;
        }
        
        return ;
    }
}
