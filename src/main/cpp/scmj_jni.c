/* JNI glue: GameEngine's game natives wrap the plain C core in scmj.c (the network natives are in net.c). */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "scmj.h"

#define F(name) Java_net_melsalia_scmj_GameEngine_##name

/* GameEngine.context.getFilesDir().getAbsolutePath() into dir; 0 when there is no context */
static int files_dir(JNIEnv *e, jobject self, char *dir, int n)
{
	jfieldID f = (*e)->GetFieldID(e, (*e)->GetObjectClass(e, self), "context", "Landroid/content/Context;");
	jobject ctx = f ? (*e)->GetObjectField(e, self, f) : NULL;
	if (!ctx) return 0;
	jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, ctx), "getFilesDir", "()Ljava/io/File;");
	jobject file = m ? (*e)->CallObjectMethod(e, ctx, m) : NULL;
	if ((*e)->ExceptionCheck(e) || !file) return 0;
	m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, file), "getAbsolutePath", "()Ljava/lang/String;");
	jstring s = m ? (jstring)(*e)->CallObjectMethod(e, file, m) : NULL;
	if ((*e)->ExceptionCheck(e) || !s) return 0;
	const char *c = (*e)->GetStringUTFChars(e, s, NULL);
	snprintf(dir, n, "%s", c);
	(*e)->ReleaseStringUTFChars(e, s, c);
	return 1;
}

/* runs fn on a copy of the char[] (at least SCMJ_BUF long, zero past the array) and copies it back */
static jint with_chars(JNIEnv *e, jcharArray a, int (*fn)(unsigned short *))
{
	unsigned short b[SCMJ_BUF];
	jsize n = a ? (*e)->GetArrayLength(e, a) : 0;
	memset(b, 0, sizeof b);
	if (n) (*e)->GetCharArrayRegion(e, a, 0, n, (jchar *)b);
	jint r = fn(b);
	if (n) (*e)->SetCharArrayRegion(e, a, 0, n, (const jchar *)b);
	return r;
}

JNIEXPORT jint JNICALL F(setrull)(JNIEnv *e, jobject o, jint xlch, jint hsz) { return scmj_setrull(xlch, hsz); }
JNIEXPORT jint JNICALL F(setspeed)(JNIEnv *e, jobject o, jint turn, jint call, jint claim) { return scmj_setspeed(turn, call, claim); }
/* the system property scmj.seed, when set, seeds the game instead of the clock */
static void seed_property(JNIEnv *e)
{
	jclass sys = (*e)->FindClass(e, "java/lang/System");
	jmethodID get = (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring v = (jstring)(*e)->CallStaticObjectMethod(e, sys, get, (*e)->NewStringUTF(e, "scmj.seed"));
	const char *c = v ? (*e)->GetStringUTFChars(e, v, NULL) : NULL;
	scmj_seed(c ? (unsigned)strtoul(c, NULL, 10) : 0);
	if (c) (*e)->ReleaseStringUTFChars(e, v, c);
}

JNIEXPORT void JNICALL F(newgame)(JNIEnv *e, jobject o, jcharArray pkg) { seed_property(e); scmj_newgame(); }
JNIEXPORT void JNICALL F(newplay)(JNIEnv *e, jobject o, jcharArray pkg) { seed_property(e); scmj_newplay(); }
JNIEXPORT jint JNICALL F(ontimer)(JNIEnv *e, jobject o) { return scmj_ontimer(); }
JNIEXPORT jint JNICALL F(getgameinfo)(JNIEnv *e, jobject o, jcharArray a) { return with_chars(e, a, scmj_getgameinfo); }
JNIEXPORT jint JNICALL F(getplayeraction)(JNIEnv *e, jobject o, jcharArray a) { return with_chars(e, a, scmj_getplayeraction); }
JNIEXPORT jint JNICALL F(getsoundlist)(JNIEnv *e, jobject o, jcharArray a) { return with_chars(e, a, scmj_getsoundlist); }
JNIEXPORT jint JNICALL F(playmj)(JNIEnv *e, jobject o, jcharArray a) { return with_chars(e, a, scmj_playmj); }
JNIEXPORT jint JNICALL F(chooseaction)(JNIEnv *e, jobject o, jcharArray a) { return with_chars(e, a, scmj_chooseaction); }
JNIEXPORT jint JNICALL F(getselect)(JNIEnv *e, jobject o, jcharArray a) { return with_chars(e, a, scmj_getselect); }
JNIEXPORT jint JNICALL F(huansanzhang)(JNIEnv *e, jobject o, jcharArray a) { return with_chars(e, a, scmj_huansanzhang); }
JNIEXPORT jint JNICALL F(gettingmj)(JNIEnv *e, jobject o, jcharArray a) { return with_chars(e, a, scmj_gettingmj); }
JNIEXPORT jint JNICALL F(gettingfannum)(JNIEnv *e, jobject o, jcharArray a) { return with_chars(e, a, scmj_gettingfannum); }
JNIEXPORT jint JNICALL F(getplayerid)(JNIEnv *e, jobject o, jcharArray a) { return with_chars(e, a, scmj_getplayerid); }

JNIEXPORT jint JNICALL F(getgamepalyerscore)(JNIEnv *e, jobject o, jintArray a)
{
	int b[SCMJ_BUF];
	jsize n = (*e)->GetArrayLength(e, a);
	memset(b, 0, sizeof b);
	jint r = scmj_getscore(b);
	(*e)->SetIntArrayRegion(e, a, 0, n < 80 ? n : 80, (const jint *)b);
	return r;
}

JNIEXPORT jint JNICALL F(haverec)(JNIEnv *e, jobject o)
{
	char dir[1024];
	return files_dir(e, o, dir, sizeof dir) && scmj_haverec(dir);
}

JNIEXPORT jint JNICALL F(loadgame)(JNIEnv *e, jobject o)
{
	char dir[1024];
	return files_dir(e, o, dir, sizeof dir) && scmj_loadgame(dir);
}

JNIEXPORT jint JNICALL F(savegame)(JNIEnv *e, jobject o, jcharArray a)
{
	char dir[1024];
	unsigned short b[10] = { 0 };
	jsize n = (*e)->GetArrayLength(e, a);
	(*e)->GetCharArrayRegion(e, a, 0, n < 10 ? n : 10, (jchar *)b);
	return files_dir(e, o, dir, sizeof dir) && scmj_savegame(dir, b);
}
