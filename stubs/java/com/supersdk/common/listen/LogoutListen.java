/*
 * Stand-in for the SuperSDK sign-in and billing SDK's LogoutListen: the answers to a sign-out.
 */
package com.supersdk.common.listen;

public interface LogoutListen {
    void logout_success(String string);

    void logout_defeat(String string);

    void defeat(String reason);
}
