/*
 * Stand-in for the camera encoder control library (libopenh264_encodecontrol, loaded by
 * com.cynonex.xmeeting.video.OpenH264EncoderController). It does not encode: it keeps the
 * encoder parameters, whether the encoder is started, and counts the YUV frames put while it runs
 * (frames of the wrong size for the set width and height are dropped).
 */
#include <jni.h>

static int width, height, bitrate, frame_rate, key_interval;
static int initialized, started;
static long frames, dropped;
static int ext_params[32];

static int i420_size(int w, int h) { return w > 0 && h > 0 ? w * h * 3 / 2 : 0; }

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_OpenH264EncoderController_nativeInitOpenH264Encoder(JNIEnv *env, jobject self) {
    initialized = 1;
    started = 0;
    frames = dropped = 0;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_OpenH264EncoderController_nativeSetOpenH264Param(JNIEnv *env, jobject self,
        jint w, jint h, jint desBit, jint fps, jint keyInterval) {
    width = w; height = h; bitrate = desBit; frame_rate = fps; key_interval = keyInterval;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_OpenH264EncoderController_nativeSetOpenH264ExtParam(JNIEnv *env, jobject self, jint key, jint value) {
    if (key >= 0 && key < 32) ext_params[key] = value;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_OpenH264EncoderController_nativeStartOpenH264Encoder(JNIEnv *env, jobject self) {
    if (initialized) started = 1;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_OpenH264EncoderController_nativeStopOpenH264Encoder(JNIEnv *env, jobject self) {
    started = 0;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_video_OpenH264EncoderController_nativePutYUVDate(JNIEnv *env, jobject self,
        jbyteArray data, jint w, jint h, jint angle) {
    if (!started || data == NULL) return;
    if ((*env)->GetArrayLength(env, data) < i420_size(w, h)) { dropped++; return; }
    frames++;
}
