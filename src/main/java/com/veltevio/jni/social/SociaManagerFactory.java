/*
 * Returns the social manager for a platform and caches it in a static field.
 */
package com.veltevio.jni.social;

import android.content.Context;

public class SociaManagerFactory {

    private static SociaManagerBase sociaManagerBase = null;
    
    public static SociaManagerBase createByPlartform(SociaConfig.SocialPlatform socialPlatform,Context context) {
        // Only kSinaWeibo builds a manager; any other platform returns whatever was cached before,
        // or null.
        switch (socialPlatform) {
        case kSinaWeibo:
            sociaManagerBase = FaceBookManager.shareSinaWeiboManager(context);
            break;
        default:
            break;
        }
        return sociaManagerBase;
    }
    
}
