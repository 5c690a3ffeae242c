/* Stand-in for the VHT "6DofDevice" library (Vht6DofDevice): one receiver of the stand-in tracker
 * (Device.c), giving x, y, z and three angles. */
#include "vht.h"

static double *pose(int p) {
    vht_obj *r = vht_get(p);
    return vht_get(r->ref[0])->pose[r->index];
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_DoF6_fastrak_Vht6DofDevice_Nupdate(JNIEnv *env, jobject self, jint p) {
    vht_update(env, p);
}

JNIEXPORT jdouble JNICALL Java_org_sytevan_deviceIO_DoF6_fastrak_Vht6DofDevice_NgetRawData(JNIEnv *env, jobject self, jint i, jint p) {
    return i >= 0 && i < 6 ? pose(p)[i] : 0;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_DoF6_fastrak_Vht6DofDevice_NgetRawDatas(JNIEnv *env, jobject self, jdoubleArray a, jint p) {
    int len = (*env)->GetArrayLength(env, a);
    (*env)->SetDoubleArrayRegion(env, a, 0, len < 6 ? len : 6, pose(p));
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_DoF6_fastrak_Vht6DofDevice_NsetRawData(JNIEnv *env, jobject self, jint i, jdouble d, jint p) {
    if (i >= 0 && i < 6) pose(p)[i] = d;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_DoF6_fastrak_Vht6DofDevice_NgetSensorArray(JNIEnv *env, jobject self, jdoubleArray a, jint p) {
    Java_org_sytevan_deviceIO_DoF6_fastrak_Vht6DofDevice_NgetRawDatas(env, self, a, p);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_DoF6_fastrak_Vht6DofDevice_Nconnect(JNIEnv *env, jobject self, jint p) {
    vht_get(p)->status = 1;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_DoF6_fastrak_Vht6DofDevice_Ndisconnect(JNIEnv *env, jobject self, jint p) {
    vht_get(p)->status = 0;
}
