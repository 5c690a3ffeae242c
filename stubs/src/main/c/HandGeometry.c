/* Stand-in for the VHT "HandGeometry" library (VhtHandGeometry): the visual geometry of the
 * stand-in hand model (HumanHand.c), which gives the palm's transform node. */
#include "vht.h"

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtHandGeometry_NcreateInstance(JNIEnv *env, jobject self) {
    int h = vht_new(VHT_GEOMETRY), palm = vht_new(VHT_VRXFORM);
    vht_get(palm)->ref[0] = vht_new(VHT_XFORM);
    vht_get(h)->ref[0] = palm;
    return h;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtHandGeometry_NgetPalm(JNIEnv *env, jobject self, jint p) {
    return vht_get(p)->ref[0];
}
