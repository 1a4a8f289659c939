/*
 * Receives the role's extra information that RoleExtraInfoHandler parsed, with the message type
 * (enter game, create role or level up) it came under.
 */
package com.veltevio.jni.usersystem;

public interface UserSystemInterface {

	public void notifyCallback(RoleExtraInfo roleInfo, int _eventType);
}
