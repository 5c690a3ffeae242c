/* Stand-in for the DirectInput HID library (DIHID). It reads a Linux joystick device (system
 * property dihid.device, default /dev/input/js0: axes 0-5 -> stick, 6-7 -> sliders, buttons) and,
 * when there is none, is a stand-in controller whose stick circles slowly (radius 500, 8 s period)
 * and whose button 0 is held for 2 s of every 4 s, sampled every 100 ms. Buttons report 0x80 when
 * pressed and 0x40 when changed since the last reading. Forces set are kept (the stand-in
 * controller takes them; a joystick device has no force feedback here). */
#include <fcntl.h>
#include <linux/joystick.h>
#include <math.h>
#include <poll.h>
#include <stdio.h>
#include <string.h>
#include <sys/ioctl.h>
#include <time.h>
#include <unistd.h>
#include <jni.h>

static int fd = -1, debug = 0, axes[8], pressed[32], last[32], force[3];
static long interval = 1000;
static char name[128];

static double now(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

static void put(JNIEnv *env, jintArray a, const int *v, int n) {
    int len = (*env)->GetArrayLength(env, a);
    (*env)->SetIntArrayRegion(env, a, 0, len < n ? len : n, v);
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_directInput_DIHID_initializeNative(JNIEnv *env, jobject self,
        jint window, jint hInst, jint type, jboolean ff, jboolean dbg) {
    char path[256] = "/dev/input/js0";
    if (window == 0) return JNI_FALSE;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID m = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (jstring)(*env)->CallStaticObjectMethod(env, sys, m, (*env)->NewStringUTF(env, "dihid.device"));
    if (v != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, v, NULL);
        snprintf(path, sizeof path, "%s", s);
        (*env)->ReleaseStringUTFChars(env, v, s);
    }
    debug = dbg;
    memset(axes, 0, sizeof axes);
    memset(last, 0, sizeof last);
    fd = open(path, O_RDONLY | O_NONBLOCK);
    if (fd >= 0) {
        if (ff) { close(fd); fd = -1; return JNI_FALSE; }
        if (ioctl(fd, JSIOCGNAME(sizeof name), name) < 0) snprintf(name, sizeof name, "%s", path);
    } else {
        snprintf(name, sizeof name, type == 2 ? "Stand-in pointer" : "Stand-in game controller");
    }
    if (debug) printf("DIHID stand-in: %s\n", name);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_directInput_DIHID_terminateNative(JNIEnv *env, jobject self) {
    if (fd >= 0) close(fd);
    fd = -1;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_directInput_DIHID_waitAndGetStateNative(JNIEnv *env, jobject self,
        jintArray stick, jintArray slider, jintArray pov, jintArray button) {
    int btn[32], centre = -1;
    if (fd >= 0) {
        struct pollfd pfd = { fd, POLLIN, 0 };
        struct js_event e;
        poll(&pfd, 1, (int)interval);
        while (read(fd, &e, sizeof e) == sizeof e) {
            int type = e.type & ~JS_EVENT_INIT;
            if (type == JS_EVENT_AXIS && e.number < 8) axes[e.number] = e.value;
            if (type == JS_EVENT_BUTTON && e.number < 32) pressed[e.number] = e.value != 0;
        }
    } else {
        usleep((interval < 100 ? interval : 100) * 1000);
        double t = now(), a = 2 * M_PI * t / 8;
        axes[0] = (int)lround(500 * cos(a));
        axes[1] = (int)lround(500 * sin(a));
        pressed[0] = fmod(t, 4) >= 2;
    }
    for (int i = 0; i < 32; i++) {
        btn[i] = (pressed[i] ? 0x80 : 0) | (pressed[i] != last[i] ? 0x40 : 0);
        last[i] = pressed[i];
    }
    put(env, stick, axes, 6);
    put(env, slider, axes + 6, 2);
    put(env, pov, &centre, 1);
    put(env, button, btn, 32);
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_directInput_DIHID_isForceFeedbackAvailableNative(JNIEnv *env, jobject self) {
    return fd < 0;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_directInput_DIHID_setForceNative(JNIEnv *env, jobject self, jintArray f) {
    int n = (*env)->GetArrayLength(env, f);
    (*env)->GetIntArrayRegion(env, f, 0, n < 3 ? n : 3, force);
    if (debug) printf("DIHID stand-in: force (%d,%d,%d)\n", force[0], force[1], force[2]);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_directInput_DIHID_setPollingIntervalNative(JNIEnv *env, jobject self, jlong i) {
    interval = i > 0 ? i : 1;
}

JNIEXPORT jstring JNICALL Java_org_sytevan_deviceIO_directInput_DIHID_getDeviceInstanceNameNative(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, name);
}

JNIEXPORT jstring JNICALL Java_org_sytevan_deviceIO_directInput_DIHID_getDeviceProductNameNative(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, name);
}
