/* Stand-in for the VHT "CyberGrasp" library (VhtCyberGrasp): a force-feedback exoskeleton that
 * keeps the forces (0..1 per finger), effect flags and control mode it is given; the stand-in has
 * no actuators to drive. */
#include "vht.h"

static double clamp(double v) { return v < 0 ? 0 : v > 1 ? 1 : v; }

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_cybergrasp_VhtCyberGrasp_NcreateInstance(JNIEnv *env, jobject self, jint conn) {
    int h = vht_new(VHT_GRASP);
    vht_obj *o = vht_get(h);
    o->type = 0x1004;
    o->conn = conn;
    o->status = conn != 0;
    o->mode = 3; /* GR_CONTROL_IDLE */
    return h;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_cybergrasp_VhtCyberGrasp_NgetType(JNIEnv *env, jobject self, jint p) {
    return vht_get(p)->type;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cybergrasp_VhtCyberGrasp_NsetForce(JNIEnv *env, jobject self, jdoubleArray fd, jint p) {
    double v[5] = { 0 };
    int n = (*env)->GetArrayLength(env, fd);
    (*env)->GetDoubleArrayRegion(env, fd, 0, n < 5 ? n : 5, v);
    for (int i = 0; i < (n < 5 ? n : 5); i++) vht_get(p)->force[i] = clamp(v[i]);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cybergrasp_VhtCyberGrasp_NtriggerForceEffect(JNIEnv *env, jobject self, jint p) {
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cybergrasp_VhtCyberGrasp_NsetForceEffectActive__II(JNIEnv *env, jobject self, jint finger, jint p) {
    if (finger >= 0 && finger < 5) vht_get(p)->ref[finger] = 1;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cybergrasp_VhtCyberGrasp_NsetForceEffectActive__IZI(JNIEnv *env, jobject self, jint finger, jboolean act, jint p) {
    if (finger >= 0 && finger < 5) vht_get(p)->ref[finger] = act;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cybergrasp_VhtCyberGrasp_NsetForceEffectActiveAll__I(JNIEnv *env, jobject self, jint p) {
    for (int i = 0; i < 5; i++) vht_get(p)->ref[i] = 1;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cybergrasp_VhtCyberGrasp_NsetForceEffectActiveAll__ZI(JNIEnv *env, jobject self, jboolean act, jint p) {
    for (int i = 0; i < 5; i++) vht_get(p)->ref[i] = act;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cybergrasp_VhtCyberGrasp_NstartForceEffect(JNIEnv *env, jobject self, jint p) {
    vht_get(p)->index = 1;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_cybergrasp_VhtCyberGrasp_NstopForceEffect(JNIEnv *env, jobject self, jint p) {
    vht_get(p)->index = 0;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_hand_cybergrasp_VhtCyberGrasp_NsetMode(JNIEnv *env, jobject self, jint mode, jint p) {
    if (mode < 1 || mode > 5 || vht_get(p)->kind != VHT_GRASP) return JNI_FALSE;
    vht_get(p)->mode = mode;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_cybergrasp_VhtCyberGrasp_NgetMode(JNIEnv *env, jobject self, jint p) {
    return vht_get(p)->mode;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_hand_cybergrasp_VhtCyberGrasp_Nrewind(JNIEnv *env, jobject self, jint p) {
    if (vht_get(p)->kind != VHT_GRASP) return JNI_FALSE;
    for (int i = 0; i < 5; i++) vht_get(p)->force[i] = 0;
    vht_get(p)->mode = 3;
    return JNI_TRUE;
}
