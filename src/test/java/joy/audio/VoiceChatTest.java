/*
 * Drives the voice-chat calls imported from JoyAudioLibJNIWrapper end to end under Robolectric,
 * with a shadowed microphone feeding a known byte pattern, a shadowed audio track playing in real
 * time, and a local VoiceServer taking uploads and serving downloads. Each test begins with
 * JoyAudioLib's static record and play threads cleared, a fresh server, a launched game and the
 * wrapper initialised against that server's URLs. Results are checked in two ways: the native
 * status notify calls that received and Cocos2dxNatives.received report, and the bytes collected
 * in fed and played.
 */
package joy.audio;

import static joy.audio.JoyAudioLibJNIWrapper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Looper;

import com.fenlatro.lhyd.chs.GameTestBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import joy.audio.server.VoiceServer;

import org.cocos2dx.lib.Cocos2dxNatives;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

public class VoiceChatTest extends GameTestBase {

    /**
     * Role JSON with unquoted keys and values; the quoted name holds a space and Chinese
     * characters, and the upload test expects userid, serverid, rolename and rolelevel to end up
     * in JoyAudioLib's fields as "u1 s3 名 字 12".
     */
    private static final String ROLE = "{userid:u1,roleid:r1,rolename:'名 字',rolelevel:12,serverid:s3,"
            + "zonename:z,zoneid:1,tokenkey:t}";
    /**
     * Bytes the microphone handed out after its first read; a finished recording must equal
     * exactly these.
     */
    private final ByteArrayOutputStream fed = new ByteArrayOutputStream();
    /**
     * Every byte written to any AudioTrack, in order, through the speaker listener.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    // plays in real time (8 kHz 16-bit mono is 16 bytes a millisecond), as a speaker does
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (t, data, f) -> {
        played.write(data, 0, data.length);
        // For example, a 3200-byte write blocks for 200 ms; this delay is what gives stopPlay time
        // to cut playback short.
        pause(data.length / 16);
    };
    /**
     * Incremented on the recording thread and polled from the test thread, hence volatile.
     */
    private volatile int reads;
    private VoiceServer server;
    private File voice;

