/*
 * Declares a one-method callback that hands a Bundle to whoever implements it.
 */
package com.client.rxcamview.customwidget;

import android.os.Bundle;

public interface CallbackBundle {
	void callback(Bundle bundle);
}
