/* Stand-in for the SensAble PHANToM haptic arm library (libphantom). While started, the stylus
 * tip (mm) follows the system property phantom.position ("x,y,z") or else circles slowly (10 s
 * period); gimbal angles (rad) follow phantom.gimbal or else sway slowly; the stylus switch is on
 * when phantom.switch is "on". The force last set (N) is kept and read back; no motors are driven. */
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <jni.h>

#define MAX 16
typedef struct { int started; double t0, stopped, force[3]; } arm;
static arm arms[MAX];
static int count = 0;

static double now(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

static arm *get(int p) { return p > 0 && p <= count ? &arms[p] : NULL; }

static double elapsed(arm *a) { return a->started ? now() - a->t0 : a->stopped; }

static int prop(JNIEnv *env, const char *key, double *out, int n) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID m = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (jstring)(*env)->CallStaticObjectMethod(env, sys, m, (*env)->NewStringUTF(env, key));
    if (v == NULL) return 0;
    const char *s = (*env)->GetStringUTFChars(env, v, NULL);
    int k = 0;
    if (n == 0) k = strcmp(s, "on") == 0;
    else k = sscanf(s, "%lf,%lf,%lf", &out[0], &out[1], &out[2]) == 3;
    (*env)->ReleaseStringUTFChars(env, v, s);
    return k;
}

static void put(JNIEnv *env, jdoubleArray a, const double *v) {
    int len = (*env)->GetArrayLength(env, a);
    (*env)->SetDoubleArrayRegion(env, a, 0, len < 3 ? len : 3, v);
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_phantom_PHANToM_createInstanceN(JNIEnv *env, jobject self, jstring cnf) {
    if (count >= MAX - 1) return 0;
    const char *s = (*env)->GetStringUTFChars(env, cnf, NULL);
    printf("PHANToM stand-in: configuration \"%s\"\n", s);
    fflush(stdout);
    (*env)->ReleaseStringUTFChars(env, cnf, s);
    return ++count;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_phantom_PHANToM_startN(JNIEnv *env, jobject self, jint p) {
    arm *a = get(p);
    if (a && !a->started) { a->t0 = now() - a->stopped; a->started = 1; }
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_phantom_PHANToM_stopN(JNIEnv *env, jobject self, jint p) {
    arm *a = get(p);
    if (a && a->started) { a->stopped = now() - a->t0; a->started = 0; memset(a->force, 0, sizeof a->force); }
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_phantom_PHANToM_setForceN(JNIEnv *env, jobject self, jint p, jdoubleArray f) {
    arm *a = get(p);
    if (a) (*env)->GetDoubleArrayRegion(env, f, 0, 3, a->force);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_phantom_PHANToM_getForceN(JNIEnv *env, jobject self, jint p, jdoubleArray f) {
    arm *a = get(p);
    if (a) put(env, f, a->force);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_phantom_PHANToM_getPositionN(JNIEnv *env, jobject self, jint p, jdoubleArray pos) {
    arm *a = get(p);
    double v[3], t;
    if (a == NULL) return;
    if (!prop(env, "phantom.position", v, 3)) {
        t = 2 * M_PI * elapsed(a) / 10;
        v[0] = round(50 * cos(t)); v[1] = round(50 * sin(t)); v[2] = 0;
    }
    put(env, pos, v);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_phantom_PHANToM_getGimbalAnglesN(JNIEnv *env, jobject self, jint p, jdoubleArray ang) {
    arm *a = get(p);
    double v[3], t;
    if (a == NULL) return;
    if (!prop(env, "phantom.gimbal", v, 3)) {
        t = 2 * M_PI * elapsed(a) / 10;
        v[0] = round(100 * 0.3 * sin(t)) / 100; v[1] = round(100 * 0.2 * cos(t)) / 100; v[2] = 0;
    }
    put(env, ang, v);
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_phantom_PHANToM_getStylusSwitchN(JNIEnv *env, jobject self, jint p) {
    return prop(env, "phantom.switch", NULL, 0);
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_phantom_PHANToM_getStylusPresenceN(JNIEnv *env, jobject self, jint p) {
    return get(p) != NULL;
}
