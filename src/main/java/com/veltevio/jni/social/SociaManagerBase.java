/*
 * Base of the per-platform share managers; each keeps the context it shares from.
 */
package com.veltevio.jni.social;

import android.content.Context;

public class SociaManagerBase implements SociaConfig {

	protected Context mContext = null;

	protected SociaManagerBase(Context context) {
		mContext = context;
	}
}
