/*
 * Serializable wrapper pairing a size value with one channel-info object; serializing a non-null
 * chnInfo needs DevChnInfoData to be serializable too.
 */
package com.client.rxcamview.viewdata;

import java.io.Serializable;

public class RemoteChnStatusRptData implements Serializable {

	/**
	 * Fixed version id keeps previously serialized forms compatible while the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1234567890L;

	private int structSize;
	private DevChnInfoData chnInfo;

	public int getStructSize() {
		return structSize;
	}

	public DevChnInfoData getChnInfo() {
		return chnInfo;
	}

	public void setStructSize(int structSize) {
		this.structSize = structSize;
	}

	public void setChnInfo(DevChnInfoData chnInfo) {
		this.chnInfo = chnInfo;
	}

}
