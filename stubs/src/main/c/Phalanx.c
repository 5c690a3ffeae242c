/* Stand-in for the VHT "Phalanx" library (VhtPhalanx): one phalanx of the stand-in hand model
 * (HumanHand.c) and its transform. */
#include "vht.h"

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtPhalanx_NcreateInstance(JNIEnv *env, jobject self) {
    int h = vht_new(VHT_PHALANX);
    vht_get(h)->ref[0] = vht_new(VHT_XFORM);
    return h;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtPhalanx_NgetTransform(JNIEnv *env, jobject self, jint p) {
    return vht_get(p)->ref[0];
}
