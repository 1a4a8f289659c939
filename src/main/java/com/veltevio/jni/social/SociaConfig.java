/*
 * The social platforms the game can share to.
 */
package com.veltevio.jni.social;

public interface SociaConfig {

	public enum SocialPlatform {
		kSinaWeibo, // 新浪微博
	}
}
