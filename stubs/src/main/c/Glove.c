/* Stand-in for the VHT "Glove" library (VhtGlove): joint angles of the stand-in glove modelled in
 * Device.c, addressed by finger and joint (GHM indices). */
#include "vht.h"

JNIEXPORT jdouble JNICALL Java_org_sytevan_deviceIO_VHT_VhtGlove_NgetAngle(JNIEnv *env, jobject self, jint finger, jint joint, jint p) {
    int i = vht_sensor(finger, joint);
    vht_obj *o = vht_get(p);
    return i < 0 || o->kind != VHT_GLOVE ? 0 : o->angle[i];
}
