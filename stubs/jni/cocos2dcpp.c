/*
 * Stand-in for the game's native library (libcocos2dcpp.so, the C++ game built on Cocos2d-x, not
 * part of this project). It implements every native method that the Java shell calls into the
 * game; each call becomes one line with the method's name and arguments, handed to
 * org.cocos2dx.lib.Cocos2dxNatives, which prints and keeps it. Printing from here would write to
 * the process's standard output behind the JVM's back.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char *copy(JNIEnv *env, jstring text) {
    if (text == NULL) {
        return strdup("null");
    }
    const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
    char *result = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    return result;
}

static void receive(JNIEnv *env, const char *format, ...) {
    va_list args;
    va_start(args, format);
    int length = vsnprintf(NULL, 0, format, args);
    va_end(args);
    char *line = malloc(length + 1);
    va_start(args, format);
    vsnprintf(line, length + 1, format, args);
    va_end(args);
    jclass natives = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxNatives");
    jmethodID method = (*env)->GetStaticMethodID(env, natives, "receive", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, natives, method, (*env)->NewStringUTF(env, line));
    free(line);
}

static void code_and_text(JNIEnv *env, const char *name, jint code, jstring text) {
    char *message = copy(env, text);
    receive(env, "%s(%d, %s)", name, code, message);
    free(message);
}

static void flag_and_text(JNIEnv *env, const char *name, jboolean flag, jstring text) {
    char *reason = copy(env, text);
    receive(env, "%s(%s, %s)", name, flag ? "true" : "false", reason);
    free(reason);
}

static void id_code_and_text(JNIEnv *env, const char *name, jstring id, jint code, jstring text) {
    char *quest = copy(env, id);
    char *data = copy(env, text);
    receive(env, "%s(%s, %d, %s)", name, quest, code, data);
    free(quest);
    free(data);
}

static void text(JNIEnv *env, const char *name, jstring value) {
    char *copied = copy(env, value);
    receive(env, "%s(%s)", name, copied);
    free(copied);
}

#define USER_SYSTEM_CALLBACK(name) \
    JNIEXPORT void JNICALL Java_com_veltevio_jni_usersystem_UserSystemCallback_##name( \
            JNIEnv *env, jobject self, jint code, jstring message) { \
        code_and_text(env, #name, code, message); \
    }

USER_SYSTEM_CALLBACK(nativeInitCallback)
USER_SYSTEM_CALLBACK(nativeLoginCallback)
USER_SYSTEM_CALLBACK(nativeLogoutCallback)
USER_SYSTEM_CALLBACK(nativeOpenUserCenterCallback)
USER_SYSTEM_CALLBACK(nativeExtraCallback)
USER_SYSTEM_CALLBACK(nativePurchaseCallback)
USER_SYSTEM_CALLBACK(nativeJoyStickCallback)

JNIEXPORT void JNICALL Java_com_veltevio_jni_usersystem_UserSystemManager_nativeLoadUserSystem(
        JNIEnv *env, jobject self, jint type) {
    receive(env, "nativeLoadUserSystem(%d)", type);
}

JNIEXPORT void JNICALL Java_com_veltevio_jni_notification_FRPushNotificationCenter_nativePushNotification(
        JNIEnv *env, jclass cls) {
    receive(env, "nativePushNotification()");
}

JNIEXPORT void JNICALL Java_joy_audio_JoyAudioLibJNIWrapper_nativeRecordStatusNotify(
        JNIEnv *env, jclass cls, jboolean ok, jstring reason) {
    flag_and_text(env, "nativeRecordStatusNotify", ok, reason);
}

JNIEXPORT void JNICALL Java_joy_audio_JoyAudioLibJNIWrapper_nativePlayStatusNotify(
        JNIEnv *env, jclass cls, jboolean ok, jstring reason) {
    flag_and_text(env, "nativePlayStatusNotify", ok, reason);
}

JNIEXPORT void JNICALL Java_joy_audio_JoyAudioLibJNIWrapper_nativeUploadStatusNotify(
        JNIEnv *env, jclass cls, jstring quest, jint code, jstring data) {
    id_code_and_text(env, "nativeUploadStatusNotify", quest, code, data);
}

JNIEXPORT void JNICALL Java_joy_audio_JoyAudioLibJNIWrapper_nativeDownloadStatusNotify(
        JNIEnv *env, jclass cls, jstring quest, jint code, jstring data) {
    id_code_and_text(env, "nativeDownloadStatusNotify", quest, code, data);
}

JNIEXPORT void JNICALL Java_com_veltevio_utils_UtilsHelper_nativeInit(
        JNIEnv *env, jclass cls, jstring appName, jstring channelID) {
    char *name = copy(env, appName);
    char *channel = copy(env, channelID);
    receive(env, "nativeInit(%s, %s)", name, channel);
    free(name);
    free(channel);
}

JNIEXPORT void JNICALL Java_com_veltevio_view_textinput_TextInputPanel_nativeInsertText(
        JNIEnv *env, jclass cls, jstring value) {
    text(env, "nativeInsertText", value);
}

JNIEXPORT void JNICALL Java_com_veltevio_jni_exceptionhandler_NativeCrashHandler_nativeInitCrashHandler(
        JNIEnv *env, jclass cls, jstring dumpDir) {
    text(env, "nativeInitCrashHandler", dumpDir);
}
