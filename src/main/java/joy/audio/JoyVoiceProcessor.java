/*
 * Java face of the voice codec library joyaudiosdk, which JoyAudioLib loads in its static block.
 * The encoder writes to the file given to InitEncode and the decoder reads from the file given to
 * InitDecode; each keeps one open file at a time.
 */
package joy.audio;

public class JoyVoiceProcessor {
    /**
     * Opens path for encoding; false when the file cannot be created.
     */
    public static native boolean InitEncode(int quality, String path);

    /**
     * Encodes the first length bytes of 16-bit PCM and returns the number of bytes consumed.
     */
    public static native int Encode(int length, byte[] pcm);

    /**
     * Opens path for decoding; false when the file cannot be read.
     */
    public static native boolean InitDecode(int quality, String path);

    /**
     * Returns up to length bytes of decoded PCM, an empty array at the end of the file, or null
     * when no file is open.
     */
    public static native byte[] Decode(int length);
}
