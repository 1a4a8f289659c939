/*
 * Share managers created once and kept: the Sina Weibo one is built on the first call.
 */
package com.veltevio.jni.social;

import android.content.Context;

public class FaceBookManager extends SociaManagerBase {

	private static FaceBookManager sSinaWeiboManager = null;

	private FaceBookManager(Context context) {
		super(context);
	}

	public static SociaManagerBase shareSinaWeiboManager(Context context) {
		if (sSinaWeiboManager == null) {
			sSinaWeiboManager = new FaceBookManager(context);
		}
		return sSinaWeiboManager;
	}
}
