/*
 * Stand-in for the SIP phone engine (libphone_jni, loaded by
 * com.cynonex.xmeeting.connect.PhoneJNI). It places no real calls: it keeps six lines and reports
 * the states a call goes through to the Java side, through the callbacks PhoneJNI declares
 * (guiChanBack(int) for the signalling channel, guiCallBack(String, Object[]) for events).
 *
 * Events sent to guiCallBack:
 *   "account_status" {account, code}  after init: code 0 when account and password are given,
 *                                     901 (registration failed) otherwise
 *   "line_state"     {line, state}    state values of com.cynonex.xmeeting.enums.LineStateEnum:
 *                                     0 idle, 3 calling, 4 connected, 5 on hold, 7 ending, 8 failed
 *   "mute_state"     {line, 0|1}
 *   "conf_info"      {line, xml}      the meeting's conference-info document (the participants,
 *                                     here the registered account alone, with its mute and camera
 *                                     flags): when the line connects, and after a mute or a
 *                                     camera command (sendCommand 130 shares the camera, 131 stops)
 * GUI events handled by handleGuiEvent(cmd, args...), returning -1 when refused:
 *   "call"/"dial" {number}  -> the line used; calling, then connected
 *   "hangup" {line}         -> ending, then idle
 *   "hold"/"resume" {line}, "mute" {line, 0|1}, "dtmf" {line, digits}
 *   "get_line_state" {line} -> the line's state
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>

#define LINES 6
#define IDLE 0
#define CALLING 3
#define CONNECTED 4
#define ONHOLD 5
#define ENDING 7
#define FAILED 8

static int line_state[LINES];
static int line_mute[LINES];
static int channel_ready, registered, reachable = 1, last_command, record_flag;
static int output_mode, output_gain;
static int camera_shared;
static char account_name[64];
static char line_number[LINES][64];

static jobject boxed(JNIEnv *env, int v) {
    jclass c = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "valueOf", "(I)Ljava/lang/Integer;");
    return (*env)->CallStaticObjectMethod(env, c, m, v);
}

static void chan_back(JNIEnv *env, jobject self, int type) {
    channel_ready = type == 1;
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, c, "guiChanBack", "(I)I");
    if (m) (*env)->CallIntMethod(env, self, m, type); else (*env)->ExceptionClear(env);
}

static void event2(JNIEnv *env, jobject self, const char *cmd, jobject a0, jobject a1) {
    jclass oc = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray args = (*env)->NewObjectArray(env, 2, oc, NULL);
    (*env)->SetObjectArrayElement(env, args, 0, a0);
    (*env)->SetObjectArrayElement(env, args, 1, a1);
    jclass c = (*env)->GetObjectClass(env, self);
    jmethodID m = (*env)->GetMethodID(env, c, "guiCallBack", "(Ljava/lang/String;[Ljava/lang/Object;)I");
    if (m) (*env)->CallIntMethod(env, self, m, (*env)->NewStringUTF(env, cmd), args);
    else (*env)->ExceptionClear(env);
}

static void set_line(JNIEnv *env, jobject self, int line, int state) {
    line_state[line] = state;
    event2(env, self, "line_state", boxed(env, line), boxed(env, state));
}

/* The conference-info of the line's meeting: the conference's s flags say the list may be seen
 * (8) and the meeting has started (10), options that chat is on; the user's s flags are
 * muted by self (0), muted by host (1), has a microphone (2) and the shared camera (4, 5). */
static void conf_info(JNIEnv *env, jobject self, int line) {
    char xml[512];
    snprintf(xml, sizeof xml,
             "<conference-info entity=\"%s\" state=\"full\" s=\"0000000010100000\" options=\"1\" usercount=\"1\">"
             "<users><user entity=\"%s\" display=\"%s\" state=\"connected\" type=\"3\" s=\"%c010%c%c\" sx=\"000\""
             " options=\"111111\" role=\"\"/></users></conference-info>",
             line_number[line], account_name, account_name, line_mute[line] ? '1' : '0',
             camera_shared ? '1' : '0', camera_shared ? '1' : '0');
    event2(env, self, "conf_info", boxed(env, line), (*env)->NewStringUTF(env, xml));
}

