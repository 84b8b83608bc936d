/*
 * Stand-in for the player core's native library tctuiplcore (licence check and cache keys).
 * checkP answers the licence check: it always refuses, no key or setting passes it.
 * generateCacheKey maps each input to a fixed key: "tui_" and the input's 64-bit FNV-1a hash in hex.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

JNIEXPORT jboolean JNICALL Java_com_tencent_qcloud_tuiplayer_core_impl_AuthImpl_checkP(JNIEnv *env, jclass clazz) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_tencent_qcloud_tuiplayer_core_tools_StrategyHelper_generateCacheKey(
        JNIEnv *env, jclass clazz, jstring input) {
    uint64_t hash = 1469598103934665603ULL;
    if (input != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, input, NULL);
        for (const char *p = chars; *p; p++) {
            hash = (hash ^ (unsigned char) *p) * 1099511628211ULL;
        }
        (*env)->ReleaseStringUTFChars(env, input, chars);
    }
    char key[24];
    snprintf(key, sizeof(key), "tui_%016llx", (unsigned long long) hash);
    return (*env)->NewStringUTF(env, key);
}
