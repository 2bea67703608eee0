package com.client.rxcamview.network;

/**
 * getValue() returns the code sent to the device. Codes are sparse and not in declaration order,
 * so ordinal() cannot stand in for a code.
 */
public enum PTZcommand {
    //联动
    PTZ_CMD_DIR_UP          (0x01),       //向上运动
    PTZ_CMD_DIR_DOWN		(0x02),       //向下运动
    PTZ_CMD_DIR_LEFT		(0x03),       //向左运动
    PTZ_CMD_DIR_RIGHT		(0x04),       //向右运动
    
    PTZ_CMD_DIR_UP_LEFT		(0x05),       //向上向左运动
    PTZ_CMD_DIR_UP_RIGHT	(0x06),       //向上向右运动
    PTZ_CMD_DIR_DOWN_LEFT	(0x07),       //向下向左运动
    PTZ_CMD_DIR_DOWN_RIGHT	(0x08),       //向下向右运动
    
    PTZ_CMD_CAM_ZOOM_IN		(0x0b),       //变倍放大
    PTZ_CMD_CAM_ZOOM_OUT	(0x0c),       //变倍缩小
    
    PTZ_CMD_CAM_FOCUS_NEAR	(0x0d),       //焦距近处
    PTZ_CMD_CAM_FOCUS_FAR	(0x0e),       //焦距远处
    
    PTZ_CMD_CAM_IRIS_OPEN	(0x0f),       //光圈打开
    PTZ_CMD_CAM_IRIS_CLOSE	(0x10),       //光圈关闭
    
    PTZ_CMD_AUTOSCAN        (0x15),         //开始/停止 自动扫描
    PTZ_CMD_CRUISE          (0x33),         //开始/停止 巡航
    
    PTZ_CMD_PRESET_SET      (0x5b),     //设置预置点
    PTZ_CMD_PRESET_GOTO     (0x5d),     //跳转到预置点
    PTZ_CMD_PRESET_CLEAR    (0x5c),     //清除预置点
    
    //视频质量控制
    PTZ_CMD_OPEN_SCREEN     (0x61),     //开启视频质量检查
    PTZ_CMD_CLOSE_SCREEN	(0x62),     //关闭视频质量检查
    /**
     * This constant uses the no-argument constructor, so its value stays at the int default 0. No
     * other constant here has 0.
     */
    PTZ_CMD_UNKNOWN;
    
    int value;
    
    public int getValue() {
        return value;
    }
    
    private PTZcommand(int cmd) {
        value = cmd;
    }
    
    private PTZcommand() {
    }
}
