/* Stand-in for the SAPI5 base library (sapiBase): COM set-up of Windows, of which there is nothing
 * to do here; it succeeds. */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPIBase_coInitializeN(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_org_sytevan_deviceIO_speech_SAPI5_SAPIBase_coUninitializeN(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}
