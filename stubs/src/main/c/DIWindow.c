/* Stand-in for the DirectInput window library (DIWindow): Windows needs a window whose message
 * loop serves DirectInput. Here the "window" is a handle and the dialog loop blocks until the
 * window is destroyed. */
#include <pthread.h>
#include <jni.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t closed = PTHREAD_COND_INITIALIZER;
static int window = 0, next = 0;

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_directInput_DIWindow_NcreateDIWindow(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    window = ++next;
    pthread_mutex_unlock(&lock);
    return window;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_directInput_DIWindow_NgetHInst(JNIEnv *env, jclass cls) {
    return 1;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_directInput_DIWindow_NdestroyDIWindow(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    int had = window != 0;
    window = 0;
    pthread_cond_broadcast(&closed);
    pthread_mutex_unlock(&lock);
    return had;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_directInput_DIWindow_NdialogLoop(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    while (window != 0) pthread_cond_wait(&closed, &lock);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_directInput_DIWindow_NLoadDIWinDll(JNIEnv *env, jclass cls) {
}
