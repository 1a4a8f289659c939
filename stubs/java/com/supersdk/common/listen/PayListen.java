/*
 * Stand-in for the SuperSDK sign-in and billing SDK's PayListen: the answers to a payment.
 */
package com.supersdk.common.listen;

public interface PayListen {
    void pay_success(String string);

    void pay_defeat(String string);

    void defeat(String reason);
}
