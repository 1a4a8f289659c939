/*
 * Receives the outcome of recording, playback and voice file transfers. Calls arrive on the
 * worker thread that finished the work.
 */
package joy.audio;

public interface ProcessResultNotify {
    void RecordStatusNotify(boolean recOK, String reason);

    void PlayStatusNotfiy(boolean playOK, String reason);

    void HttpUploadResult(String requestID, int retCode, String responseData);

    void HttpDownloadResult(String requestID, int retCode, String responseData);
}
