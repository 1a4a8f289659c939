/*
 * Stand-in for the voice codec library (libjoyaudiosdk.so, not part of this project) behind
 * joy.audio.JoyVoiceProcessor. It does no compression: the encoder appends the PCM bytes it is
 * given to the file named in InitEncode, and the decoder hands back the bytes of the file named
 * in InitDecode in pieces of the requested size. Each side keeps one open file at a time.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static FILE *encode_file = NULL;
static FILE *decode_file = NULL;

static FILE *open_path(JNIEnv *env, jstring path, const char *mode) {
    if (path == NULL) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, path, NULL);
    if (chars == NULL) {
        return NULL;
    }
    FILE *file = fopen(chars, mode);
    (*env)->ReleaseStringUTFChars(env, path, chars);
    return file;
}

JNIEXPORT jboolean JNICALL Java_joy_audio_JoyVoiceProcessor_InitEncode(JNIEnv *env, jclass cls,
                                                                       jint quality, jstring path) {
    (void) cls;
    (void) quality;
    if (encode_file != NULL) {
        fclose(encode_file);
        encode_file = NULL;
    }
    encode_file = open_path(env, path, "wb");
    return encode_file != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_joy_audio_JoyVoiceProcessor_Encode(JNIEnv *env, jclass cls,
                                                               jint length, jbyteArray pcm) {
    (void) cls;
    if (encode_file == NULL || pcm == NULL || length <= 0) {
        return 0;
    }
    jsize size = (*env)->GetArrayLength(env, pcm);
    if (length > size) {
        length = size;
    }
    if (length == 0) {
        return 0;
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, pcm, NULL);
    if (bytes == NULL) {
        return 0;
    }
    size_t written = fwrite(bytes, 1, (size_t) length, encode_file);
    fflush(encode_file);
    (*env)->ReleaseByteArrayElements(env, pcm, bytes, JNI_ABORT);
    return (jint) written;
}

JNIEXPORT jboolean JNICALL Java_joy_audio_JoyVoiceProcessor_InitDecode(JNIEnv *env, jclass cls,
                                                                       jint quality, jstring path) {
    (void) cls;
    (void) quality;
    if (decode_file != NULL) {
        fclose(decode_file);
        decode_file = NULL;
    }
    decode_file = open_path(env, path, "rb");
    return decode_file != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jbyteArray JNICALL Java_joy_audio_JoyVoiceProcessor_Decode(JNIEnv *env, jclass cls,
                                                                     jint length) {
    (void) cls;
    if (decode_file == NULL) {
        return NULL;
    }
    if (length <= 0) {
        return (*env)->NewByteArray(env, 0);
    }
    char *buffer = malloc((size_t) length);
    if (buffer == NULL) {
        return NULL;
    }
    size_t count = fread(buffer, 1, (size_t) length, decode_file);
    if (count == 0) {
        /* end of the file: close it and answer with an empty array */
        fclose(decode_file);
        decode_file = NULL;
    }
    jbyteArray result = (*env)->NewByteArray(env, (jsize) count);
    if (result != NULL && count > 0) {
        (*env)->SetByteArrayRegion(env, result, 0, (jsize) count, (const jbyte *) buffer);
    }
    free(buffer);
    return result;
}
