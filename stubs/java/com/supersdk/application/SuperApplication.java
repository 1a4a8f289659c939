/*
 * Stand-in for the SuperSDK sign-in and billing SDK's SuperApplication: the application base class
 * the game's application classes extend; it adds nothing here.
 */
package com.supersdk.application;

import android.app.Application;

public class SuperApplication extends Application {
}
