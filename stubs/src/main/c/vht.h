/* Stand-in for the Immersion Virtual Hand Toolkit (VHT) native libraries: the shared object table
 * and device models of libDevice.so, which every other VHT stand-in library links to. The Java
 * wrappers keep an int handle ("ptr") per native object; here it is an index into one table. */
#ifndef VHT_STANDIN_H
#define VHT_STANDIN_H
#include <jni.h>

enum { VHT_CONN = 1, VHT_GLOVE, VHT_TRACKER, VHT_RECEIVER, VHT_GRASP, VHT_HAND, VHT_GEOMETRY,
       VHT_VRXFORM, VHT_FINGER, VHT_PHALANX, VHT_XFORM };

#define VHT_SENSORS 22   /* CyberGlove: finger*4 + joint for fingers 0..4 (joint 3 = abduct), palm 20, 21 */
#define VHT_RECEIVERS 4

typedef struct {
    int kind, type, status, conn;
    char entry[5][128];                         /* VHT_CONN: class, host, port, device, rate */
    double raw[VHT_SENSORS], gain[VHT_SENSORS], offset[VHT_SENSORS], angle[VHT_SENSORS];
    int receivers;                              /* VHT_TRACKER: receiver count, pose per receiver */
    double pose[VHT_RECEIVERS][6];
    int ref[24];                                /* related handles (owner, parts) */
    int index;                                  /* receiver / finger / phalanx number */
    double m[16];                               /* VHT_XFORM: row-major 4x4 */
    double force[6];                            /* VHT_GRASP / CyberTouch: last output */
    int mode;
} vht_obj;

int vht_new(int kind);
vht_obj *vht_get(int handle);
void vht_update(JNIEnv *env, int handle);
int vht_sensor(int finger, int joint);          /* -1 when the glove has no such sensor */
const char *vht_prop(JNIEnv *env, const char *key, char *buf, int len);
#endif
