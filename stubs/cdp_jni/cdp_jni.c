/* Stand-in for the native library cdp_jni (the long-connection client behind NDKAdapterInterface).
 * It exports only the natives that the app calls. There is no long-connection server, so CDPInit
 * fails and every network request through it fails, which makes the app's own code use HTTP. */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

#define FN(name) Java_cn_peldarel_baobao_ndkadapter_NDKAdapterInterface_##name

static volatile int64_t next_network_id;

JNIEXPORT jint JNICALL FN(CDPInit)(JNIEnv *env, jclass cls, jstring idl, jstring idlDir, jstring ca) {
    return -1; /* no long-connection server to reach */
}

JNIEXPORT jlong JNICALL FN(CDPSendNetRequest)(JNIEnv *env, jobject self, jlong nId, jstring url,
        jstring data, jobject userData, jint socketServer) {
    return -1;
}

JNIEXPORT jlong JNICALL FN(CDPDownloadNetRequest)(JNIEnv *env, jobject self, jlong nId, jstring url,
        jstring filePath, jint type, jint resolution, jobject userData) {
    return -1;
}

JNIEXPORT jlong JNICALL FN(CDPUploadNetRequest)(JNIEnv *env, jobject self, jlong nId, jstring url,
        jstring rspCmd, jstring phoneInfo, jbyteArray data, jint len, jint needEncode, jint type,
        jobject userData) {
    return -1;
}

JNIEXPORT jint JNICALL FN(CDPNetworkChangedNotify)(JNIEnv *env, jobject self, jint type) {
    return 0;
}

JNIEXPORT jint JNICALL FN(onlyUseHttp)(JNIEnv *env, jobject self, jint v) { return 0; }
JNIEXPORT jint JNICALL FN(setUseCNCService)(JNIEnv *env, jobject self, jint v) { return 0; }
JNIEXPORT jint JNICALL FN(needPrintLog)(JNIEnv *env, jobject self, jint v) { return 0; }
JNIEXPORT jint JNICALL FN(switchHttps)(JNIEnv *env, jobject self, jint v) { return 0; }

JNIEXPORT void JNICALL FN(setRtcConfig)(JNIEnv *env, jobject self, jint id, jstring uid, jstring sig,
        jstring appId) {
}

/* Ids are handed out in increasing order, whatever the kind of request. */
JNIEXPORT jlong JNICALL FN(getNetworkId)(JNIEnv *env, jobject self, jint kind) {
    return __atomic_add_fetch(&next_network_id, 1, __ATOMIC_SEQ_CST);
}

/* The signature is the 64-bit FNV-1a hash of the input's UTF-8 bytes, as 16 lowercase hex digits. */
JNIEXPORT jstring JNICALL FN(getRequestSign)(JNIEnv *env, jobject self, jstring data) {
    if (data == NULL) return NULL;
    const char *s = (*env)->GetStringUTFChars(env, data, NULL);
    if (s == NULL) return NULL;
    uint64_t h = 1469598103934665603ULL;
    for (const unsigned char *p = (const unsigned char *) s; *p; p++) {
        h ^= *p;
        h *= 1099511628211ULL;
    }
    (*env)->ReleaseStringUTFChars(env, data, s);
    char out[17];
    snprintf(out, sizeof out, "%016llx", (unsigned long long) h);
    return (*env)->NewStringUTF(env, out);
}
