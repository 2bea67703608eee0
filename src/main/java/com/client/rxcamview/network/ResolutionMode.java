/*
 * Lists video resolution modes; only RSMode_D1 sets value, so getValue() returns 0 for every
 * constant.
 */
package com.client.rxcamview.network;

public enum ResolutionMode {
	RSMode_D1               (0),		// D1
	/**
	 * Constants from here use the no-argument constructor; tell them apart by ordinal(), e.g.
	 * RSMode_CIF is 2.
	 */
	RSMode_D1_960H,						// 960H
	RSMode_CIF,							// CIF
	RSMode_CIF_DISABLE_FPS,
	RSMode_720P,						// 720P
	RSMode_720P_960P,
	RSMode_1080P,						// 1080P
	RSMode_720P_1080P,					// 720P和1080P自适应
	RSMode_VI_AUTO_DETECT,				// 自适应
	RSMode_1080P_720P_WX,
	RSMode_720P_WX,
	RSMode_720P_AxB,
	RSMode_1080PCIF_720P_WX;
	
	int value;
    
    public int getValue() {
        return value;
    }

    private ResolutionMode(int cmd) {
        value = cmd;
    }
    
    private ResolutionMode() {
    }
}
