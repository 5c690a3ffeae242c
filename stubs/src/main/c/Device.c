/* Stand-in for the VHT "Device" library (VhtDevice): holds the table of every VHT stand-in object
 * and the models of the stand-in devices that the other VHT libraries share.
 * Glove: 22 sensors whose raw values (0..255) come from the system property vht.glove.raw
 * (comma-separated) or else move slowly (10 s period); angle = gain * (raw - offset).
 * Tracker: receivers (property vht.tracker.receivers, default 1) whose pose x,y,z (cm) and angles
 * (rad) come from vht.tracker.pose ("x,y,z,ax,ay,az") or else circle slowly (20 s period). */
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "vht.h"

#define VHT_MAX 4096
static vht_obj table[VHT_MAX];
static int used = 0;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

int vht_new(int kind) {
    pthread_mutex_lock(&lock);
    int h = used < VHT_MAX - 1 ? ++used : 0;
    pthread_mutex_unlock(&lock);
    if (h == 0) return 0;
    vht_obj *o = &table[h];
    memset(o, 0, sizeof *o);
    o->kind = kind;
    for (int i = 0; i < 16; i += 5) o->m[i] = 1.0;
    if (kind == VHT_GLOVE)
        for (int i = 0; i < VHT_SENSORS; i++) { o->gain[i] = 0.01; o->offset[i] = 64; }
    return h;
}

vht_obj *vht_get(int h) {
    static vht_obj none;
    if (h <= 0 || h > used) { memset(&none, 0, sizeof none); return &none; }
    return &table[h];
}

int vht_sensor(int finger, int joint) {
    if (finger >= 0 && finger < 5 && joint >= 0 && joint <= 3) return finger * 4 + joint;
    if (finger == 5 && joint >= 0 && joint <= 1) return 20 + joint;
    return -1;
}

const char *vht_prop(JNIEnv *env, const char *key, char *buf, int len) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (jstring)(*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, key));
    if (v == NULL) return NULL;
    const char *s = (*env)->GetStringUTFChars(env, v, NULL);
    snprintf(buf, len, "%s", s);
    (*env)->ReleaseStringUTFChars(env, v, s);
    return buf;
}

static double seconds(void) {
    static double start = -1;
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    double now = ts.tv_sec + ts.tv_nsec / 1e9;
    if (start < 0) start = now;
    return now - start;
}

static int numbers(const char *s, double *out, int max) {
    int n = 0;
    char *end;
    while (s && *s && n < max) {
        double d = strtod(s, &end);
        if (end == s) break;
        out[n++] = d;
        s = end;
        while (*s == ',' || *s == ' ') s++;
    }
    return n;
}

void vht_update(JNIEnv *env, int h) {
    vht_obj *o = vht_get(h);
    char buf[512];
    double t = seconds();
    if (o->kind == VHT_RECEIVER) {
        vht_update(env, o->ref[0]);
    } else if (o->kind == VHT_GLOVE) {
        int n = numbers(vht_prop(env, "vht.glove.raw", buf, sizeof buf), o->raw, VHT_SENSORS);
        for (int i = n ? VHT_SENSORS : 0; i < VHT_SENSORS; i++)
            o->raw[i] = floor(128 + 60 * sin(2 * M_PI * t / 10 + 0.3 * i));
        for (int i = 0; i < VHT_SENSORS; i++) o->angle[i] = o->gain[i] * (o->raw[i] - o->offset[i]);
    } else if (o->kind == VHT_TRACKER && o->conn != 0) {
        double p[6];
        int n = numbers(vht_prop(env, "vht.tracker.pose", buf, sizeof buf), p, 6);
        for (int r = 0; r < o->receivers; r++) {
            if (n == 6) {
                memcpy(o->pose[r], p, sizeof p);
            } else {
                double a = 2 * M_PI * t / 20;
                double q[6] = { 10 * cos(a), 10 * sin(a), 30, 0, 0, fmod(a, 2 * M_PI) };
                memcpy(o->pose[r], q, sizeof q);
            }
            o->pose[r][2] += 5 * r;
        }
    }
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_VHT_VhtDevice_Nconnect(JNIEnv *env, jobject self, jint p) {
    if (p == 0) return JNI_FALSE;
    vht_get(p)->status = 1;
    vht_update(env, p);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_VHT_VhtDevice_Ndisconnect(JNIEnv *env, jobject self, jint p) {
    if (p == 0) return JNI_FALSE;
    vht_get(p)->status = 0;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_VHT_VhtDevice_Nupdate(JNIEnv *env, jobject self, jint p) {
    vht_update(env, p);
}

JNIEXPORT jdouble JNICALL Java_org_sytevan_deviceIO_VHT_VhtDevice_NgetData(JNIEnv *env, jobject self, jint dim, jint p) {
    vht_obj *o = vht_get(p);
    if (o->kind == VHT_GLOVE) return dim >= 0 && dim < VHT_SENSORS ? o->angle[dim] : 0;
    if (o->kind == VHT_TRACKER) return dim >= 0 && dim < 6 * VHT_RECEIVERS ? o->pose[dim / 6][dim % 6] : 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_VHT_VhtDevice_NgetDimensionRange(JNIEnv *env, jobject self, jint p) {
    vht_obj *o = vht_get(p);
    return o->kind == VHT_GLOVE ? VHT_SENSORS : o->kind == VHT_TRACKER ? 6 * o->receivers : 0;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_VHT_VhtDevice_NgetConnectStatus(JNIEnv *env, jobject self, jint p) {
    return vht_get(p)->status;
}
