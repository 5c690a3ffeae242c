/* Stand-in for the VHT "VrTransform" library (VhtVrTransform): a transform node of the stand-in
 * hand model (HumanHand.c) holding its current transform. */
#include "vht.h"

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtVrTransform_NcreateInstance(JNIEnv *env, jobject self) {
    int h = vht_new(VHT_VRXFORM);
    vht_get(h)->ref[0] = vht_new(VHT_XFORM);
    return h;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtVrTransform_NgetFastXform(JNIEnv *env, jobject self, jint p) {
    return vht_get(p)->ref[0];
}
