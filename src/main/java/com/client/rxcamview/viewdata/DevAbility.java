package com.client.rxcamview.viewdata;

import com.client.rxcamview.customwidget.Intents;

import java.io.Serializable;

/**
 * Which abilities a device has, indexed by Intents.ABILITY_TYPE_*.
 */
public class DevAbility implements Serializable {

	private static final long serialVersionUID = 1L;

	private final boolean[] mSupport = new boolean[Intents.ABILITY_SIZE];

	public boolean isSupport(int type) {
		return type >= 0 && type < mSupport.length && mSupport[type];
	}

	public void setSupport(int type, boolean support) {
		if (type >= 0 && type < mSupport.length) {
			mSupport[type] = support;
		}
	}
}
