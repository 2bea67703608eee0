package com.client.rxcamview.viewdata;

import java.io.Serializable;

/**
 * A device's abilities, held by EyeHomeDevice.
 */
public class DevAbility implements Serializable {

	private static final long serialVersionUID = 1L;
}
