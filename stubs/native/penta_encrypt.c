/*
 * Stand-in for the native library penta_encrypt (Encrypt's key, eSaveMix and dSaveMix), which
 * can't be had here. eSaveMix puts the 15-digit save stamp in front of the text with every
 * character of the text shifted by one; dSaveMix drops the stamp and shifts them back.
 * Built with gcc at build time (tools/android-res.sh) into target/native.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jstring JNICALL Java_com_soldelor_lmscp_encrypt_Encrypt_key(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "c0ffee5a1d7e4b2f9a8c3e6d1b0f2a47");
}

/* Shifts each UTF-16 unit by d: a char is 16 bits, so Korean text survives the round trip. */
static jstring shifted(JNIEnv *env, jstring prefix, jstring src, jsize from, int d) {
    jsize plen = prefix ? (*env)->GetStringLength(env, prefix) : 0;
    jsize slen = (*env)->GetStringLength(env, src);
    if (from > slen) from = slen;
    jsize n = plen + slen - from;
    jchar *out = malloc(sizeof(jchar) * (n + 1));
    if (plen) (*env)->GetStringRegion(env, prefix, 0, plen, out);
    (*env)->GetStringRegion(env, src, from, slen - from, out + plen);
    for (jsize i = plen; i < n; i++) out[i] = (jchar) (out[i] + d);
    jstring r = (*env)->NewString(env, out, n);
    free(out);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_soldelor_lmscp_encrypt_Encrypt_eSaveMix(JNIEnv *env, jobject self, jstring src, jstring saveData) {
    return shifted(env, saveData, src, 0, 1);
}

JNIEXPORT jstring JNICALL Java_com_soldelor_lmscp_encrypt_Encrypt_dSaveMix(JNIEnv *env, jobject self, jstring src) {
    return shifted(env, NULL, src, 15, -1);
}
