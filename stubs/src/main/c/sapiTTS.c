/* Stand-in for the SAPI5 text-to-speech library (sapiTTS). speak() hands the text to espeak-ng
 * when it is on the PATH (volume -> amplitude, rate -> words per minute), else prints it as
 * "TTS: <text>". Each text gives the events start-of-input, one word boundary per word (the word
 * as data) and end-of-input, delivered by the event loop. */
#include <pthread.h>
#include <signal.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <time.h>
#include <jni.h>

extern char **environ;
#define MAX 16
#define QUEUE 1024
enum { START_INPUT_STREAM = 1, END_INPUT_STREAM = 2, WORD_BOUNDARY = 5 };
static const char *ID = "Stand-in voice (espeak-ng or printed text)";
typedef struct { int id; char *word; } event;
typedef struct {
    int running; short volume; long rate; pid_t child;
    event q[QUEUE]; int head, tail;
    pthread_mutex_t lock; pthread_cond_t more;
} voice;
static voice voices[MAX];
static int count = 0;

static voice *get(int p) { return p > 0 && p <= count ? &voices[p] : NULL; }

static void push(voice *v, int id, const char *word, int len) {
    if ((v->tail + 1) % QUEUE == v->head) return;
    v->q[v->tail].id = id;
    v->q[v->tail].word = word ? strndup(word, len) : NULL;
    v->tail = (v->tail + 1) % QUEUE;
}

static void *reap(void *pid) {
    waitpid((pid_t)(long)pid, NULL, 0);
    return NULL;
}

static int is_id(JNIEnv *env, jstring id) {
    if (id == NULL) return 1;
    const char *s = (*env)->GetStringUTFChars(env, id, NULL);
    int same = strcmp(s, ID) == 0;
    (*env)->ReleaseStringUTFChars(env, id, s);
    return same;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPITextToSpeech_getVoiceIdEnumerationN(JNIEnv *env, jclass cls) {
    jobjectArray ids = (*env)->NewObjectArray(env, 1, (*env)->FindClass(env, "java/lang/String"), (*env)->NewStringUTF(env, ID));
    (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "enumRet", "([Ljava/lang/String;)V"), ids);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPITextToSpeech_createInstanceN(JNIEnv *env, jobject self, jstring id) {
    if (count >= MAX - 1 || !is_id(env, id)) return 0;
    voice *v = &voices[++count];
    v->volume = 100;
    pthread_mutex_init(&v->lock, NULL);
    pthread_cond_init(&v->more, NULL);
    return count;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPITextToSpeech_startN(JNIEnv *env, jobject self, jint p) {
    if (get(p)) get(p)->running = 1;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPITextToSpeech_stopN(JNIEnv *env, jobject self, jint p) {
    voice *v = get(p);
    if (v == NULL) return;
    pthread_mutex_lock(&v->lock);
    v->running = 0;
    pthread_cond_broadcast(&v->more);
    pthread_mutex_unlock(&v->lock);
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPITextToSpeech_eventLoopN(JNIEnv *env, jobject self, jint p) {
    voice *v = get(p);
    if (v == NULL) return JNI_FALSE;
    pthread_mutex_lock(&v->lock);
    if (v->head == v->tail && v->running) {
        struct timespec until;
        clock_gettime(CLOCK_REALTIME, &until);
        until.tv_nsec += 100000000;
        if (until.tv_nsec >= 1000000000) { until.tv_sec++; until.tv_nsec -= 1000000000; }
        pthread_cond_timedwait(&v->more, &v->lock, &until);
    }
    int got = v->head != v->tail;
    event e = v->q[v->head];
    if (got) v->head = (v->head + 1) % QUEUE;
    pthread_mutex_unlock(&v->lock);
    if (!got) return JNI_FALSE;
    jstring word = e.word ? (*env)->NewStringUTF(env, e.word) : NULL;
    free(e.word);
    jmethodID ret = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "eventProcRet", "(ILjava/lang/Object;)V");
    (*env)->CallVoidMethod(env, self, ret, e.id, word);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPITextToSpeech_setVolumeN(JNIEnv *env, jobject self, jint p, jshort volume) {
    if (get(p) == NULL) return JNI_FALSE;
    get(p)->volume = volume;
    return JNI_TRUE;
}

JNIEXPORT jshort JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPITextToSpeech_getVolumeN(JNIEnv *env, jobject self, jint p) {
    return get(p) ? get(p)->volume : -1;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPITextToSpeech_setRateN(JNIEnv *env, jobject self, jint p, jlong rate) {
    if (get(p) == NULL) return JNI_FALSE;
    get(p)->rate = rate;
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPITextToSpeech_getRateN(JNIEnv *env, jobject self, jint p) {
    return get(p) ? get(p)->rate : -100;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPITextToSpeech_setVoiceIdN(JNIEnv *env, jobject self, jint p, jstring id) {
    return get(p) != NULL && id != NULL && is_id(env, id);
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPITextToSpeech_getVoiceIdN(JNIEnv *env, jobject self, jint p) {
    if (get(p) == NULL) return JNI_FALSE;
    jmethodID ret = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "curVoiceIdRet", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, self, ret, (*env)->NewStringUTF(env, ID));
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPITextToSpeech_speakN(JNIEnv *env, jobject self, jint p, jstring jtext) {
    voice *v = get(p);
    if (v == NULL || jtext == NULL) return JNI_FALSE;
    const char *text = (*env)->GetStringUTFChars(env, jtext, NULL);
    char amplitude[24], speed[24];
    snprintf(amplitude, sizeof amplitude, "%d", v->volume);
    snprintf(speed, sizeof speed, "%ld", 175 + 15 * v->rate);
    char *argv[] = { "espeak-ng", "-a", amplitude, "-s", speed, "--", (char *)text, NULL };
    pid_t pid;
    if (posix_spawnp(&pid, "espeak-ng", NULL, NULL, argv, environ) == 0) {
        pthread_t t;
        v->child = pid;
        pthread_create(&t, NULL, reap, (void *)(long)pid);
        pthread_detach(t);
    } else {
        printf("TTS: %s\n", text);
        fflush(stdout);
    }
    pthread_mutex_lock(&v->lock);
    push(v, START_INPUT_STREAM, NULL, 0);
    for (const char *w = text; *w;) {
        int len = (int)strcspn(w, " \t\r\n");
        if (len > 0) push(v, WORD_BOUNDARY, w, len);
        w += len;
        w += strspn(w, " \t\r\n");
    }
    push(v, END_INPUT_STREAM, NULL, 0);
    pthread_cond_broadcast(&v->more);
    pthread_mutex_unlock(&v->lock);
    (*env)->ReleaseStringUTFChars(env, jtext, text);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPITextToSpeech_becomeSilentN(JNIEnv *env, jobject self, jint p) {
    voice *v = get(p);
    if (v == NULL) return JNI_FALSE;
    if (v->child > 0) kill(v->child, SIGTERM);
    v->child = 0;
    return JNI_TRUE;
}
