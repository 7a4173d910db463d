/*
 * Stand-in for the native cipher library "cppERP4G" that com.belvifen.cpperp4g.CppERP4G loads; the maker's
 * library cannot be had. A keyed keystream XOR over the whole of dane with the given key and mode:
 * mode 1 encrypts, mode -1 undoes mode 1 with the same key, mode 2 is its own inverse.
 * The output has the input's length; any int key and an empty array work.
 */
#include <jni.h>
#include <stdint.h>

static jbyteArray crypt(JNIEnv *env, jbyteArray dane, jint key, jint mode, uint32_t salt)
{
    jsize n = dane ? (*env)->GetArrayLength(env, dane) : 0;
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (n == 0) return out;
    jbyte *in = (*env)->GetByteArrayElements(env, dane, NULL);
    jbyte *buf = (*env)->GetByteArrayElements(env, out, NULL);
    /* mode 2 uses its own stream; 1 and -1 share one so that -1 undoes 1 */
    uint32_t s = (uint32_t)key * 2654435761u ^ salt ^ (mode == 2 ? 0x5bd1e995u : 0x27d4eb2fu);
    for (jsize i = 0; i < n; i++) {
        s ^= s << 13; s ^= s >> 17; s ^= s << 5;
        s += 0x9e3779b9u;
        buf[i] = (jbyte)(in[i] ^ (jbyte)(s >> 24));
    }
    (*env)->ReleaseByteArrayElements(env, dane, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, buf, 0);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_belvifen_cpperp4g_CppERP4G_hashLiteHash(JNIEnv *env, jclass c, jbyteArray d, jint k, jint m)
{ return crypt(env, d, k, m, 0x1u); }

JNIEXPORT jbyteArray JNICALL Java_com_belvifen_cpperp4g_CppERP4G_hashLiteHash2(JNIEnv *env, jclass c, jbyteArray d, jint k, jint m)
{ return crypt(env, d, k, m, 0x2u); }

JNIEXPORT jbyteArray JNICALL Java_com_belvifen_cpperp4g_CppERP4G_hashLiteWiFiEasyHash(JNIEnv *env, jclass c, jbyteArray d, jint k, jint m)
{ return crypt(env, d, k, m, 0x3u); }
