/*
 * Stand-in for the native engine (libaxengine): not the engine's code. The engine is a renderer and a
 * game's script runtime and is not rebuilt here. This library only does the plain work each native's
 * name says: a global value table, the request queue that AxCoreRenderer serves, and a log with one line
 * for each call it receives (its name and arguments). AxEngineStandIn (stubs/java) is the engine's side
 * for runs and tests: it queues requests and takes the log.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* The log: lines received since the last take. */
static char **logLines;
static int logCount, logCap;

static void logf_(const char *fmt, ...)
{
    char buf[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    pthread_mutex_lock(&lock);
    if (logCount == logCap) {
        logCap = logCap ? logCap * 2 : 64;
        logLines = realloc(logLines, logCap * sizeof *logLines);
    }
    logLines[logCount++] = strdup(buf);
    pthread_mutex_unlock(&lock);
}

/* A Java string as a malloc'd UTF-8 copy ("" for null). */
static char *str(JNIEnv *env, jstring s)
{
    if (s == NULL) {
        return strdup("");
    }
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

/* Global values: name -> value. */
struct global { char *name; char *value; struct global *next; };
static struct global *globals;

static struct global *findGlobal(const char *name)
{
    for (struct global *g = globals; g; g = g->next) {
        if (strcmp(g->name, name) == 0) {
            return g;
        }
    }
    return NULL;
}

static void setGlobal(const char *name, const char *value)
{
    pthread_mutex_lock(&lock);
    struct global *g = findGlobal(name);
    if (g == NULL) {
        g = calloc(1, sizeof *g);
        g->name = strdup(name);
        g->next = globals;
        globals = g;
    } else {
        free(g->value);
    }
    g->value = strdup(value);
    pthread_mutex_unlock(&lock);
}

/* The request queue, oldest first. */
struct request { int type; char *s1, *s2, *s3; float f1, f2; struct request *next; };
static struct request *queueHead, *queueTail;

#define FN(name) JNICALL Java_com_tallanor_axcore_AXJNILib_##name
#define ARGS JNIEnv *env, jclass cls

JNIEXPORT void FN(setTriggers)(ARGS, jfloat l, jfloat r) { logf_("setTriggers %g %g", l, r); }
JNIEXPORT void FN(setYolk1)(ARGS, jfloat x, jfloat y) { logf_("setYolk1 %g %g", x, y); }
JNIEXPORT void FN(setYolk2)(ARGS, jfloat x, jfloat y) { logf_("setYolk2 %g %g", x, y); }
JNIEXPORT void FN(setActiveInputChannels)(ARGS, jint n) { logf_("setActiveInputChannels %d", n); }
JNIEXPORT void FN(enableKeyState)(ARGS, jint k) { logf_("enableKeyState %d", k); }
JNIEXPORT void FN(enableCNTState)(ARGS, jint k) { logf_("enableCNTState %d", k); }
JNIEXPORT void FN(disableKeyState)(ARGS, jint k) { logf_("disableKeyState %d", k); }
JNIEXPORT void FN(disableCNTState)(ARGS, jint k) { logf_("disableCNTState %d", k); }

JNIEXPORT jint FN(QueGetThisType)(ARGS)
{
    pthread_mutex_lock(&lock);
    int type = queueHead ? queueHead->type : 0;
    pthread_mutex_unlock(&lock);
    logf_("QueGetThisType %d", type);
    return type;
}

static jstring queueStr(JNIEnv *env, int which)
{
    pthread_mutex_lock(&lock);
    const char *s = "";
    if (queueHead) {
        s = which == 1 ? queueHead->s1 : which == 2 ? queueHead->s2 : queueHead->s3;
    }
    jstring result = (*env)->NewStringUTF(env, s);
    pthread_mutex_unlock(&lock);
    logf_("QueGetThisStr%d", which);
    return result;
}

JNIEXPORT jstring FN(QueGetThisStr1)(ARGS) { return queueStr(env, 1); }
JNIEXPORT jstring FN(QueGetThisStr2)(ARGS) { return queueStr(env, 2); }
JNIEXPORT jstring FN(QueGetThisStr3)(ARGS) { return queueStr(env, 3); }

static jfloat queueFloat(int which)
{
    pthread_mutex_lock(&lock);
    float f = queueHead ? (which == 1 ? queueHead->f1 : queueHead->f2) : 0.0f;
    pthread_mutex_unlock(&lock);
    logf_("QueGetThisFloat%d", which);
    return f;
}

JNIEXPORT jfloat FN(QueGetThisFloat1)(ARGS) { return queueFloat(1); }
JNIEXPORT jfloat FN(QueGetThisFloat2)(ARGS) { return queueFloat(2); }

JNIEXPORT void FN(QueThisDone)(ARGS)
{
    pthread_mutex_lock(&lock);
    struct request *r = queueHead;
    if (r) {
        queueHead = r->next;
        if (queueHead == NULL) {
            queueTail = NULL;
        }
        free(r->s1);
        free(r->s2);
        free(r->s3);
        free(r);
    }
    pthread_mutex_unlock(&lock);
    logf_("QueThisDone");
}

JNIEXPORT void FN(allAnalog)(ARGS, jfloat a, jfloat b, jfloat c, jfloat d, jfloat e, jfloat f)
{
    logf_("allAnalog %g %g %g %g %g %g", a, b, c, d, e, f);
}

JNIEXPORT void FN(processInteruptScripts)(ARGS) { logf_("processInteruptScripts"); }
JNIEXPORT void FN(processInteruptEndScripts)(ARGS) { logf_("processInteruptEndScripts"); }

JNIEXPORT jstring FN(GetGlobalValue)(ARGS, jstring name)
{
    char *n = str(env, name);
    pthread_mutex_lock(&lock);
    struct global *g = findGlobal(n);
    jstring result = (*env)->NewStringUTF(env, g ? g->value : "");
    pthread_mutex_unlock(&lock);
    logf_("GetGlobalValue %s", n);
    free(n);
    return result;
}

JNIEXPORT void FN(SetGlobalValue)(ARGS, jstring name, jstring value)
{
    char *n = str(env, name), *v = str(env, value);
    setGlobal(n, v);
    logf_("SetGlobalValue %s %s", n, v);
    free(n);
    free(v);
}

JNIEXPORT void FN(nativeInit)(ARGS, jstring apkPath, jstring dataPath)
{
    char *a = str(env, apkPath), *d = str(env, dataPath);
    logf_("nativeInit %s %s", a, d);
    free(a);
    free(d);
}

JNIEXPORT void FN(nativeResize)(ARGS, jint w, jint h, jint rot, jstring script)
{
    char *s = str(env, script);
    logf_("nativeResize %d %d %d %s", w, h, rot, s);
    free(s);
}

JNIEXPORT void FN(nativeOnTouch)(ARGS, jint x, jint y, jint channel) { logf_("nativeOnTouch %d %d %d", x, y, channel); }
JNIEXPORT void FN(nativeOnTouchRelease)(ARGS, jint x, jint y, jint channel) { logf_("nativeOnTouchRelease %d %d %d", x, y, channel); }
JNIEXPORT void FN(nativeOnTouchMove)(ARGS, jint x, jint y) { logf_("nativeOnTouchMove %d %d", x, y); }
JNIEXPORT void FN(nativeRender)(ARGS) { logf_("nativeRender"); }
JNIEXPORT void FN(nativePause)(ARGS) { logf_("nativePause"); }
JNIEXPORT jint FN(nativeDestroy)(ARGS) { logf_("nativeDestroy"); return 0; }

JNIEXPORT void FN(nativeOnAccelerometer)(ARGS, jfloat x, jfloat y, jfloat z)
{
    logf_("nativeOnAccelerometer %g %g %g", x, y, z);
}

JNIEXPORT void FN(nativeSetDeviceUID)(ARGS, jstring uid, jstring make, jstring model)
{
    char *u = str(env, uid), *ma = str(env, make), *mo = str(env, model);
    setGlobal("DEVICEUID", u);
    logf_("nativeSetDeviceUID %s %s %s", u, ma, mo);
    free(u);
    free(ma);
    free(mo);
}

JNIEXPORT void FN(postAxScript)(ARGS, jstring script)
{
    char *s = str(env, script);
    logf_("postAxScript %s", s);
    free(s);
}

JNIEXPORT void FN(pauseOpenAL)(ARGS) { logf_("pauseOpenAL"); }
JNIEXPORT void FN(resumeOpenAL)(ARGS) { logf_("resumeOpenAL"); }

/* The engine's side: AxEngineStandIn. */

JNIEXPORT void JNICALL Java_com_tallanor_axcore_AxEngineStandIn_queueRequest(JNIEnv *env, jclass cls, jint type,
        jstring s1, jstring s2, jstring s3, jfloat f1, jfloat f2)
{
    struct request *r = calloc(1, sizeof *r);
    r->type = type;
    r->s1 = str(env, s1);
    r->s2 = str(env, s2);
    r->s3 = str(env, s3);
    r->f1 = f1;
    r->f2 = f2;
    pthread_mutex_lock(&lock);
    if (queueTail) {
        queueTail->next = r;
    } else {
        queueHead = r;
    }
    queueTail = r;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobjectArray JNICALL Java_com_tallanor_axcore_AxEngineStandIn_takeLog(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jobjectArray result = (*env)->NewObjectArray(env, logCount, stringClass, NULL);
    for (int i = 0; i < logCount; i++) {
        jstring line = (*env)->NewStringUTF(env, logLines[i]);
        (*env)->SetObjectArrayElement(env, result, i, line);
        (*env)->DeleteLocalRef(env, line);
        free(logLines[i]);
    }
    logCount = 0;
    pthread_mutex_unlock(&lock);
    return result;
}
