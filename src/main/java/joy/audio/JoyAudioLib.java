/*
 * Records microphone audio at 8 kHz, 16-bit mono into a native encoder, plays decoded audio back,
 * and runs each of these on its own worker thread; it also hands voice files to HttpProcessor for
 * upload and download. All state is static and shared. The thread fields act as busy guards, the
 * boolean flags are the loop conditions that the stop methods clear, and the reason strings carry
 * why a session ended to callbackNotifier. Callers run init first, then initRecord or initPlay
 * before the matching start method so the native codec has its file. Upload and download first
 * cache the player identity fields, then append query parameters built from them to the configured
 * URLs.
 */
package joy.audio;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JoyAudioLib {
    /**
     * Timer that ends a recording after 60 seconds; the record thread creates it for each session,
     * and stopRecord, the end of the record loop or the error path cancels and clears it.
     */
    static Timer mRecordTimer;
    static TimerTask mRecordTimerTask;

    /**
     * Shared by recording and playback; with 16-bit mono this is 16000 bytes per second, so the
     * buffer sizes below can be read as durations (3200 bytes is 200 ms).
     */
    private static final int mSampleRateInHz = 8000;
    private static final int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private static final int mStreamType = AudioManager.STREAM_MUSIC;
    private static final int mMode = AudioTrack.MODE_STREAM;

    /**
     * Loop condition of the record thread; startRecord sets it true before the thread starts, so a
     * stopRecord handled right after is not lost, and stopRecord clears it, which ends the loop
     * after the current read.
     */
    static boolean isRecording = false;
    private static boolean isPlaying = false;

    /**
     * Non-null while a recording session is active; startRecord uses it to refuse a second
     * session, and the thread clears it on every exit path.
     */
    static Thread recordThread = null;
    private static Thread playThread = null;

    static AudioRecord mAudioRecord = null;
    private static AudioTrack audioTrack = null;

    /**
     * Why the last recording ended: "stop", "max" for the time limit, "error" for a failed read,
     * or "Record error"; it is passed to RecordStatusNotify when the thread finishes.
     */
    static String strRecReason = "";
    /**
     * Set to "end" when playback starts and to "stop" by stopPlay, then reported through
     * PlayStatusNotfiy.
     */
    private static String strPlayReason = "";

    /**
     * Receives all status reports and is set only by init; every notify call is skipped while it
     * is null.
     */
    static ProcessResultNotify callbackNotifier = null;

    /**
     * Default endpoints that init overwrites; the upload and download methods append the query
     * string directly to them.
     */
    public static String strUploadUrl = "http://203.0.113.10/branches/developer/voiceFile/u_voice.php?";
    public static String strDownloadUrl = "http://203.0.113.10/branches/developer/voiceFile/d_voice.php?";

    public static String strGameVersion = "";
    public static String strChannel = "";
    public static String strAccount = "";
    public static String strPlayerServer = "";
    public static String strCharacterName = "";
    public static int nPlayerLevel = -1;

    static {
        // Loads the native library when the class is first used, so it is present before any
        // JoyVoiceProcessor call.
        System.loadLibrary("joyaudiosdk");
    }

    /**
     * Stores the notifier, URLs, version and channel, and initialises HttpProcessor with the same
     * notifier, so HTTP results go to the same callback as audio status. Call this before any
     * recording, playback or transfer.
     */
    public static void init(ProcessResultNotify notifier,
                            Activity activity, String upUrl, String downUrl, String gameVer, String channel) {

        callbackNotifier = notifier;
        HttpProcessor.getInstance().init(notifier, activity);

        strUploadUrl = upUrl;
        strDownloadUrl = downUrl;
        strGameVersion = gameVer;
        strChannel = channel;
    }

    /**
     * Prepares the native encoder to write to fullpath; this must succeed before startRecord,
     * because the record loop feeds every buffer to JoyVoiceProcessor.Encode.
     */
    public static boolean initRecord(String fullpath) {
        return JoyVoiceProcessor.InitEncode(20, fullpath);
    }

    /**
     * Starts one recording session on a new thread and returns at once; the outcome arrives later
     * through RecordStatusNotify.
     */
    public static void startRecord() {
        // if current instance is already recording, we will do nothing
        if (recordThread != null) {
            Log.e("VoiceLib", "Alread in recording, record request canceled!");
            return;
        }

        strRecReason = "";
        isRecording = true;
        recordThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Uses the platform minimum for this format but never less than 3200 bytes, so
                    // a reported minimum of 640 becomes 3200, which is 200 ms of audio per read.
                    int minRecSize =
                            AudioRecord.getMinBufferSize(mSampleRateInHz,
                                    AudioFormat.CHANNEL_IN_MONO,
                                    mAudioFormat);

                    if (minRecSize < 3200) {
                        minRecSize = 3200;
                    }

                    mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRateInHz,
                            AudioFormat.CHANNEL_IN_MONO, mAudioFormat, minRecSize);

                    // A recorder that fails to initialise is released and the guards are cleared,
                    // so a later startRecord can try again; the caller is told through
                    // RecordStatusNotify(false, ...).
                    if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        // Init recorder failed, release AudioRecord
                        mAudioRecord.release();
                        isRecording = false;

                        if (callbackNotifier != null) {
                            callbackNotifier.RecordStatusNotify(false, "Init recorder failed!");
                        }

                        mAudioRecord = null;
                        recordThread = null;

                        return;
                    }

                    byte[] audioBuffer = new byte[minRecSize];
                    mRecordTimer = new Timer();

                    // Calls stopRecord, which sets the reason to "stop", then overwrites it with
                    // "max" so a timeout is reported as the time limit.
                    mRecordTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            stopRecord();
                            strRecReason = "max";
                        }
                    };

                    // Caps each recording at 60 seconds.
                    mRecordTimer.schedule(mRecordTimerTask, 60 * 1000);
                    // After recording starts, the first 1200 bytes (600 samples, 75 ms) are read
                    // and dropped before encoding begins.
                    mAudioRecord.startRecording();

                    // skip the beginning 1200 bytes
                    mAudioRecord.read(audioBuffer, 0, 1200);

                    // Runs until stopRecord clears isRecording or a read returns
                    // ERROR_INVALID_OPERATION; each pass gives the bytes just read to the encoder.
                    while (isRecording) {
                        int bufferReadResult = mAudioRecord.read(audioBuffer, 0, minRecSize);
                        if (AudioRecord.ERROR_INVALID_OPERATION == bufferReadResult) {
                            strRecReason = "error";
                            break;
                        }
                        if (bufferReadResult > 0) {
                            JoyVoiceProcessor.Encode(bufferReadResult, audioBuffer);
                        }
                    }

                    // The session is over however the loop ended, so its time limit is too.
                    Timer timer = mRecordTimer;
                    mRecordTimer = null;
                    if (timer != null) {
                        timer.cancel();
                    }

                    // On normal exit the recorder is released and the guards are cleared before
                    // the notifier runs, so the callback can start a new recording.
                    mAudioRecord.stop();
                    mAudioRecord.release();
                    mAudioRecord = null;
                    recordThread = null;
                    isRecording = false;

                    if (callbackNotifier != null) {
                        callbackNotifier.RecordStatusNotify(true, strRecReason);
                    }

                    mAudioRecord = null;
                    recordThread = null;
                } catch (Throwable t) {
                    Log.e("AudioRecord", "Record Error");
                    strRecReason = "Record error";
                    if (mRecordTimerTask != null) {
                        mRecordTimerTask.cancel();
                        mRecordTimerTask = null;
                    }
                    if (mRecordTimer != null) {
                        mRecordTimer.cancel();
                        mRecordTimer = null;
                    }

                    if (mAudioRecord != null) {
                        if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                            mAudioRecord.stop();
                        }
                        mAudioRecord.release();
                    }
                    mAudioRecord = null;
                    recordThread = null;
                    isRecording = false;
                    // notify error
                    if (callbackNotifier != null) {
                        callbackNotifier.RecordStatusNotify(false, strRecReason);
                    }
                }
            }
        });
        recordThread.start();
    }

    /**
     * Only signals the record thread and returns before that thread has stopped; the final status
     * comes through RecordStatusNotify. It also cancels the 60 second timer so the timer cannot
     * fire into a later session.
     */
    public static void stopRecord() {
        strRecReason = "stop";
        isRecording = false;
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer = null;
        }

        if (mRecordTimerTask != null) {
            mRecordTimerTask.cancel();
            mRecordTimerTask = null;
        }
    }

    /**
     * Prepares the native decoder to read fullpath; this must succeed before startPlay.
     */
    public static boolean initPlay(String fullpath) {
        return JoyVoiceProcessor.InitDecode(20, fullpath);
    }

    /**
     * Plays decoded audio on a background-priority thread; a call is ignored while playThread is
     * set.
     */
    public static void startPlay() {
        if (playThread != null) {
            // if current instance is already playing, we will do nothing.
            return;
        }

        // Set before the thread starts, so a stopPlay handled right after still stops playback and
        // the reason stays "end" unless stopPlay replaces it with "stop".
        isPlaying = true;
        strPlayReason = "end";
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isPreparedPlay = false;

                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                    int bufferSize = AudioTrack.getMinBufferSize(mSampleRateInHz,
                            AudioFormat.CHANNEL_OUT_MONO,
                            mAudioFormat);

                    // Requests frames of twice the track's minimum buffer, rounded up past the
                    // next multiple of 800 bytes (50 ms). For example, a minimum of 1600 gives
                    // 1600*2/800 = 4, then 5, then 4000 bytes per frame.
                    int bestPlayFrameSize = bufferSize * 2 / 800;
                    bestPlayFrameSize++;
                    bestPlayFrameSize *= 800;
                    audioTrack = new AudioTrack(mStreamType, mSampleRateInHz,
                            AudioFormat.CHANNEL_OUT_MONO,
                            mAudioFormat, bufferSize, mMode);
                    audioTrack.setStereoVolume(1.0f, 1.0f);
                    while (isPlaying) {
                        byte frameBuffer[] =
                                JoyVoiceProcessor.Decode(bestPlayFrameSize);
                        // A null or empty frame from the decoder ends playback with the current
                        // reason.
                        if (frameBuffer == null || frameBuffer.length <= 0) {
                            break;
                        }
                        int writeResult =
                                audioTrack.write(frameBuffer, 0, frameBuffer.length);

                        // play starts only after the first write, so the track already has data
                        // queued when output begins.
                        if (!isPreparedPlay) {
                            audioTrack.play();
                            isPreparedPlay = true;
                        }

                        if (AudioTrack.ERROR_INVALID_OPERATION == writeResult) {
                            break;
                        }

                        // A frame of one byte or less is still written, but it ends the loop and
                        // acts as the decoder's last frame.
                        if (1 >= frameBuffer.length) {
                            break;
                        }
                    }

                    // Waits half a second after the last write before stopping and releasing the
                    // track.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    audioTrack.stop();
                    audioTrack.release();
                    audioTrack = null;
                    playThread = null;
                    if (callbackNotifier != null) {
                        callbackNotifier.PlayStatusNotfiy(true, strPlayReason);
                    }
                } catch (Throwable throwable) {
                    if (callbackNotifier != null) {
                        callbackNotifier.PlayStatusNotfiy(false, "error");
                    }
                    if (audioTrack != null) {
                        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                            audioTrack.stop();
                        }
                        audioTrack.release();
                    }
                    audioTrack = null;
                    playThread = null;
                }
            }
        });

        playThread.start();
    }

    /**
     * Only clears the flag; the play thread finishes its current frame, releases the track and
     * reports "stop" through PlayStatusNotfiy.
     */
    public static void stopPlay() {
        strPlayReason = "stop";
        isPlaying = false;
    }

    /**
     * Returns false with no side effects when any string is null or empty. Otherwise it caches the
     * identity fields, builds parameters from them and passes the file to HttpProcessor. True only
     * means the request was handed over.
     */
    public static boolean uploadVoiceFile(String path, String requestID,
                                          String account, String playSrv,
                                          String player, int level) {
        if (path == null || requestID == null || account == null
                || playSrv == null || player == null
                || path.length() == 0 || requestID.length() == 0
                || account.length() == 0 || playSrv.length() == 0
                || player.length() == 0) {
            return false;
        }

        strAccount = account;
        strPlayerServer = playSrv;
        strCharacterName = player;
        nPlayerLevel = level;

        JSONObject json = new JSONObject();
        try {
            // Keys are fixed numeric names, and the level is sent as a string; makeHttpParams
            // output is appended straight to strUploadUrl.
            json.put("28", account);
            json.put("29", playSrv);
            json.put("30", player);
            json.put("31", "" + level);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        String strParam = HttpProcessor.getInstance().makeHttpParams(json);

        HttpProcessor.getInstance().httpPostFile(strUploadUrl + strParam,
                requestID, path);

        return true;
    }

    /**
     * Same checks and caching as uploadVoiceFile, except voiceID is also required and is sent
     * under its own key along with the target path.
     */
    public static boolean downloadVoiceFile(String path, String requestID,
                                            String voiceID, String account,
                                            String playSrv, String player,
                                            int level) {
        if (path == null || requestID == null || voiceID == null || account == null
                || playSrv == null || player == null
                || path.length() == 0 || requestID.length() == 0 || voiceID.length() == 0
                || account.length() == 0 || playSrv.length() == 0
                || player.length() == 0) {
            return false;
        }

        strAccount = account;
        strPlayerServer = playSrv;
        strCharacterName = player;
        nPlayerLevel = level;

        JSONObject json = new JSONObject();
        try {
            json.put("28", account);
            json.put("29", playSrv);
            json.put("30", player);
            json.put("31", "" + level);
            json.put("96", voiceID);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        String strParam = HttpProcessor.getInstance().makeHttpParams(json);

        HttpProcessor.getInstance().httpDownload(strDownloadUrl + strParam,
                requestID, path);

        return true;
    }
}
