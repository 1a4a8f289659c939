/*
 * Declares an application class that adds nothing to SuperApplication.
 */
package com.fenlatro.lhyd.chs;

import com.supersdk.application.SuperApplication;

public class SdkDemoApplication extends SuperApplication {
	
}
