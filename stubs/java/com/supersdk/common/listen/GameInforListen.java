/*
 * Stand-in for the SuperSDK sign-in and billing SDK's GameInforListen: the answers to a role report.
 */
package com.supersdk.common.listen;

public interface GameInforListen {
    void game_info_success(String string);

    void game_info_defeat(String string);

    void defeat(String reason);
}
