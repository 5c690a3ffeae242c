/* Stand-in for the Nitta pressure-sheet driver library (libNittaSensor). The "device node" given
 * to open() is a text file holding one pressure value per sensor point, in sensor-point order;
 * it is read again at every sample, so editing it moves the load. Weight is the sum of all points;
 * the centre of gravity is the pressure-weighted mean of the (column, row) places of the points
 * in the sensor map. A node that cannot be read fails to open, as a missing device does. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jni.h>

#define MAX 64
typedef struct { int rows, cols, open, sampling; int map[256][256]; char dev[512]; } sheet;
static sheet *sheets[MAX];
static int count = 0;

static sheet *get(int p) { return p > 0 && p <= count ? sheets[p] : NULL; }

static void result(JNIEnv *env, jobject self, int ok) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "result", "I");
    (*env)->SetIntField(env, self, f, ok ? 0 : -1);
}

/* reads the frame and gives weight and centre of gravity; 0 if the node cannot be read */
static int sample(sheet *s, long *weight, int *xy) {
    FILE *in = fopen(s->dev, "r");
    if (in == NULL) return 0;
    int n = s->rows * s->cols;
    long *v = calloc(n, sizeof *v);
    for (int i = 0; i < n && fscanf(in, "%ld", &v[i]) == 1; i++);
    fclose(in);
    long w = 0, sx = 0, sy = 0;
    for (int r = 0; r < s->rows; r++)
        for (int c = 0; c < s->cols; c++) {
            int k = s->map[r][c];
            long pr = k >= 0 && k < n ? v[k] : 0;
            w += pr; sx += pr * c; sy += pr * r;
        }
    free(v);
    *weight = w;
    xy[0] = w ? (int)(sx / w) : 0;
    xy[1] = w ? (int)(sy / w) : 0;
    return 1;
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_nittaSensor_NittaSensor_createInstanceN(JNIEnv *env, jobject self, jint rows, jint cols) {
    if (count >= MAX - 1 || rows < 0 || rows > 256 || cols < 0 || cols > 256) return 0;
    sheet *s = calloc(1, sizeof *s);
    s->rows = rows;
    s->cols = cols;
    memset(s->map, -1, sizeof s->map);
    sheets[++count] = s;
    return count;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_nittaSensor_NittaSensor_setMapN(JNIEnv *env, jobject self, jint p, jint r, jint c, jint v) {
    sheet *s = get(p);
    if (s && r >= 0 && r < s->rows && c >= 0 && c < s->cols) s->map[r][c] = v;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_nittaSensor_NittaSensor_openN(JNIEnv *env, jobject self, jint p, jstring dev) {
    sheet *s = get(p);
    FILE *in = NULL;
    if (s && dev) {
        const char *d = (*env)->GetStringUTFChars(env, dev, NULL);
        snprintf(s->dev, sizeof s->dev, "%s", d);
        (*env)->ReleaseStringUTFChars(env, dev, d);
        in = fopen(s->dev, "r");
    }
    if (in) fclose(in);
    if (s) s->open = in != NULL;
    result(env, self, in != NULL);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_nittaSensor_NittaSensor_closeN(JNIEnv *env, jobject self, jint p) {
    sheet *s = get(p);
    if (s) s->open = s->sampling = 0;
    result(env, self, s != NULL);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_nittaSensor_NittaSensor_startSamplingN(JNIEnv *env, jobject self, jint p) {
    sheet *s = get(p);
    if (s && s->open) s->sampling = 1;
    result(env, self, s && s->open);
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_nittaSensor_NittaSensor_stopSamplingN(JNIEnv *env, jobject self, jint p) {
    sheet *s = get(p);
    if (s) s->sampling = 0;
    result(env, self, s && s->open);
}

JNIEXPORT jlong JNICALL Java_org_sytevan_deviceIO_nittaSensor_NittaSensor_getVersionN(JNIEnv *env, jobject self, jint p) {
    result(env, self, get(p) && get(p)->open);
    return 0x0100;
}

JNIEXPORT jlong JNICALL Java_org_sytevan_deviceIO_nittaSensor_NittaSensor_getSamplingStatusN(JNIEnv *env, jobject self, jint p) {
    sheet *s = get(p);
    result(env, self, s && s->open);
    return s ? s->sampling : 0;
}

JNIEXPORT void JNICALL Java_org_sytevan_deviceIO_nittaSensor_NittaSensor_getCenterOfGravityN(JNIEnv *env, jobject self, jint p, jintArray xy) {
    long w;
    int v[2];
    sheet *s = get(p);
    int ok = s && s->sampling && sample(s, &w, v);
    if (ok) (*env)->SetIntArrayRegion(env, xy, 0, 2, v);
    result(env, self, ok);
}

JNIEXPORT jint JNICALL Java_org_sytevan_deviceIO_nittaSensor_NittaSensor_getWeightN(JNIEnv *env, jobject self, jint p) {
    long w = 0;
    int v[2];
    sheet *s = get(p);
    int ok = s && s->sampling && sample(s, &w, v);
    result(env, self, ok);
    return (jint)w;
}
