/*
 * Stand-in for the remote-video decoder control library (libvideocontrol, loaded by
 * com.cynonex.xmeeting.video.NewVideoController). No video is decoded; it keeps what the Java
 * side sets per stream key (surfaces, frame sizes, decoding on/off) and the orientation and
 * decoder type.
 */
#include <jni.h>

#define KEYS 16
static jobject video_surface[KEYS], demo_surface[KEYS];
static int video_w[KEYS], video_h[KEYS], demo_w[KEYS], demo_h[KEYS];
static int video_decoding[KEYS], demo_decoding[KEYS];
static int orientation, decode_type;

static int ok(jint key) { return key >= 0 && key < KEYS; }

static void keep(JNIEnv *env, jobject *slot, jobject surface) {
    if (*slot) (*env)->DeleteGlobalRef(env, *slot);
    *slot = surface ? (*env)->NewGlobalRef(env, surface) : NULL;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_NewVideoController_setRemoteVideoSurfaceRGB(JNIEnv *env, jobject self, jint key, jobject surface) {
    if (ok(key)) keep(env, &video_surface[key], surface);
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_NewVideoController_setRemoteDemoSurfaceRGB(JNIEnv *env, jobject self, jint key, jobject surface) {
    if (ok(key)) keep(env, &demo_surface[key], surface);
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_NewVideoController_updateRemoteVideoFrameRect(JNIEnv *env, jobject self, jint key, jint w, jint h) {
    if (ok(key)) { video_w[key] = w; video_h[key] = h; }
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_NewVideoController_updateRemoteDemoFrameRect(JNIEnv *env, jobject self, jint key, jint w, jint h) {
    if (ok(key)) { demo_w[key] = w; demo_h[key] = h; }
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_NewVideoController_setOrientation(JNIEnv *env, jobject self, jint o) {
    orientation = o;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_NewVideoController_setTypeDecode(JNIEnv *env, jobject self, jint type) {
    decode_type = type;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_NewVideoController_startVideoMediacodecDecode(JNIEnv *env, jobject self, jint key) {
    if (ok(key)) video_decoding[key] = 1;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_NewVideoController_stopVideoMediacodecDecode(JNIEnv *env, jobject self, jint key) {
    if (ok(key)) video_decoding[key] = 0;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_NewVideoController_startDemoMediacodecDecode(JNIEnv *env, jobject self, jint key) {
    if (ok(key)) demo_decoding[key] = 1;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_NewVideoController_stopDemoMediacodecDecode(JNIEnv *env, jobject self, jint key) {
    if (ok(key)) demo_decoding[key] = 0;
}
