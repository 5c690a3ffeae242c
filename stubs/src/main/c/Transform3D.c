/* Stand-in for the VHT "Transform3D" library (VhtTransform3D): a 4x4 transform of the stand-in hand
 * model (HumanHand.c), read as translation, rotation quaternion (x, y, z, w), matrix or rows. */
#include <math.h>
#include "vht.h"

static void put(JNIEnv *env, jdoubleArray a, const double *v, int n) {
    int len = (*env)->GetArrayLength(env, a);
    (*env)->SetDoubleArrayRegion(env, a, 0, len < n ? len : n, v);
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtTransform3D_NcreateInstance(JNIEnv *env, jobject self) {
    return vht_new(VHT_XFORM);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtTransform3D_NgetTranslation(JNIEnv *env, jobject self, jdoubleArray a, jint p) {
    double *m = vht_get(p)->m, t[3] = { m[3], m[7], m[11] };
    put(env, a, t, 3);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtTransform3D_NgetRotation(JNIEnv *env, jobject self, jdoubleArray a, jint p) {
    double *m = vht_get(p)->m, q[4];
    double w = sqrt(fmax(0, 1 + m[0] + m[5] + m[10])) / 2;
    q[0] = copysign(sqrt(fmax(0, 1 + m[0] - m[5] - m[10])) / 2, m[9] - m[6]);
    q[1] = copysign(sqrt(fmax(0, 1 - m[0] + m[5] - m[10])) / 2, m[2] - m[8]);
    q[2] = copysign(sqrt(fmax(0, 1 - m[0] - m[5] + m[10])) / 2, m[4] - m[1]);
    q[3] = w;
    put(env, a, q, 4);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtTransform3D_NgetTransform(JNIEnv *env, jobject self, jdoubleArray a, jint p) {
    put(env, a, vht_get(p)->m, 16);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtTransform3D_NgetMatrixRow(JNIEnv *env, jobject self, jint row, jdoubleArray a, jint p) {
    if (row >= 0 && row < 4) put(env, a, vht_get(p)->m + 4 * row, 4);
}
