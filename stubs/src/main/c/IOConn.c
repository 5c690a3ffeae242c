/* Stand-in for the VHT "IOConn" library (VhtIOConn): a connection record (device class, Device
 * Manager host and port, serial device, baud rate) kept in the VHT stand-in object table. No
 * Device Manager is contacted: the stand-in devices live in this process. */
#include <stdio.h>
#include "vht.h"

static void set(vht_obj *o, int field, JNIEnv *env, jstring v) {
    if (field < 0 || field > 4) return;
    if (v == NULL) { o->entry[field][0] = 0; return; }
    const char *s = (*env)->GetStringUTFChars(env, v, NULL);
    snprintf(o->entry[field], sizeof o->entry[field], "%s", s);
    (*env)->ReleaseStringUTFChars(env, v, s);
}

JNIEXPORT jstring JNICALL Java_org_sytevan_deviceIO_VHT_VhtIOConn_NgetEntry(JNIEnv *env, jobject self, jint field, jint p) {
    if (field < 0 || field > 4 || vht_get(p)->kind != VHT_CONN) return NULL;
    return (*env)->NewStringUTF(env, vht_get(p)->entry[field]);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_VHT_VhtIOConn_NsetEntry(JNIEnv *env, jobject self, jint field, jstring v, jint p) {
    if (vht_get(p)->kind == VHT_CONN) set(vht_get(p), field, env, v);
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_VHT_VhtIOConn_NgetDefault(JNIEnv *env, jclass cls, jint which) {
    static const char *dev[3][2] = { { "cyberglove", "COM1" }, { "tracker", "COM2" }, { "cybergrasp", "COM3" } };
    if (which < 0 || which > 2) return 0;
    int h = vht_new(VHT_CONN);
    vht_obj *o = vht_get(h);
    snprintf(o->entry[0], 128, "%s", dev[which][0]);
    snprintf(o->entry[1], 128, "localhost");
    snprintf(o->entry[2], 128, "12345");
    snprintf(o->entry[3], 128, "%s", dev[which][1]);
    snprintf(o->entry[4], 128, "115200");
    return h;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_VHT_VhtIOConn_NcreateInstance(JNIEnv *env, jobject self,
        jstring devClass, jstring host, jstring port, jstring device, jstring rate) {
    int h = vht_new(VHT_CONN);
    vht_obj *o = vht_get(h);
    set(o, 0, env, devClass);
    set(o, 1, env, host);
    set(o, 2, env, port);
    set(o, 3, env, device);
    set(o, 4, env, rate);
    return h;
}
