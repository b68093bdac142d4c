/*
 * Stand-in for the phone's dial-plan engine (libdial_plan, loaded by
 * com.cynonex.xmeeting.phone.base.DialPlan). loadEnginesNative parses a dial rule such as
 * "{ x+ | \+x+ | *x+ | *xx*x+ }" (alternatives split by '|'; x is one digit, x+ one or more
 * digits, '\' escapes a character, other characters stand for themselves) for one of the six
 * accounts; dialPlanEngine matches a number against it and answers a DialPlanStateValue whose key
 * has 0x01 for a full match, 0x04 when more digits can still match and 0x02 for no match.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define ACCOUNTS 6
#define MAX_PATTERNS 32

static char *patterns[ACCOUNTS][MAX_PATTERNS];
static int pattern_count[ACCOUNTS];
static int rule_enabled[ACCOUNTS];

static char *trim(char *s) {
    while (*s == ' ' || *s == '\t' || *s == '{') s++;
    char *e = s + strlen(s);
    while (e > s && (e[-1] == ' ' || e[-1] == '\t' || e[-1] == '}')) *--e = 0;
    return s;
}

/* 2: full match, 1: dtmf is a prefix of something the pattern matches, 0: no match */
static int match(const char *p, const char *d) {
    if (*p == 0) return *d == 0 ? 2 : 0;
    if (*d == 0) return 1;
    if (*p == 'x' || *p == 'X') {
        if (*d < '0' || *d > '9') return 0;
        if (p[1] == '+') {
            int r = match(p + 2, d + 1);     /* the run ends here */
            int more = match(p, d + 1);      /* the run goes on */
            return r > more ? r : more;
        }
        return match(p + 1, d + 1);
    }
    if (*p == '\\' && p[1]) p++;
    if (*p != *d) return 0;
    return match(p + 1, d + 1);
}

JNIEXPORT jint JNICALL Java_com_cynonex_xmeeting_phone_base_DialPlan_loadEnginesNative(JNIEnv *env, jobject self,
        jint account, jboolean ctrl, jstring rule) {
    if (account < 0 || account >= ACCOUNTS || rule == NULL) return 0;
    for (int i = 0; i < pattern_count[account]; i++) free(patterns[account][i]);
    pattern_count[account] = 0;
    rule_enabled[account] = ctrl;
    const char *c = (*env)->GetStringUTFChars(env, rule, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, rule, c);
    for (char *tok = strtok(copy, "|"); tok && pattern_count[account] < MAX_PATTERNS; tok = strtok(NULL, "|")) {
        char *t = trim(tok);
        if (*t) patterns[account][pattern_count[account]++] = strdup(t);
    }
    free(copy);
    return pattern_count[account] > 0 ? 1 : 0;
}

JNIEXPORT jobject JNICALL Java_com_cynonex_xmeeting_phone_base_DialPlan_dialPlanEngine(JNIEnv *env, jobject self,
        jint account, jstring dtmf, jint len, jboolean ispmStar) {
    jclass cls = (*env)->FindClass(env, "com/cynonex/xmeeting/phone/base/DialPlanStateValue");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
    if (dtmf == NULL || account < 0 || account >= ACCOUNTS) return NULL;
    const char *d = (*env)->GetStringUTFChars(env, dtmf, NULL);
    char *number = strndup(d, len >= 0 ? (size_t)len : strlen(d));
    (*env)->ReleaseStringUTFChars(env, dtmf, d);
    int best = 0;
    if (!rule_enabled[account] || pattern_count[account] == 0) {
        best = 2;
    } else {
        for (int i = 0; i < pattern_count[account]; i++) {
            int r = match(patterns[account][i], number);
            if (r > best) best = r;
        }
    }
    jint key = best == 2 ? 0x01 : best == 1 ? 0x04 : 0x02;
    jobject r = (*env)->NewObject(env, cls, ctor, key, (*env)->NewStringUTF(env, best ? number : ""));
    free(number);
    return r;
}
