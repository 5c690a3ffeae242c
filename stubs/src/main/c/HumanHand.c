/* Stand-in for the VHT "HumanHand" library (VhtHumanHand): a hand model driven by a stand-in glove
 * and tracker (Device.c). update() reads both devices and computes, by plain forward kinematics,
 * the palm transform (tracker receiver 0 pose) and one transform per phalanx (each joint flexes
 * about its x axis by the glove angle; the thumb is turned by its abduction angle). Lengths in cm. */
#include <math.h>
#include <string.h>
#include "vht.h"

static const double base[5][2] = { { -2.5, 2 }, { -2, 9 }, { 0, 9.5 }, { 2, 9 }, { 4, 8 } };
static const double length[5][3] = { { 4, 3.2, 2.8 }, { 4.5, 2.5, 2 }, { 5, 3, 2.2 }, { 4.6, 2.8, 2.1 }, { 3.6, 2.2, 1.9 } };

static int xform(void) { return vht_new(VHT_XFORM); }

static int create(int glove, int tracker, int grasp, int type) {
    int h = vht_new(VHT_HAND);
    int geom = vht_new(VHT_GEOMETRY), palm = vht_new(VHT_VRXFORM);
    vht_get(palm)->ref[0] = xform();
    vht_get(geom)->ref[0] = palm;
    vht_obj *o = vht_get(h);
    o->ref[0] = glove;
    o->ref[1] = tracker;
    o->ref[2] = grasp;
    o->ref[8] = geom;
    o->type = type;
    for (int f = 0; f < 5; f++) {
        int fh = vht_new(VHT_FINGER);
        vht_get(fh)->index = f;
        for (int j = 0; j < 3; j++) {
            int ph = vht_new(VHT_PHALANX);
            vht_get(ph)->index = j;
            vht_get(ph)->ref[0] = xform();
            vht_get(fh)->ref[j] = ph;
        }
        o->ref[3 + f] = fh;
    }
    return h;
}

static void mul(double *a, const double *b) { /* a = a * b */
    double r[16];
    for (int i = 0; i < 4; i++)
        for (int j = 0; j < 4; j++)
            r[i * 4 + j] = a[i * 4] * b[j] + a[i * 4 + 1] * b[4 + j] + a[i * 4 + 2] * b[8 + j] + a[i * 4 + 3] * b[12 + j];
    memcpy(a, r, sizeof r);
}

static void ident(double *m) { memset(m, 0, 16 * sizeof *m); m[0] = m[5] = m[10] = m[15] = 1; }

static void rot(double *a, int axis, double angle) {
    double m[16], c = cos(angle), s = sin(angle);
    int p = (axis + 1) % 3, q = (axis + 2) % 3;
    ident(m);
    m[p * 4 + p] = c; m[p * 4 + q] = -s;
    m[q * 4 + p] = s; m[q * 4 + q] = c;
    mul(a, m);
}

static void move(double *a, double x, double y, double z) {
    double m[16];
    ident(m);
    m[3] = x; m[7] = y; m[11] = z;
    mul(a, m);
}

static double angle(int glove, int f, int j) {
    int i = vht_sensor(f, j);
    return glove && i >= 0 ? vht_get(glove)->angle[i] : 0;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtHumanHand_NcreateInstance__(JNIEnv *env, jobject self) {
    return create(0, 0, 0, 0);
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtHumanHand_NcreateInstance__III(JNIEnv *env, jobject self, jint glove, jint tracker, jint type) {
    return create(glove, tracker, 0, type);
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtHumanHand_NcreateInstance__IIII(JNIEnv *env, jobject self, jint glove, jint tracker, jint grasp, jint type) {
    return create(glove, tracker, grasp, type);
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtHumanHand_NgetVisualGeometry(JNIEnv *env, jobject self, jint p) {
    return vht_get(p)->ref[8];
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtHumanHand_NgetFinger(JNIEnv *env, jobject self, jint f, jint p) {
    return f >= 0 && f < 5 ? vht_get(p)->ref[3 + f] : 0;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_hand_humanhand_VhtHumanHand_Nupdate(JNIEnv *env, jobject self, jint p) {
    vht_obj *o = vht_get(p);
    int glove = o->ref[0], tracker = o->ref[1];
    double side = o->type == 1 ? -1 : 1, palm[16], f[16];
    if (glove) vht_update(env, glove);
    if (tracker) vht_update(env, tracker);
    const double *pose = vht_get(tracker)->pose[0];
    ident(palm);
    move(palm, pose[0], pose[1], pose[2]);
    rot(palm, 2, pose[5]);
    rot(palm, 1, pose[4]);
    rot(palm, 0, pose[3]);
    memcpy(vht_get(vht_get(vht_get(o->ref[8])->ref[0])->ref[0])->m, palm, sizeof palm);
    for (int i = 0; i < 5; i++) {
        memcpy(f, palm, sizeof f);
        move(f, side * base[i][0], base[i][1], 0);
        if (i == 0) rot(f, 2, side * (0.6 + angle(glove, 0, 3)));
        vht_obj *finger = vht_get(o->ref[3 + i]);
        for (int j = 0; j < 3; j++) {
            rot(f, 0, angle(glove, i, j));
            memcpy(vht_get(vht_get(finger->ref[j])->ref[0])->m, f, sizeof f);
            move(f, 0, length[i][j], 0);
        }
    }
}
