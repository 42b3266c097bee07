/*
 * dslrcamera.c - source of the app's JNI library "DSLRCamera" (libDSLRCamera.so).
 *
 * SplashActivity loads this library and calls its native stringFromJNI() to get the base URL
 * of the config server. The URL is not compiled in: it is read at call time from the
 * environment variable DSLRCAMERA_CONFIG_URL (for example "http://localhost:8765/" when the
 * local stand-in in stubs/server is running). When the variable is unset, an empty string is
 * returned.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_com_Fenrario_group_DSLRCamera_SplashActivity_stringFromJNI(JNIEnv *env, jobject thiz)
{
    (void) thiz;
    const char *url = getenv("DSLRCAMERA_CONFIG_URL");
    return (*env)->NewStringUTF(env, url != NULL ? url : "");
}
