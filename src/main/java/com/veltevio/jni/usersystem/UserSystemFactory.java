/*
 * Builds the user-system implementation for a UserSystemType by reflection. Each type maps to a
 * package suffix, the suffix gives a fully qualified class name, and that class is loaded and
 * created through its no-argument constructor. The constructor fills the map, and setPackageSuffix
 * can replace an entry before createByType is called.
 */
package com.veltevio.jni.usersystem;

import java.util.HashMap;

public class UserSystemFactory implements UserSystemConfig {

	public static final String USERSYSTEM_PACKAGE_HEADER = "com.veltevio.jni.usersystem";
	public static final String USERSYSTEM_CLASS_NAME = "UserSystem";

	public static UserSystemFactory systemFactory = null;

	protected HashMap<UserSystemType, String> packageSuffixMap = null;

	public UserSystemFactory() {
		packageSuffixMap = new HashMap<UserSystemType, String>();
		packageSuffixMap.put(UserSystemType.kUserSystemNone, "test");
		packageSuffixMap.put(UserSystemType.kUserSystemGeneral, "");
		packageSuffixMap.put(UserSystemType.kUserSystemkor, "kor");
		packageSuffixMap.put(UserSystemType.kUserSystemLwBaidu, "lwbaidu");
		packageSuffixMap.put(UserSystemType.kUserSystemBaidu, "baidu");
		packageSuffixMap.put(UserSystemType.kUserSystemLyqc, "lyqc");
		packageSuffixMap.put(UserSystemType.kUserSystemX7sy, "x7sy");
		packageSuffixMap.put(UserSystemType.kUserSystemMumayi, "mumayi");
		packageSuffixMap.put(UserSystemType.kUserSystemAnzhi, "anzhi");
		packageSuffixMap.put(UserSystemType.kUserSystem360, "qihu");
	}

	static UserSystemFactory shareInstance() {
		if (null == systemFactory) {
			systemFactory = new UserSystemFactory();
		}
		return systemFactory;
	}

	public void setPackageSuffix(UserSystemType userSystemType, String sufix) {
		packageSuffixMap.put(userSystemType, sufix);
	}

	public UserSystemBase createByType(UserSystemType userSystemType) {
		UserSystemBase usersystem = null;
		String userSystemPackagePath = null;
		// An empty suffix, as for kUserSystemGeneral, gives
		// com.veltevio.jni.usersystem.UserSystem. A non-empty one is inserted as a package level,
		// so kUserSystemBaidu gives com.veltevio.jni.usersystem.baidu.UserSystem.
		if ("".equals(packageSuffixMap.get(userSystemType))) {
			userSystemPackagePath = USERSYSTEM_PACKAGE_HEADER + "." + USERSYSTEM_CLASS_NAME;
		} else {
			userSystemPackagePath = USERSYSTEM_PACKAGE_HEADER + "." + packageSuffixMap.get(userSystemType) + "." + USERSYSTEM_CLASS_NAME;
		}

		// If the class is absent, cannot be created through its no-argument constructor, or is not
		// a UserSystemBase, the exception is printed and null is returned.
		try {
			Class<?> c = Class.forName(userSystemPackagePath);
			usersystem = (UserSystemBase) c.newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return usersystem;
	}
}
