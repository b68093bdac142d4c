/*
 * Stand-in for the AVD real-time media engine's native library (libavdengine, loaded by
 * cn.priladex.avd.AVDEngine). It implements the native methods of AVImporter, MSvrLive,
 * MWhiteboard, MAnnotaionInternal and MAnnotationinternal without any media: it keeps the state
 * the Java side reads back (engine and room status, live streams, whiteboards and their
 * annotations) and answers through the listeners the Java side registers.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define ERR_OK 0
#define ERR_NOT_INITIALIZED 1001
#define ERR_NOT_FOUND 1004
#define ERR_BAD_PARAM 1008

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *jvm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    jvm = vm;
    return JNI_VERSION_1_6;
}

static char *dup_jstring(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static int str_eq(const char *a, const char *b) {
    return a != NULL && b != NULL && strcmp(a, b) == 0;
}

/* Calls void method(int, Object) or similar on a listener; sig chooses the form. */
static void call_int_obj(JNIEnv *env, jobject l, const char *name, const char *sig, jint code, jobject o) {
    if (l == NULL) return;
    jclass c = (*env)->GetObjectClass(env, l);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (m == NULL) { (*env)->ExceptionClear(env); return; }
    (*env)->CallVoidMethod(env, l, m, code, o);
}

static void call_int(JNIEnv *env, jobject l, const char *name, jint code) {
    if (l == NULL) return;
    jclass c = (*env)->GetObjectClass(env, l);
    jmethodID m = (*env)->GetMethodID(env, c, name, "(I)V");
    if (m == NULL) { (*env)->ExceptionClear(env); return; }
    (*env)->CallVoidMethod(env, l, m, code);
}

static jlong new_global(JNIEnv *env, jobject o) {
    if (o == NULL) return 0;
    return (jlong)(intptr_t)(*env)->NewGlobalRef(env, o);
}

static void free_global(JNIEnv *env, jlong h) {
    if (h != 0) (*env)->DeleteGlobalRef(env, (jobject)(intptr_t)h);
}

/* ------------------------------------------------------------------ AVImporter */

static int engine_working;
static jobject engine_listener;

struct importer {
    char *room_id;
    jobject listener;   /* SDKListener of the importer, global ref owned by nativeCreateListener */
    int joined;
    int audio, video;
};