static int is_empty(JNIEnv *env, jstring s) {
    return s == NULL || (*env)->GetStringUTFLength(env, s) == 0;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_connect_PhoneJNI_init(JNIEnv *env, jobject self,
        jstring ip, jstring port, jstring account, jstring password) {
    chan_back(env, self, 1);
    registered = !is_empty(env, account) && !is_empty(env, password);
    account_name[0] = 0;
    if (account != NULL) {
        const char *a = (*env)->GetStringUTFChars(env, account, NULL);
        snprintf(account_name, sizeof account_name, "%s", a);
        (*env)->ReleaseStringUTFChars(env, account, a);
    }
    event2(env, self, "account_status", account, boxed(env, registered ? 0 : 901));
}

static void hang_up_all(JNIEnv *env, jobject self, int final_state) {
    for (int i = 0; i < LINES; i++) {
        if (line_state[i] != IDLE) {
            set_line(env, self, i, final_state);
            if (final_state != IDLE) set_line(env, self, i, IDLE);
        }
    }
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_connect_PhoneJNI_restartPhoneService(JNIEnv *env, jobject self) {
    hang_up_all(env, self, ENDING);
    chan_back(env, self, 0);
    chan_back(env, self, 1);
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_connect_PhoneJNI_setNetworkReachable(JNIEnv *env, jobject self, jboolean r) {
    if (reachable == r) return;
    reachable = r;
    if (!r) {
        hang_up_all(env, self, FAILED);
        chan_back(env, self, 0);
    } else {
        chan_back(env, self, 1);
    }
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_connect_PhoneJNI_setSystemRecordCallback(JNIEnv *env, jobject self, jint flag) {
    record_flag = flag;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_connect_PhoneJNI_setOutputGain(JNIEnv *env, jobject self, jint mode, jint gain) {
    output_mode = mode;
    output_gain = gain;
    jclass c = (*env)->GetObjectClass(env, self);
    jfieldID f = (*env)->GetFieldID(env, c, "mOutputGain", "I");
    if (f) (*env)->SetIntField(env, self, f, gain); else (*env)->ExceptionClear(env);
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_connect_PhoneJNI_sendCommand(JNIEnv *env, jobject self, jint cmd) {
    last_command = cmd;
    if (cmd != 130 && cmd != 131) return;
    camera_shared = cmd == 130;
    for (int i = 0; i < LINES; i++) if (line_state[i] == CONNECTED) conf_info(env, self, i);
}

/* args[i] as an int: Integer values and decimal strings are accepted, anything else gives -1. */
static int arg_int(JNIEnv *env, jobjectArray args, int i) {
    if (args == NULL || i >= (*env)->GetArrayLength(env, args)) return -1;
    jobject o = (*env)->GetObjectArrayElement(env, args, i);
    if (o == NULL) return -1;
    jclass ic = (*env)->FindClass(env, "java/lang/Integer");
    if ((*env)->IsInstanceOf(env, o, ic))
        return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, ic, "intValue", "()I"));
    jclass sc = (*env)->FindClass(env, "java/lang/String");
    if ((*env)->IsInstanceOf(env, o, sc)) {
        const char *s = (*env)->GetStringUTFChars(env, (jstring)o, NULL);
        char *end;
        long v = strtol(s, &end, 10);
        int ok = *s && *end == 0;
        (*env)->ReleaseStringUTFChars(env, (jstring)o, s);
        return ok ? (int)v : -1;
    }
    return -1;
}

static int arg_present(JNIEnv *env, jobjectArray args, int i) {
    return args != NULL && i < (*env)->GetArrayLength(env, args) && (*env)->GetObjectArrayElement(env, args, i) != NULL;
}

JNIEXPORT jint JNICALL Java_com_cynonex_xmeeting_connect_PhoneJNI_handleGuiEvent(JNIEnv *env, jobject self,
        jstring jcmd, jobjectArray args) {
    if (jcmd == NULL) return -1;
    const char *c = (*env)->GetStringUTFChars(env, jcmd, NULL);
    char cmd[64];
    strncpy(cmd, c, sizeof cmd - 1);
    cmd[sizeof cmd - 1] = 0;
    (*env)->ReleaseStringUTFChars(env, jcmd, c);

    if (strcmp(cmd, "call") == 0 || strcmp(cmd, "dial") == 0) {
        if (!channel_ready || !reachable || !arg_present(env, args, 0)) return -1;
        for (int i = 0; i < LINES; i++) {
            if (line_state[i] == IDLE) {
                jobject n = (*env)->GetObjectArrayElement(env, args, 0);
                line_number[i][0] = 0;
                if ((*env)->IsInstanceOf(env, n, (*env)->FindClass(env, "java/lang/String"))) {
                    const char *num = (*env)->GetStringUTFChars(env, (jstring)n, NULL);
                    snprintf(line_number[i], sizeof line_number[i], "%s", num);
                    (*env)->ReleaseStringUTFChars(env, (jstring)n, num);
                }
                set_line(env, self, i, CALLING);
                set_line(env, self, i, CONNECTED);
                conf_info(env, self, i);
                return i;
            }
        }
        return -1;
    }
    int line = arg_int(env, args, 0);
    if (strcmp(cmd, "get_line_state") == 0) return line >= 0 && line < LINES ? line_state[line] : -1;
    if (line < 0 || line >= LINES || line_state[line] == IDLE) return -1;
    if (strcmp(cmd, "hangup") == 0) {
        set_line(env, self, line, ENDING);
        set_line(env, self, line, IDLE);
        line_mute[line] = 0;
        camera_shared = 0;
        return 0;
    }
    if (strcmp(cmd, "hold") == 0) {
        if (line_state[line] != CONNECTED) return -1;
        set_line(env, self, line, ONHOLD);
        return 0;
    }
    if (strcmp(cmd, "resume") == 0) {
        if (line_state[line] != ONHOLD) return -1;
        set_line(env, self, line, CONNECTED);
        return 0;
    }
    if (strcmp(cmd, "mute") == 0) {
        int on = arg_int(env, args, 1) != 0;
        line_mute[line] = on;
        event2(env, self, "mute_state", boxed(env, line), boxed(env, on));
        conf_info(env, self, line);
        return 0;
    }
    if (strcmp(cmd, "dtmf") == 0) return line_state[line] == CONNECTED && arg_present(env, args, 1) ? 0 : -1;
    return -1;
}

/* {uplink, downlink} in kbit/s: 384 for video (media type 1) and 64 for audio while a line is
 * connected, 0 otherwise. */
JNIEXPORT jintArray JNICALL Java_com_cynonex_xmeeting_connect_PhoneJNI_getBandwidth(JNIEnv *env, jobject self, jint mediaType) {
    int connected = 0;
    for (int i = 0; i < LINES; i++) if (line_state[i] == CONNECTED) connected = 1;
    jint bw[2];
    bw[0] = bw[1] = connected ? (mediaType == 1 ? 384 : 64) : 0;
    jintArray r = (*env)->NewIntArray(env, 2);
    (*env)->SetIntArrayRegion(env, r, 0, 2, bw);
    return r;
}
