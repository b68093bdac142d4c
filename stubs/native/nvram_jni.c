/*
 * Stand-in for the phone's NVRAM library (libnvram_jni, loaded by
 * com.cynonex.xmeeting.connect.NvramJNI): a key/value store kept in memory. nvramGet returns what
 * nvramSet stored ("" for an unknown key); init names a file that is read at start and written by
 * nvramCommit; nvramExportConfigFile writes the same "key=value" lines to another file.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

struct entry { char *key; char *value; int notify; };
static struct entry *entries;
static int count, cap;
static char *store_path;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int find(const char *key) {
    for (int i = 0; i < count; i++) if (strcmp(entries[i].key, key) == 0) return i;
    return -1;
}

static int add(const char *key) {
    int i = find(key);
    if (i >= 0) return i;
    if (count == cap) {
        cap = cap ? cap * 2 : 64;
        entries = realloc(entries, cap * sizeof(*entries));
    }
    entries[count].key = strdup(key);
    entries[count].value = NULL;
    entries[count].notify = 0;
    return count++;
}

static void set(const char *key, const char *value) {
    int i = add(key);
    free(entries[i].value);
    entries[i].value = strdup(value ? value : "");
}

static int write_file(const char *path) {
    FILE *f = fopen(path, "w");
    if (f == NULL) return -1;
    for (int i = 0; i < count; i++)
        if (entries[i].value != NULL) fprintf(f, "%s=%s\n", entries[i].key, entries[i].value);
    fclose(f);
    return 0;
}

static void read_file(const char *path) {
    FILE *f = fopen(path, "r");
    if (f == NULL) return;
    char line[4096];
    while (fgets(line, sizeof line, f)) {
        line[strcspn(line, "\r\n")] = 0;
        char *eq = strchr(line, '=');
        if (eq == NULL) continue;
        *eq = 0;
        set(line, eq + 1);
    }
    fclose(f);
}

static char *cstr(JNIEnv *env, jstring s) {
    if (s == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

JNIEXPORT void JNICALL Java_com_cynonex_xmeeting_connect_NvramJNI_init(JNIEnv *env, jclass c, jstring path) {
    char *p = cstr(env, path);
    pthread_mutex_lock(&lock);
    free(store_path);
    store_path = p;
    if (p != NULL) read_file(p);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_cynonex_xmeeting_connect_NvramJNI_nvramGet(JNIEnv *env, jclass c, jstring key) {
    if (key == NULL) return (*env)->NewStringUTF(env, "");
    char *k = cstr(env, key);
    pthread_mutex_lock(&lock);
    int i = find(k);
    jstring r = (*env)->NewStringUTF(env, i >= 0 && entries[i].value ? entries[i].value : "");
    pthread_mutex_unlock(&lock);
    free(k);
    return r;
}

JNIEXPORT jint JNICALL Java_com_cynonex_xmeeting_connect_NvramJNI_nvramSet(JNIEnv *env, jclass c, jstring name, jstring value) {
    if (name == NULL) return -1;
    char *k = cstr(env, name), *v = cstr(env, value);
    pthread_mutex_lock(&lock);
    set(k, v);
    pthread_mutex_unlock(&lock);
    free(k); free(v);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cynonex_xmeeting_connect_NvramJNI_nvramUnset(JNIEnv *env, jclass c, jstring name) {
    if (name == NULL) return -1;
    char *k = cstr(env, name);
    pthread_mutex_lock(&lock);
    int i = find(k);
    if (i >= 0) { free(entries[i].value); entries[i].value = NULL; }
    pthread_mutex_unlock(&lock);
    free(k);
    return i >= 0 ? 0 : -1;
}

static jint notify(JNIEnv *env, jstring name, int op) {
    if (name == NULL) return -1;
    char *k = cstr(env, name);
    pthread_mutex_lock(&lock);
    int r;
    if (op == 1) { entries[add(k)].notify = 1; r = 0; }
    else {
        int i = find(k);
        if (op == 0) { if (i >= 0) entries[i].notify = 0; r = i >= 0 ? 0 : -1; }
        else r = i >= 0 && entries[i].notify ? 1 : 0;
    }
    pthread_mutex_unlock(&lock);
    free(k);
    return r;
}

JNIEXPORT jint JNICALL Java_com_cynonex_xmeeting_connect_NvramJNI_nvramSetNotify(JNIEnv *env, jclass c, jstring name) {
    return notify(env, name, 1);
}

JNIEXPORT jint JNICALL Java_com_cynonex_xmeeting_connect_NvramJNI_nvramUnsetNotify(JNIEnv *env, jclass c, jstring name) {
    return notify(env, name, 0);
}

/* 1 when the key is in the notify list, else 0. */
JNIEXPORT jint JNICALL Java_com_cynonex_xmeeting_connect_NvramJNI_nvramCheckNotify(JNIEnv *env, jclass c, jstring name) {
    return notify(env, name, 2);
}

JNIEXPORT jint JNICALL Java_com_cynonex_xmeeting_connect_NvramJNI_nvramEraseAll(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < count; i++) { free(entries[i].key); free(entries[i].value); }
    count = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cynonex_xmeeting_connect_NvramJNI_nvramExportConfigFile(JNIEnv *env, jclass c, jstring target) {
    if (target == NULL) return -1;
    char *p = cstr(env, target);
    pthread_mutex_lock(&lock);
    int r = write_file(p);
    pthread_mutex_unlock(&lock);
    free(p);
    return r;
}

JNIEXPORT jint JNICALL Java_com_cynonex_xmeeting_connect_NvramJNI_nvramCommit(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    int r = store_path ? write_file(store_path) : 0;
    pthread_mutex_unlock(&lock);
    return r;
}