    @Before
    public void startVoiceChat() throws Exception {
        // playThread is private, so reflection clears it; both threads are static and would
        // otherwise carry over from an earlier test.
        Field play = JoyAudioLib.class.getDeclaredField("playThread");
        play.setAccessible(true);
        play.set(null, null);
        JoyAudioLib.recordThread = null;
        // the microphone hears a known sequence; the first read is the skipped lead-in
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Byte i of read n is n*31+i truncated to a byte, so each read differs and a
                    // dropped or reordered chunk fails the comparison; for example, read 2, byte 1
                    // is 63.
                    data[offset + i] = (byte) (reads * 31 + i);
                }
                // The post-increment tests the old count, so only read 0 is left out of fed.
                if (reads++ > 0) {
                    fed.write(data, offset, size);
                }
                // Pacing each read at 5 ms keeps the recording to a few reads before it is
                // stopped.
                pause(5);
                return size;
            }
        });
        ShadowAudioTrack.addAudioDataListener(speaker);
        server = VoiceServer.start();
        launch();
        voice = new File(game.getCacheDir(), "voice.spx");
        // Points uploads and downloads at the local server; idling the main looper runs any work
        // posted during init before a test starts.
        initFromNative(server.uploadUrl(), server.downloadUrl(), "1.0", "a7");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopVoiceChat() {
        // The shadow source and listener are set through static calls, so clearing them stops this
        // test's buffers from being fed in the next one.
        server.stop();
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure instead of a silently shortened pause.
            throw new AssertionError(e);
        }
    }

    private byte[] record() throws Exception {
        assertTrue(startRecord(voice.getPath()));
        // Waiting for more than three reads guarantees that fed holds at least three chunks before
        // the stop.
        await("recording", () -> reads > 3);
        stopRecord();
        assertEquals("nativeRecordStatusNotify(true, stop)", received("nativeRecordStatusNotify"));
        return Files.readAllBytes(voice.toPath());
    }

    @Test
    public void recordsPlaysUploadsAndDownloadsTheSameVoice() throws Exception {
        byte[] recorded = record();
        // Equality with fed means the file holds the raw microphone bytes, lead-in excluded, with
        // nothing added.
        assertArrayEquals(fed.toByteArray(), recorded);

        assertTrue(startPlay(voice.getPath()));
        assertEquals("nativePlayStatusNotify(true, end)", received("nativePlayStatusNotify"));
        assertArrayEquals(recorded, played.toByteArray());

        assertTrue(uploadVoiceFile(voice.getPath(), "up1", ROLE));
        // The server's reply "v1" with its newline is passed unchanged in the notify, and that
        // same string is used as the download id below.
        assertEquals("nativeUploadStatusNotify(up1, 200, v1\n)", received("nativeUploadStatusNotify"));
        assertEquals("u1 s3 名 字 12", JoyAudioLib.strAccount + " " + JoyAudioLib.strPlayerServer + " "
                + JoyAudioLib.strCharacterName + " " + JoyAudioLib.nPlayerLevel);

        File copy = new File(game.getCacheDir(), "copy.spx");
        assertTrue(downloadVoiceFile(copy.getPath(), "down1", "v1\n", ROLE));
        assertEquals("nativeDownloadStatusNotify(down1, 200, " + copy + ")", received("nativeDownloadStatusNotify"));
        assertArrayEquals(recorded, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void filesThatCannotBeOpenedStartNothing() {
        // Both paths lie under voice.spx used as a directory, so neither can be opened.
        assertFalse(startRecord(new File(voice, "no/dir").getPath()));
        assertFalse(startPlay(new File(voice, "missing").getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        // Leaves 700 ms for any wrongly started thread to read or notify before the checks.
        pause(700);
        assertEquals(0, reads);
        assertFalse(Cocos2dxNatives.received.stream().anyMatch(l -> l.matches("native(Record|Play).*")));
    }

    @Test
    public void stopsRightAfterTheStartsAreNotLost() throws Exception {
        byte[] recorded = record();
        // Drops record()'s notifies so that received sees only those that follow.
        Cocos2dxNatives.received.clear();
        assertTrue(startPlay(voice.getPath()));
        stopPlay();
        assertEquals("nativePlayStatusNotify(true, stop)", received("nativePlayStatusNotify"));
        // Because the speaker plays in real time, an immediate stop leaves played shorter than the
        // file.
        assertTrue(played.size() < recorded.length);

        assertTrue(startRecord(voice.getPath()));
        stopRecord();
        assertEquals("nativeRecordStatusNotify(true, stop)", received("nativeRecordStatusNotify"));
    }

    @Test
    public void aTrackThatCannotBeMadeIsReportedAndTheNextPlayStillStarts() throws Exception {
        // 3200 bytes is 200 ms of silence at 16 bytes per millisecond.
        Files.write(voice.toPath(), new byte[3200]);
        int min = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // A min buffer size of ERROR_BAD_VALUE makes the track impossible to create; restoring it
        // in finally lets the second play and later tests build tracks.
        ShadowAudioTrack.setMinBufferSize(AudioTrack.ERROR_BAD_VALUE);
        try {
            assertTrue(startPlay(voice.getPath()));
            assertEquals("nativePlayStatusNotify(false, error)", received("nativePlayStatusNotify"));
        } finally {
            ShadowAudioTrack.setMinBufferSize(min);
        }
        Cocos2dxNatives.received.clear();
        assertTrue(startPlay(voice.getPath()));
        assertEquals("nativePlayStatusNotify(true, end)", received("nativePlayStatusNotify"));
    }

    @Test
    public void uploadWithIncompleteRoleOrEmptyPathSendsNothing() throws Exception {
        Files.write(voice.toPath(), new byte[] {1, 2});
        assertFalse(uploadVoiceFile(voice.getPath(), "bad1", ROLE.replace("serverid:s3,", "")));
        assertFalse(uploadVoiceFile("", "bad2", ROLE));
        assertTrue(uploadVoiceFile(voice.getPath(), "ok", ROLE));
        assertEquals("nativeUploadStatusNotify(ok, 200, v1\n)", received("nativeUploadStatusNotify"));
        // Gives 300 ms for any late notify from the two refused uploads to arrive before counting.
        pause(300);
        assertEquals(1, Cocos2dxNatives.received.stream().filter(l -> l.startsWith("nativeUpload")).count());
    }
}
