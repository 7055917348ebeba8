/*
 * Stand-in for the game's native engine (libzge: the C++ renderer and game rules), which is not
 * part of this repository. Each native method of com.pelrovia.zge.GameView is implemented here and
 * only logs its call and arguments through android.util.Log with the tag "zge", so that what
 * reaches the engine can be seen and checked. It draws nothing and keeps no game state.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *format, ...)
{
	char text[2048];
	va_list args;
	va_start(args, format);
	vsnprintf(text, sizeof text, format, args);
	va_end(args);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "zge");
	jstring message = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticIntMethod(env, log, info, tag, message);
	(*env)->DeleteLocalRef(env, message);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

/* The caller releases the returned characters with ReleaseStringUTFChars. */
static const char *chars(JNIEnv *env, jstring s)
{
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : "(null)";
}

static void release(JNIEnv *env, jstring s, const char *c)
{
	if (s)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

static jlong lengthOf(JNIEnv *env, jobject fileData)
{
	if (!fileData)
		return -1;
	jclass type = (*env)->GetObjectClass(env, fileData);
	jlong length = (*env)->GetLongField(env, fileData, (*env)->GetFieldID(env, type, "Length", "J"));
	(*env)->DeleteLocalRef(env, type);
	return length;
}

#define GAME_VIEW(name) JNICALL Java_com_pelrovia_zge_GameView_##name

JNIEXPORT void GAME_VIEW(nativeOnFacebookMessagePosted)(JNIEnv *env, jobject view, jint isPosted)
{
	logCall(env, "nativeOnFacebookMessagePosted(%d)", isPosted);
}

JNIEXPORT void GAME_VIEW(nativeFocusChange)(JNIEnv *env, jobject view)
{
	logCall(env, "nativeFocusChange()");
}

JNIEXPORT void GAME_VIEW(nativeInit)(JNIEnv *env, jobject view, jstring language, jstring dataPath,
		jstring userDataDir, jobject fileData, jobject locFileData)
{
	const char *l = chars(env, language), *d = chars(env, dataPath), *u = chars(env, userDataDir);
	logCall(env, "nativeInit(%s, %s, %s, %lld, %lld)", l, d, u,
			(long long) lengthOf(env, fileData), (long long) lengthOf(env, locFileData));
	release(env, language, l);
	release(env, dataPath, d);
	release(env, userDataDir, u);
}

JNIEXPORT void GAME_VIEW(nativeShutdown)(JNIEnv *env, jobject view)
{
	logCall(env, "nativeShutdown()");
}

JNIEXPORT void GAME_VIEW(nativePaused)(JNIEnv *env, jobject view)
{
	logCall(env, "nativePaused()");
}

JNIEXPORT void GAME_VIEW(nativeResumed)(JNIEnv *env, jobject view)
{
	logCall(env, "nativeResumed()");
}

JNIEXPORT void GAME_VIEW(nativeUpdate)(JNIEnv *env, jobject view)
{
	logCall(env, "nativeUpdate()");
}

JNIEXPORT void GAME_VIEW(nativeResize)(JNIEnv *env, jobject view, jint width, jint height)
{
	logCall(env, "nativeResize(%d, %d)", width, height);
}

JNIEXPORT void GAME_VIEW(nativeOnKeyEvent)(JNIEnv *env, jobject view, jint actionCode, jint keyCode, jint uniChar)
{
	logCall(env, "nativeOnKeyEvent(%d, %d, %d)", actionCode, keyCode, uniChar);
}

JNIEXPORT void GAME_VIEW(nativeOnTouchEvent)(JNIEnv *env, jobject view, jint actionCode, jfloat x, jfloat y)
{
	logCall(env, "nativeOnTouchEvent(%d, %.1f, %.1f)", actionCode, x, y);
}

JNIEXPORT void GAME_VIEW(nativeOnTextEdited)(JNIEnv *env, jobject view, jstring text)
{
	const char *t = chars(env, text);
	logCall(env, "nativeOnTextEdited(%s)", t);
	release(env, text, t);
}

JNIEXPORT void GAME_VIEW(nativeOnPurchaseResponse)(JNIEnv *env, jobject view, jstring purchaseId, jint result)
{
	const char *p = chars(env, purchaseId);
	logCall(env, "nativeOnPurchaseResponse(%s, %d)", p, result);
	release(env, purchaseId, p);
}

JNIEXPORT void GAME_VIEW(nativeOnRestoreTransactionCompleted)(JNIEnv *env, jobject view, jint result)
{
	logCall(env, "nativeOnRestoreTransactionCompleted(%d)", result);
}

JNIEXPORT void GAME_VIEW(nativeOnPurchaseMoneyPack)(JNIEnv *env, jobject view, jint coins)
{
	logCall(env, "nativeOnPurchaseMoneyPack(%d)", coins);
}

JNIEXPORT void GAME_VIEW(nativeSetUserImage)(JNIEnv *env, jobject view, jobject fileData)
{
	logCall(env, "nativeSetUserImage(%lld)", (long long) lengthOf(env, fileData));
}
