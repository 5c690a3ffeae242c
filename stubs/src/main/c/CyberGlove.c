/* Stand-in for the VHT "CyberGlove" library (VhtCyberGlove): a 22-sensor glove (model in
 * Device.c) with per-sensor gain and offset; the wrist switch reads the system property
 * vht.glove.switch (default on). */
#include <string.h>
#include "vht.h"

static int glove_new(JNIEnv *env, jint conn, int type) {
    int h = vht_new(VHT_GLOVE);
    vht_obj *o = vht_get(h);
    o->type = type;
    o->conn = conn;
    o->status = conn != 0;
    vht_update(env, h);
    return h;
}

static void copy(JNIEnv *env, jdoubleArray a, const double *v, int n) {
    if (a == NULL) return;
    int len = (*env)->GetArrayLength(env, a);
    (*env)->SetDoubleArrayRegion(env, a, 0, len < n ? len : n, v);
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_cyberglove_VhtCyberGlove_NcreateInstance(JNIEnv *env, jobject self, jint conn) {
    return glove_new(env, conn, 0x1001);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cyberglove_VhtCyberGlove_NgetDatas(JNIEnv *env, jobject self, jdoubleArray a, jint p) {
    copy(env, a, vht_get(p)->angle, VHT_SENSORS);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cyberglove_VhtCyberGlove_NgetRawDatas(JNIEnv *env, jobject self, jdoubleArray a, jint p) {
    copy(env, a, vht_get(p)->raw, VHT_SENSORS);
}

JNIEXPORT jdouble JNICALL Java_org_sytevan_deviceIO_hand_cyberglove_VhtCyberGlove_NgetRawData(JNIEnv *env, jobject self, jint i, jint p) {
    return i >= 0 && i < VHT_SENSORS ? vht_get(p)->raw[i] : 0;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_hand_cyberglove_VhtCyberGlove_NgetSwitchStatus(JNIEnv *env, jobject self, jint p) {
    char buf[16];
    const char *s = vht_prop(env, "vht.glove.switch", buf, sizeof buf);
    return s == NULL || strcmp(s, "off") != 0;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cyberglove_VhtCyberGlove_NsetSensorGain(JNIEnv *env, jobject self, jint finger, jint joint, jdouble gain, jint p) {
    int i = vht_sensor(finger, joint);
    if (i >= 0) vht_get(p)->gain[i] = gain;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cyberglove_VhtCyberGlove_NsetSensorOffset(JNIEnv *env, jobject self, jint finger, jint joint, jint offset, jint p) {
    int i = vht_sensor(finger, joint);
    if (i >= 0) vht_get(p)->offset[i] = offset;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cyberglove_VhtCyberGlove_NgetSensorArray(JNIEnv *env, jobject self, jdoubleArray a, jint p) {
    copy(env, a, vht_get(p)->angle, VHT_SENSORS);
}
