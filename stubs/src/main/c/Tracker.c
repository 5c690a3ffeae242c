/* Stand-in for the VHT "Tracker" library (VhtTracker, a Polhemus Fastrak): receivers whose poses
 * come from the tracker model in Device.c; logical device i is receiver i. */
#include <stdlib.h>
#include "vht.h"

static void copy(JNIEnv *env, jdoubleArray a, const double *v, int n) {
    if (a == NULL) return;
    int len = (*env)->GetArrayLength(env, a);
    (*env)->SetDoubleArrayRegion(env, a, 0, len < n ? len : n, v);
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_DoF6_fastrak_VhtTracker_NcreateInstance(JNIEnv *env, jobject self, jint conn) {
    char buf[16];
    const char *n = vht_prop(env, "vht.tracker.receivers", buf, sizeof buf);
    int h = vht_new(VHT_TRACKER);
    vht_obj *o = vht_get(h);
    o->type = 0x2002;
    o->conn = conn;
    o->status = conn != 0;
    o->receivers = n ? atoi(n) : 1;
    if (o->receivers < 0 || o->receivers > VHT_RECEIVERS) o->receivers = 1;
    for (int r = 0; r < o->receivers; r++) {
        int rh = vht_new(VHT_RECEIVER);
        vht_get(rh)->ref[0] = h;
        vht_get(rh)->index = r;
        vht_get(rh)->status = o->status;
        o->ref[r] = rh;
    }
    vht_update(env, h);
    return h;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_DoF6_fastrak_VhtTracker_NgetType(JNIEnv *env, jobject self, jint p) {
    return vht_get(p)->type;
}

JNIEXPORT jdouble JNICALL Java_org_sytevan_deviceIO_DoF6_fastrak_VhtTracker_NgetRawData(JNIEnv *env, jobject self, jint i, jint p) {
    return i >= 0 && i < 6 * VHT_RECEIVERS ? vht_get(p)->pose[i / 6][i % 6] : 0;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_DoF6_fastrak_VhtTracker_NgetRawDatas(JNIEnv *env, jobject self, jdoubleArray a, jint p) {
    copy(env, a, &vht_get(p)->pose[0][0], 6 * vht_get(p)->receivers);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_DoF6_fastrak_VhtTracker_NgetSensorArray(JNIEnv *env, jobject self, jint r, jdoubleArray a, jint p) {
    if (r >= 0 && r < vht_get(p)->receivers) copy(env, a, vht_get(p)->pose[r], 6);
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_DoF6_fastrak_VhtTracker_NgetLogicalDevice(JNIEnv *env, jobject self, jint i, jint p) {
    vht_obj *o = vht_get(p);
    return o->kind == VHT_TRACKER && i >= 0 && i < o->receivers ? o->ref[i] : 0;
}
