/*
 * Message ids that JoyAudioLibJNIWrapper posts to its Handler; the ordinal of each constant is
 * the Message's what, so the order must not change.
 */
package joy.audio;

public interface JoyAudioConfig {
    enum JoyAudioNativeInterface {
        kJoyAudioNativeInit,
        kJoyAudioNativeStartRecord,
        kJoyAudioNativeStopRecord,
        kJoyAudioNativeStartPlay,
        kJoyAudioNativeStopPlay
    }
}
