#include <jni.h>

/* The text each screen's stringFromJNI returns; the main screen shows it in sample_text. */
static jstring hello(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "Hello from C++");
}

JNIEXPORT jstring JNICALL
Java_com_example_zcom_1abc_MainActivity_stringFromJNI(JNIEnv *env, jobject thiz) { return hello(env); }

JNIEXPORT jstring JNICALL
Java_com_example_zcom_1abc_MainActivity_10_stringFromJNI(JNIEnv *env, jobject thiz) { return hello(env); }

JNIEXPORT jstring JNICALL
Java_com_example_zcom_1abc_GroupActivity_stringFromJNI(JNIEnv *env, jobject thiz) { return hello(env); }

JNIEXPORT jstring JNICALL
Java_com_example_zcom_1abc_MPONActivity_stringFromJNI(JNIEnv *env, jobject thiz) { return hello(env); }

JNIEXPORT jstring JNICALL
Java_com_example_zcom_1abc_QRActivity_stringFromJNI(JNIEnv *env, jobject thiz) { return hello(env); }