static void *deliver_init_result(void *arg) {
    JNIEnv *env;
    usleep(50 * 1000); /* the Java side keeps its callback only after nativeinitEngine returns */
    if ((*jvm)->AttachCurrentThread(jvm, (void **)&env, NULL) != JNI_OK) return NULL;
    pthread_mutex_lock(&lock);
    jobject l = engine_listener ? (*env)->NewLocalRef(env, engine_listener) : NULL;
    pthread_mutex_unlock(&lock);
    if (l != NULL) {
        call_int(env, l, "onEngineInitResult", (jint)(intptr_t)arg);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    }
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_AVImporter_nativeinitEngine(JNIEnv *env, jclass cls,
        jobject listener, jstring server, jstring appkey, jstring extra) {
    if (server == NULL || appkey == NULL || (*env)->GetStringUTFLength(env, server) == 0) return ERR_BAD_PARAM;
    pthread_mutex_lock(&lock);
    if (engine_listener) (*env)->DeleteGlobalRef(env, engine_listener);
    engine_listener = listener ? (*env)->NewGlobalRef(env, listener) : NULL;
    engine_working = 1;
    pthread_mutex_unlock(&lock);
    pthread_t t;
    if (pthread_create(&t, NULL, deliver_init_result, (void *)(intptr_t)ERR_OK) == 0) pthread_detach(t);
    return ERR_OK;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_AVImporter_nativeuninitEngine(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    engine_working = 0;
    if (engine_listener) (*env)->DeleteGlobalRef(env, engine_listener);
    engine_listener = NULL;
    pthread_mutex_unlock(&lock);
    return ERR_OK;
}

JNIEXPORT jboolean JNICALL Java_cn_priladex_avd_AVImporter_nativeisEngineWorking(JNIEnv *env, jclass cls) {
    return engine_working ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jlong JNICALL Java_cn_priladex_avd_AVImporter_nativeobtain(JNIEnv *env, jclass cls, jstring roomid) {
    if (!engine_working || roomid == NULL) return 0;
    struct importer *im = calloc(1, sizeof(*im));
    im->room_id = dup_jstring(env, roomid);
    return (jlong)(intptr_t)im;
}

JNIEXPORT void JNICALL Java_cn_priladex_avd_AVImporter_nativerelease(JNIEnv *env, jclass cls, jlong obj) {
    struct importer *im = (struct importer *)(intptr_t)obj;
    if (im == NULL) return;
    free(im->room_id);
    free(im);
}

static struct importer *importer_of(JNIEnv *env, jobject self) {
    jclass c = (*env)->GetObjectClass(env, self);
    jfieldID f = (*env)->GetFieldID(env, c, "nativeobj", "J");
    if (f == NULL) { (*env)->ExceptionClear(env); return NULL; }
    return (struct importer *)(intptr_t)(*env)->GetLongField(env, self, f);
}

JNIEXPORT jlong JNICALL Java_cn_priladex_avd_AVImporter_nativeCreateListener(JNIEnv *env, jclass cls, jobject cb) {
    return new_global(env, cb);
}

JNIEXPORT void JNICALL Java_cn_priladex_avd_AVImporter_nativeFreeListener(JNIEnv *env, jclass cls, jlong l) {
    free_global(env, l);
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_AVImporter_nativesetListener(JNIEnv *env, jobject self, jlong l) {
    struct importer *im = importer_of(env, self);
    if (im == NULL) return ERR_NOT_INITIALIZED;
    im->listener = (jobject)(intptr_t)l;
    return ERR_OK;
}

/* Joins at once; the result goes to the importer's listener (it posts it to its handler). */
JNIEXPORT jint JNICALL Java_cn_priladex_avd_AVImporter_nativejoin(JNIEnv *env, jobject self, jobject user) {
    struct importer *im = importer_of(env, self);
    if (im == NULL || !engine_working) return ERR_NOT_INITIALIZED;
    if (user == NULL) return ERR_BAD_PARAM;
    im->joined = 1;
    call_int(env, im->listener, "onJoinResult", ERR_OK);
    return ERR_OK;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_AVImporter_nativeenableAudio(JNIEnv *env, jobject self, jboolean e) {
    struct importer *im = importer_of(env, self);
    if (im == NULL) return ERR_NOT_INITIALIZED;
    im->audio = e;
    return ERR_OK;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_AVImporter_nativeenableVideo(JNIEnv *env, jobject self, jboolean e) {
    struct importer *im = importer_of(env, self);
    if (im == NULL) return ERR_NOT_INITIALIZED;
    im->video = e;
    return ERR_OK;
}

JNIEXPORT jboolean JNICALL Java_cn_priladex_avd_AVImporter_nativeisWorking(JNIEnv *env, jobject self) {
    struct importer *im = importer_of(env, self);
    return im != NULL && im->joined ? JNI_TRUE : JNI_FALSE;
}

static jint check_frame(JNIEnv *env, jobject self, jbyteArray data, jint length, int need_video) {
    struct importer *im = importer_of(env, self);
    if (im == NULL || !im->joined) return ERR_NOT_INITIALIZED;
    if (data == NULL || length <= 0 || length > (*env)->GetArrayLength(env, data)) return ERR_BAD_PARAM;
    if (need_video ? !im->video : !im->audio) return ERR_NOT_INITIALIZED;
    return ERR_OK;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_AVImporter_nativeinputPCMFrame(JNIEnv *env, jobject self,
        jlong track, jint channel, jint rate, jbyteArray pcm, jint length) {
    return check_frame(env, self, pcm, length, 0);
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_AVImporter_nativeinputAACFrame(JNIEnv *env, jobject self,
        jlong track, jint channel, jint rate, jbyteArray aac, jint length, jint ts) {
    return check_frame(env, self, aac, length, 0);
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_AVImporter_nativeinputRAWFrame(JNIEnv *env, jobject self,
        jlong track, jint format, jint w, jint h, jbyteArray frame, jint length, jint stride, jboolean key) {
    if (w <= 0 || h <= 0) return ERR_BAD_PARAM;
    return check_frame(env, self, frame, length, 1);
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_AVImporter_nativeinput264Frame(JNIEnv *env, jobject self,
        jlong track, jint w, jint h, jbyteArray frame, jint length) {
    if (w <= 0 || h <= 0) return ERR_BAD_PARAM;
    return check_frame(env, self, frame, length, 1);
}

/* ------------------------------------------------------------------ MSvrLive */

#define MAX_LIVES 32
static struct { char *id; jobject info; } lives[MAX_LIVES];
static int live_seq;
static jobject svrlive_listener;

static int live_find(const char *id) {
    for (int i = 0; i < MAX_LIVES; i++) if (str_eq(lives[i].id, id)) return i;
    return -1;
}

JNIEXPORT jlong JNICALL Java_cn_priladex_avd_MSvrLive_nativeCreateListener(JNIEnv *env, jobject self, jobject l) {
    jlong h = new_global(env, l);
    svrlive_listener = (jobject)(intptr_t)h;
    return h;
}

JNIEXPORT void JNICALL Java_cn_priladex_avd_MSvrLive_nativeFreeListener(JNIEnv *env, jobject self, jlong l) {
    if ((jobject)(intptr_t)l == svrlive_listener) svrlive_listener = NULL;
    free_global(env, l);
}

#define LIVEINFO_SIG "(ILcn/priladex/avd/AVDLive$LiveInfo;)V"
#define STRING_SIG "(ILjava/lang/String;)V"

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MSvrLive_nativecreateLive(JNIEnv *env, jobject self, jobject info) {
    if (info == NULL) return ERR_BAD_PARAM;
    jclass c = (*env)->GetObjectClass(env, info);
    jfieldID fid = (*env)->GetFieldID(env, c, "id", "Ljava/lang/String;");
    if (fid == NULL) { (*env)->ExceptionClear(env); return ERR_BAD_PARAM; }
    char *id = dup_jstring(env, (jstring)(*env)->GetObjectField(env, info, fid));
    if (id == NULL || *id == 0) {
        char buf[32];
        free(id);
        snprintf(buf, sizeof buf, "live-%d", ++live_seq);
        id = strdup(buf);
        (*env)->SetObjectField(env, info, fid, (*env)->NewStringUTF(env, id));
    }
    int slot = live_find(id);
    if (slot < 0) for (int i = 0; i < MAX_LIVES; i++) if (lives[i].id == NULL) { slot = i; break; }
    if (slot < 0) { free(id); return ERR_BAD_PARAM; }
    if (lives[slot].id) { free(lives[slot].id); (*env)->DeleteGlobalRef(env, lives[slot].info); }
    lives[slot].id = id;
    lives[slot].info = (*env)->NewGlobalRef(env, info);
    call_int_obj(env, svrlive_listener, "onCreateLive", LIVEINFO_SIG, ERR_OK, info);
    return ERR_OK;
}

static jint live_op(JNIEnv *env, jstring liveId, const char *cb, int del) {
    char *id = dup_jstring(env, liveId);
    int slot = live_find(id);
    jint r = slot < 0 ? ERR_NOT_FOUND : ERR_OK;
    call_int_obj(env, svrlive_listener, cb, STRING_SIG, r, liveId);
    if (del && slot >= 0) {
        free(lives[slot].id);
        lives[slot].id = NULL;
        (*env)->DeleteGlobalRef(env, lives[slot].info);
        lives[slot].info = NULL;
    }
    free(id);
    return r;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MSvrLive_nativegetLiveInfo(JNIEnv *env, jobject self, jstring liveId) {
    char *id = dup_jstring(env, liveId);
    int slot = live_find(id);
    free(id);
    call_int_obj(env, svrlive_listener, "onLiveInfo", LIVEINFO_SIG, slot < 0 ? ERR_NOT_FOUND : ERR_OK,
                 slot < 0 ? NULL : lives[slot].info);
    return slot < 0 ? ERR_NOT_FOUND : ERR_OK;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MSvrLive_nativepauseResumeLive(JNIEnv *env, jobject self, jstring liveId, jboolean pause) {
    char *id = dup_jstring(env, liveId);
    int slot = live_find(id);
    free(id);
    if (slot >= 0) {
        jclass c = (*env)->GetObjectClass(env, lives[slot].info);
        jfieldID f = (*env)->GetFieldID(env, c, "status", "I");
        if (f != NULL) (*env)->SetIntField(env, lives[slot].info, f, pause ? 2 : 1);
        else (*env)->ExceptionClear(env);
    }
    return live_op(env, liveId, "onPauseResumeLive", 0);
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MSvrLive_nativeselectMedia4Live(JNIEnv *env, jobject self,
        jstring liveId, jstring video, jstring audioUser) {
    return live_op(env, liveId, "onSelectMedia4Live", 0);
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MSvrLive_nativemixMedia4Live(JNIEnv *env, jobject self,
        jstring liveId, jobject mixs, jstring audioUser) {
    if (mixs == NULL) return ERR_BAD_PARAM;
    return live_op(env, liveId, "onMixMedia4Live", 0);
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MSvrLive_nativedeleteLive(JNIEnv *env, jobject self, jstring liveId) {
    return live_op(env, liveId, "onDeleteLive", 1);
}

/* ------------------------------------------------------------------ MWhiteboard */

#define MAX_BOARDS 32
static struct { char *id; jobject board; int shared; } boards[MAX_BOARDS];

static int board_find(const char *id) {
    for (int i = 0; i < MAX_BOARDS; i++) if (str_eq(boards[i].id, id)) return i;
    return -1;
}

static int board_find_j(JNIEnv *env, jstring jid) {
    char *id = dup_jstring(env, jid);
    int i = board_find(id);
    free(id);
    return i;
}

static char *board_id_of(JNIEnv *env, jobject board) {
    jclass c = (*env)->GetObjectClass(env, board);
    jfieldID f = (*env)->GetFieldID(env, c, "_boardId", "Ljava/lang/String;");
    if (f == NULL) { (*env)->ExceptionClear(env); return NULL; }
    return dup_jstring(env, (jstring)(*env)->GetObjectField(env, board, f));
}

static void set_board_int(JNIEnv *env, jobject board, const char *name, jint v) {
    jclass c = (*env)->GetObjectClass(env, board);
    jfieldID f = (*env)->GetFieldID(env, c, name, "I");
    if (f == NULL) { (*env)->ExceptionClear(env); return; }
    (*env)->SetIntField(env, board, f, v);
}

static void annotations_drop_board(const char *board);

JNIEXPORT jlong JNICALL Java_cn_priladex_avd_MWhiteboard_nativeCreateListener(JNIEnv *env, jobject self, jobject l) {
    return new_global(env, l);
}

JNIEXPORT void JNICALL Java_cn_priladex_avd_MWhiteboard_nativeFreeListener(JNIEnv *env, jobject self, jlong l) {
    free_global(env, l);
}

/* Stores the board (a board with the same id is replaced). */
JNIEXPORT jint JNICALL Java_cn_priladex_avd_MWhiteboard_nativecreateBoard(JNIEnv *env, jobject self, jobject board) {
    if (board == NULL) return ERR_BAD_PARAM;
    char *id = board_id_of(env, board);
    if (id == NULL) return ERR_BAD_PARAM;
    pthread_mutex_lock(&lock);
    int slot = board_find(id);
    if (slot >= 0) {
        (*env)->DeleteGlobalRef(env, boards[slot].board);
        free(boards[slot].id);
    } else {
        for (int i = 0; i < MAX_BOARDS; i++) if (boards[i].id == NULL) { slot = i; break; }
    }
    if (slot < 0) { pthread_mutex_unlock(&lock); free(id); return ERR_BAD_PARAM; }
    boards[slot].id = id;
    boards[slot].board = (*env)->NewGlobalRef(env, board);
    pthread_mutex_unlock(&lock);
    return ERR_OK;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MWhiteboard_nativeshareBoard(JNIEnv *env, jobject self, jstring id) {
    pthread_mutex_lock(&lock);
    int i = board_find_j(env, id);
    if (i >= 0) boards[i].shared = 1;
    pthread_mutex_unlock(&lock);
    return i < 0 ? ERR_NOT_FOUND : ERR_OK;
}

JNIEXPORT void JNICALL Java_cn_priladex_avd_MWhiteboard_nativecloseBoard(JNIEnv *env, jobject self, jstring id) {
    pthread_mutex_lock(&lock);
    int i = board_find_j(env, id);
    if (i >= 0) boards[i].shared = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_cn_priladex_avd_MWhiteboard_nativeremoveBoard(JNIEnv *env, jobject self, jstring id) {
    pthread_mutex_lock(&lock);
    int i = board_find_j(env, id);
    if (i >= 0) {
        annotations_drop_board(boards[i].id);
        free(boards[i].id);
        boards[i].id = NULL;
        (*env)->DeleteGlobalRef(env, boards[i].board);
        boards[i].board = NULL;
        boards[i].shared = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MWhiteboard_nativeupdateBoard(JNIEnv *env, jobject self, jstring id, jobject board) {
    if (board == NULL) return ERR_BAD_PARAM;
    pthread_mutex_lock(&lock);
    int i = board_find_j(env, id);
    if (i >= 0) {
        (*env)->DeleteGlobalRef(env, boards[i].board);
        boards[i].board = (*env)->NewGlobalRef(env, board);
    }
    pthread_mutex_unlock(&lock);
    return i < 0 ? ERR_NOT_FOUND : ERR_OK;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MWhiteboard_nativesetBackground__Ljava_lang_String_2Ljava_lang_String_2(
        JNIEnv *env, jobject self, jstring id, jstring url) {
    return board_find_j(env, id) < 0 ? ERR_NOT_FOUND : (url == NULL ? ERR_BAD_PARAM : ERR_OK);
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MWhiteboard_nativesetBackground__Ljava_lang_String_2CCCC(
        JNIEnv *env, jobject self, jstring id, jchar r, jchar g, jchar b, jchar a) {
    int i = board_find_j(env, id);
    if (i < 0) return ERR_NOT_FOUND;
    set_board_int(env, boards[i].board, "_r", r & 0xFF);
    set_board_int(env, boards[i].board, "_g", g & 0xFF);
    set_board_int(env, boards[i].board, "_b", b & 0xFF);
    set_board_int(env, boards[i].board, "_a", a & 0xFF);
    return ERR_OK;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MWhiteboard_nativesetWidth(JNIEnv *env, jobject self, jstring id, jint w) {
    int i = board_find_j(env, id);
    if (i < 0) return ERR_NOT_FOUND;
    if (w <= 0) return ERR_BAD_PARAM;
    set_board_int(env, boards[i].board, "_width", w);
    return ERR_OK;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MWhiteboard_nativesetHeight(JNIEnv *env, jobject self, jstring id, jint h) {
    int i = board_find_j(env, id);
    if (i < 0) return ERR_NOT_FOUND;
    if (h <= 0) return ERR_BAD_PARAM;
    set_board_int(env, boards[i].board, "_height", h);
    return ERR_OK;
}

static jint set_wnd(JNIEnv *env, jstring id, jlong wnd) {
    int i = board_find_j(env, id);
    if (i < 0) return ERR_NOT_FOUND;
    jclass c = (*env)->GetObjectClass(env, boards[i].board);
    jfieldID f = (*env)->GetFieldID(env, c, "_wndid", "J");
    if (f == NULL) { (*env)->ExceptionClear(env); return ERR_BAD_PARAM; }
    (*env)->SetLongField(env, boards[i].board, f, wnd);
    return ERR_OK;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MWhiteboard_nativeattachBoard(JNIEnv *env, jobject self, jstring id, jlong wnd) {
    return set_wnd(env, id, wnd);
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MWhiteboard_nativedetachBoard(JNIEnv *env, jobject self, jstring id) {
    return set_wnd(env, id, 0);
}

static jobject board_list(JNIEnv *env, int shared_only) {
    jclass al = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, al, (*env)->GetMethodID(env, al, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, al, "add", "(Ljava/lang/Object;)Z");
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_BOARDS; i++) {
        if (boards[i].id != NULL && (!shared_only || boards[i].shared))
            (*env)->CallBooleanMethod(env, list, add, boards[i].board);
    }
    pthread_mutex_unlock(&lock);
    return list;
}

JNIEXPORT jobject JNICALL Java_cn_priladex_avd_MWhiteboard_nativegetWhiteBoards(JNIEnv *env, jobject self) {
    return board_list(env, 0);
}

JNIEXPORT jobject JNICALL Java_cn_priladex_avd_MWhiteboard_nativegetSharedWhiteBoards(JNIEnv *env, jobject self) {
    return board_list(env, 1);
}

/* One annotation store serves every board; its handle only has to be non-zero. */
#define ANNOTATION_HANDLE 0xA770
JNIEXPORT jlong JNICALL Java_cn_priladex_avd_MWhiteboard_nativegetAnnotation__Ljava_lang_String_2(JNIEnv *env, jobject self, jstring id) {
    return ANNOTATION_HANDLE;
}

JNIEXPORT jlong JNICALL Java_cn_priladex_avd_MWhiteboard_nativegetAnnotation__(JNIEnv *env, jobject self) {
    return ANNOTATION_HANDLE;
}

/* ------------------------------------------------------------------ annotations */

struct annotation { char *board; char *id; char *json; };
static struct annotation *notes;
static int note_count, note_cap;

/* The id of an annotation: its "annotation_id_" JSON value, else the whole string. */
static char *annotation_id(const char *json) {
    const char *key = "\"annotation_id_\":\"";
    const char *p = strstr(json, key);
    if (p == NULL) return strdup(json);
    p += strlen(key);
    const char *e = strchr(p, '"');
    if (e == NULL) return strdup(p);
    char *r = malloc(e - p + 1);
    memcpy(r, p, e - p);
    r[e - p] = 0;
    return r;
}

static int note_find(const char *board, const char *id) {
    for (int i = 0; i < note_count; i++)
        if (str_eq(notes[i].board, board) && str_eq(notes[i].id, id)) return i;
    return -1;
}

static void note_remove_at(int i) {
    free(notes[i].board); free(notes[i].id); free(notes[i].json);
    memmove(&notes[i], &notes[i + 1], (note_count - i - 1) * sizeof(*notes));
    note_count--;
}

static void annotations_drop_board(const char *board) {
    for (int i = note_count - 1; i >= 0; i--) if (str_eq(notes[i].board, board)) note_remove_at(i);
}

static jint note_add(JNIEnv *env, jstring jboard, jstring jjson) {
    if (jboard == NULL || jjson == NULL) return ERR_BAD_PARAM;
    char *board = dup_jstring(env, jboard);
    char *json = dup_jstring(env, jjson);
    char *id = annotation_id(json);
    pthread_mutex_lock(&lock);
    int i = note_find(board, id);
    if (i >= 0) {
        free(notes[i].json); notes[i].json = json; free(board); free(id);
    } else {
        if (note_count == note_cap) {
            note_cap = note_cap ? note_cap * 2 : 16;
            notes = realloc(notes, note_cap * sizeof(*notes));
        }
        notes[note_count].board = board; notes[note_count].id = id; notes[note_count].json = json;
        note_count++;
    }
    pthread_mutex_unlock(&lock);
    return ERR_OK;
}

/* Removes by annotation id or by the annotation's JSON. */
static jint note_remove(JNIEnv *env, jstring jboard, jstring jobj) {
    if (jboard == NULL || jobj == NULL) return ERR_BAD_PARAM;
    char *board = dup_jstring(env, jboard);
    char *obj = dup_jstring(env, jobj);
    char *id = annotation_id(obj);
    pthread_mutex_lock(&lock);
    int i = note_find(board, id);
    if (i >= 0) note_remove_at(i);
    pthread_mutex_unlock(&lock);
    free(board); free(obj); free(id);
    return i < 0 ? ERR_NOT_FOUND : ERR_OK;
}

static jint note_update(JNIEnv *env, jstring jboard, jstring jjson) {
    if (jboard == NULL || jjson == NULL) return ERR_BAD_PARAM;
    char *board = dup_jstring(env, jboard);
    char *json = dup_jstring(env, jjson);
    char *id = annotation_id(json);
    pthread_mutex_lock(&lock);
    int i = note_find(board, id);
    if (i >= 0) { free(notes[i].json); notes[i].json = json; json = NULL; }
    pthread_mutex_unlock(&lock);
    free(board); free(json); free(id);
    return i < 0 ? ERR_NOT_FOUND : ERR_OK;
}

JNIEXPORT jboolean JNICALL Java_cn_priladex_avd_MAnnotaionInternal_nativeisSupported(JNIEnv *env, jclass cls, jlong h) {
    return h != 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MAnnotaionInternal_nativeremoveAnnotationObj(JNIEnv *env, jobject self, jstring board, jstring obj) {
    return note_remove(env, board, obj);
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MAnnotaionInternal_nativeaddAnnotationStr(JNIEnv *env, jobject self, jstring board, jstring json) {
    return note_add(env, board, json);
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MAnnotaionInternal_nativeupdateAnnotationStr(JNIEnv *env, jobject self, jstring board, jstring json) {
    return note_update(env, board, json);
}

/* The board's annotations in the order they were added, as a java.util.LinkedList<String>. */
JNIEXPORT jobject JNICALL Java_cn_priladex_avd_MAnnotaionInternal_nativegetAnnotationList(JNIEnv *env, jobject self, jstring jboard) {
    jclass ll = (*env)->FindClass(env, "java/util/LinkedList");
    jobject list = (*env)->NewObject(env, ll, (*env)->GetMethodID(env, ll, "<init>", "()V"));
    jmethodID add = (*env)->GetMethodID(env, ll, "add", "(Ljava/lang/Object;)Z");
    char *board = dup_jstring(env, jboard);
    pthread_mutex_lock(&lock);
    for (int i = 0; i < note_count; i++) {
        if (str_eq(notes[i].board, board)) {
            jstring s = (*env)->NewStringUTF(env, notes[i].json);
            (*env)->CallBooleanMethod(env, list, add, s);
            (*env)->DeleteLocalRef(env, s);
        }
    }
    pthread_mutex_unlock(&lock);
    free(board);
    return list;
}

JNIEXPORT jlong JNICALL Java_cn_priladex_avd_MAnnotaionInternal_nativeCreateListener(JNIEnv *env, jobject self, jobject l) {
    return new_global(env, l);
}

JNIEXPORT void JNICALL Java_cn_priladex_avd_MAnnotaionInternal_nativeFreeListener(JNIEnv *env, jobject self, jlong l) {
    free_global(env, l);
}

/* MAnnotationinternal: the same store, for the board named by the object's _boarid field. */
static jstring board_of_internal(JNIEnv *env, jobject self) {
    jclass c = (*env)->GetObjectClass(env, self);
    jfieldID f = (*env)->GetFieldID(env, c, "_boarid", "Ljava/lang/String;");
    if (f == NULL) { (*env)->ExceptionClear(env); return NULL; }
    return (jstring)(*env)->GetObjectField(env, self, f);
}

JNIEXPORT jboolean JNICALL Java_cn_priladex_avd_MAnnotationinternal_nativeisSupported(JNIEnv *env, jclass cls, jlong h) {
    return h != 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MAnnotationinternal_nativeRemoveAnnotationObj(JNIEnv *env, jobject self, jstring json) {
    return note_remove(env, board_of_internal(env, self), json);
}

JNIEXPORT jint JNICALL Java_cn_priladex_avd_MAnnotationinternal_nativeAddAnnotationObj(JNIEnv *env, jobject self, jstring json) {
    return note_add(env, board_of_internal(env, self), json);
}

/* Replaces the annotation the old JSON names with the new one. */
JNIEXPORT jint JNICALL Java_cn_priladex_avd_MAnnotationinternal_nativeUpdateAnnotationObj(JNIEnv *env, jobject self,
        jstring new_json, jstring old_json) {
    jstring board = board_of_internal(env, self);
    jint r = note_remove(env, board, old_json);
    if (r != ERR_OK) return r;
    return note_add(env, board, new_json);
}
