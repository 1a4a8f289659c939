/*
 * Stand-in for the SuperSDK sign-in and billing SDK's LoginListen: the answers to a sign-in.
 */
package com.supersdk.common.listen;

public interface LoginListen {
    void login_success(String string);

    void login_defeat(String string);

    void defeat(String reason);
}
