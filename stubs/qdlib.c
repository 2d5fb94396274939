/*
 * Stand-in for QDlib, the native licence library that MainActivity loads
 * (System.loadLibrary("QDlib")) and LicenseBridge calls. Like a licence server that always
 * refuses, it accepts no serial and gives no working full key. It gives the trial key that
 * the shipped sample dictionaries are stored with, a KL code computed from this machine's
 * identity, and answers the two locked-letter questions from its own letter lists.
 * The pom builds it into target/native/libQDlib.so.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

/* Second letters whose Arabic words need the full key: RA, HAH (UTF-8). */
static const char *arabic_locked[] = {"\xd8\xb1", "\xd8\xad", NULL};
/* Second letters whose Kurdish words need the full key: AE (U+06D5) (UTF-8). */
static const char *kurdish_locked[] = {"\xdb\x95", NULL};

static jboolean in_list(JNIEnv *env, jstring character, const char **list) {
    const char *c = (*env)->GetStringUTFChars(env, character, NULL);
    jboolean found = JNI_FALSE;
    for (int i = 0; list[i] != NULL; i++) {
        if (strcmp(c, list[i]) == 0) {
            found = JNI_TRUE;
        }
    }
    (*env)->ReleaseStringUTFChars(env, character, c);
    return found;
}

JNIEXPORT jstring JNICALL
Java_com_ixlavio_qallam_Activity_MainActivity_Z2V0RnVsbEtleQ(JNIEnv *env, jobject self, jstring subKey) {
    /* No full key is ever given: a shift of 0 leaves locked meanings unreadable. */
    return (*env)->NewStringUTF(env, "0");
}

JNIEXPORT jboolean JNICALL
Java_com_ixlavio_qallam_Activity_MainActivity_aXNLdUFyQ2hhckV4aXN0(JNIEnv *env, jobject self, jstring character) {
    return in_list(env, character, kurdish_locked);
}

JNIEXPORT jboolean JNICALL
Java_com_ixlavio_qallam_Activity_MainActivity_aXNTZXJpYWxOdW1iZXI(JNIEnv *env, jobject self, jstring serial) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_com_ixlavio_qallam_Activity_MainActivity_Z2V0VHJpYWxLZXk(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "3");
}

/* FNV-1a hash of /etc/machine-id, or of the host name where that file is missing. */
JNIEXPORT jint JNICALL
Java_com_ixlavio_qallam_Activity_MainActivity_Z2V0S0xDb2Rl(JNIEnv *env, jobject self) {
    char identity[256] = "";
    FILE *f = fopen("/etc/machine-id", "r");
    if (f == NULL || fgets(identity, sizeof identity, f) == NULL) {
        gethostname(identity, sizeof identity - 1);
    }
    if (f != NULL) {
        fclose(f);
    }
    unsigned int hash = 2166136261u;
    for (char *p = identity; *p != '\0' && *p != '\n'; p++) {
        hash = (hash ^ (unsigned char) *p) * 16777619u;
    }
    return (jint) (hash % 100000000u);
}

JNIEXPORT jboolean JNICALL
Java_com_ixlavio_qallam_Activity_MainActivity_aXNDaGFyRXhpc3Q(JNIEnv *env, jobject self, jstring character) {
    return in_list(env, character, arabic_locked);
}
