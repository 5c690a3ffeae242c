/* Stand-in for the VHT "HumanFinger" library (VhtHumanFinger): a finger of the stand-in hand model
 * (HumanHand.c) with its three phalanxes (metacarpal, proximal, distal). */
#include "vht.h"

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtHumanFinger_NcreateInstance(JNIEnv *env, jobject self) {
    int h = vht_new(VHT_FINGER);
    for (int j = 0; j < 3; j++) {
        int ph = vht_new(VHT_PHALANX);
        vht_get(ph)->index = j;
        vht_get(ph)->ref[0] = vht_new(VHT_XFORM);
        vht_get(h)->ref[j] = ph;
    }
    return h;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtHumanFinger_NgetPhalanx(JNIEnv *env, jobject self, jint type, jint p) {
    return type >= 0 && type < 3 ? vht_get(p)->ref[type] : 0;
}
