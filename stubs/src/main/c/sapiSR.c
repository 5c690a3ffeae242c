/* Stand-in for the SAPI5 speech recognition library (sapiSR). The recogniser "hears" the lines of
 * the text file named by the system property sapi.sr.input: each new line is one recognition,
 * words split at blanks, alternates after '|' ("open the door | open a door"). Lines added to the
 * file later are heard too; without the property it hears nothing. */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <jni.h>

#define MAX 16
#define RECOGNITION 5
static const char *ID = "Stand-in recognizer (text file)";
typedef struct { int running, alt; FILE *in; long offset; pthread_mutex_t lock; } recog;
static recog recogs[MAX];
static int count = 0;

static recog *get(int p) { return p > 0 && p <= count ? &recogs[p] : NULL; }

static int is_id(JNIEnv *env, jstring id) {
    if (id == NULL) return 1;
    const char *s = (*env)->GetStringUTFChars(env, id, NULL);
    int same = strcmp(s, ID) == 0;
    (*env)->ReleaseStringUTFChars(env, id, s);
    return same;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPISpeechRecognizer_getRecognizerIdEnumerationN(JNIEnv *env, jclass cls) {
    jobjectArray ids = (*env)->NewObjectArray(env, 1, (*env)->FindClass(env, "java/lang/String"), (*env)->NewStringUTF(env, ID));
    (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "enumRet", "([Ljava/lang/String;)V"), ids);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPISpeechRecognizer_createInstanceN(JNIEnv *env, jobject self, jint type, jstring id) {
    if (count >= MAX - 1 || !is_id(env, id)) return 0;
    recog *r = &recogs[++count];
    pthread_mutex_init(&r->lock, NULL);
    r->alt = 1;
    return count;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPISpeechRecognizer_setGetAltPhraseN(JNIEnv *env, jobject self, jint p, jboolean flag) {
    if (get(p) == NULL) return JNI_FALSE;
    get(p)->alt = flag;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPISpeechRecognizer_startN(JNIEnv *env, jobject self, jint p) {
    recog *r = get(p);
    if (r == NULL) return JNI_FALSE;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID m = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring path = (jstring)(*env)->CallStaticObjectMethod(env, sys, m, (*env)->NewStringUTF(env, "sapi.sr.input"));
    pthread_mutex_lock(&r->lock);
    if (path != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, path, NULL);
        r->in = fopen(s, "r");
        (*env)->ReleaseStringUTFChars(env, path, s);
        if (r->in) fseek(r->in, r->offset, SEEK_SET);
    }
    r->running = path == NULL || r->in != NULL;
    pthread_mutex_unlock(&r->lock);
    return r->running;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPISpeechRecognizer_stopN(JNIEnv *env, jobject self, jint p) {
    recog *r = get(p);
    if (r == NULL) return JNI_FALSE;
    pthread_mutex_lock(&r->lock);
    if (r->in) { r->offset = ftell(r->in); fclose(r->in); r->in = NULL; }
    r->running = 0;
    pthread_mutex_unlock(&r->lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPISpeechRecognizer_eventLoopN(JNIEnv *env, jobject self, jint p) {
    recog *r = get(p);
    char line[4096], *words[512];
    int n = 0;
    if (r == NULL) return JNI_FALSE;
    pthread_mutex_lock(&r->lock);
    int got = r->in != NULL && fgets(line, sizeof line, r->in) != NULL;
    if (r->in && !got) clearerr(r->in);
    pthread_mutex_unlock(&r->lock);
    if (!got) { usleep(100000); return JNI_FALSE; }
    int phrases = 0;
    char *save1, *save2;
    for (char *phrase = strtok_r(line, "|", &save1); phrase && n < 500; phrase = strtok_r(NULL, "|", &save1)) {
        if (phrases > 0 && !r->alt) break;
        int before = n;
        for (char *w = strtok_r(phrase, " \t\r\n", &save2); w && n < 500; w = strtok_r(NULL, " \t\r\n", &save2))
            words[n++] = w;
        if (n > before) { words[n++] = "\n"; phrases++; }
    }
    if (n == 0) return JNI_FALSE;
    jobjectArray elems = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, elems, i, (*env)->NewStringUTF(env, words[i]));
    jmethodID ret = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "eventProcRet", "(I[Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, self, ret, RECOGNITION, elems);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPISpeechRecognizer_setRecognizerIdN(JNIEnv *env, jobject self, jint p, jstring id) {
    return get(p) != NULL && id != NULL && is_id(env, id);
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPISpeechRecognizer_getRecognizerIdN(JNIEnv *env, jobject self, jint p) {
    if (get(p) == NULL) return JNI_FALSE;
    jmethodID ret = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "curRecogIdRet", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, self, ret, (*env)->NewStringUTF(env, ID));
    return JNI_TRUE;
}
