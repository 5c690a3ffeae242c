/* Stand-in for the VHT "CyberTouch" library (VhtCyberTouch): a stand-in glove (Device.c) with six
 * vibrotactile outputs whose amplitudes (0..1) are kept; the stand-in has no actuators to drive. */
#include "vht.h"

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_cybertouch_VhtCyberTouch_NcreateInstance(JNIEnv *env, jobject self, jint conn) {
    int h = vht_new(VHT_GLOVE);
    vht_obj *o = vht_get(h);
    o->type = 0x1002;
    o->conn = conn;
    o->status = conn != 0;
    vht_update(env, h);
    return h;
}

static double clamp(double v) { return v < 0 ? 0 : v > 1 ? 1 : v; }

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cybertouch_VhtCyberTouch_NsetVibrationAmplitude___3DI(JNIEnv *env, jobject self, jdoubleArray va, jint p) {
    double v[6] = { 0 };
    int n = (*env)->GetArrayLength(env, va);
    (*env)->GetDoubleArrayRegion(env, va, 0, n < 6 ? n : 6, v);
    for (int i = 0; i < (n < 6 ? n : 6); i++) vht_get(p)->force[i] = clamp(v[i]);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cybertouch_VhtCyberTouch_NsetVibrationAmplitude__IDI(JNIEnv *env, jobject self, jint finger, jdouble va, jint p) {
    if (finger >= 0 && finger < 6) vht_get(p)->force[finger] = clamp(va);
}
