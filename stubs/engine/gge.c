/*
 * Stand-in for the game's native engine, which is not part of gamelib and is not rebuilt here.
 * It has exactly the JNI functions that GGEGameLib declares; each call writes one line to the
 * Android log (tag "GGEEngine") through android.util.Log and does nothing else: it keeps no game
 * and takes no key.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, int first, int second)
{
    char line[64];
    snprintf(line, sizeof line, format, first, second);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "GGEEngine"), (*env)->NewStringUTF(env, line));
}

#define ENGINE(name) JNIEXPORT void JNICALL Java_com_pelvotia_gamelib_GGEGameLib_##name

JNIEXPORT void JNICALL Java_com_pelvotia_gamelib_GGEGameLib_init(JNIEnv *env, jclass c, jobject assets, jint width, jint height)
{
    say(env, "init %dx%d", width, height);
}

ENGINE(render)(JNIEnv *env, jclass c) { say(env, "render", 0, 0); }
ENGINE(onPause)(JNIEnv *env, jclass c) { say(env, "onPause", 0, 0); }
ENGINE(onResume)(JNIEnv *env, jclass c) { say(env, "onResume", 0, 0); }
ENGINE(onVideoEnd)(JNIEnv *env, jclass c) { say(env, "onVideoEnd", 0, 0); }
ENGINE(onMainMenuTapped)(JNIEnv *env, jclass c) { say(env, "onMainMenuTapped", 0, 0); }
ENGINE(hideISplash)(JNIEnv *env, jclass c) { say(env, "hideISplash", 0, 0); }
ENGINE(onBuyEnd)(JNIEnv *env, jclass c, jstring productId) { say(env, "onBuyEnd", 0, 0); }
ENGINE(onBuyFailed)(JNIEnv *env, jclass c, jstring productId) { say(env, "onBuyFailed", 0, 0); }

JNIEXPORT jboolean JNICALL Java_com_pelvotia_gamelib_GGEGameLib_onKeyDown(JNIEnv *env, jclass c, jint keyCode)
{
    say(env, "onKeyDown %d", keyCode, 0);
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_pelvotia_gamelib_GGEGameLib_onKeyUp(JNIEnv *env, jclass c, jint keyCode)
{
    say(env, "onKeyUp %d", keyCode, 0);
    return JNI_FALSE;
}
