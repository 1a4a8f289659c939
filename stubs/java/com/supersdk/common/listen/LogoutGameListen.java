/*
 * Stand-in for the SuperSDK sign-in and billing SDK's LogoutGameListen: the player's choice in the
 * exit-game dialog.
 */
package com.supersdk.common.listen;

public interface LogoutGameListen {
    void confirm();

    void cancel();
}
