/*
 * Stand-in for the vendor's libUniTask, the natives of net.jaldanix.herculestools.libUniTask that
 * the app calls. It hands the app's UniMSG strings to the Host Box unchanged over one TCP
 * connection (see wire.h) and hands the box's answer back; it holds no answers of its own.
 * Submit opens the connection with the login; the Load and Get natives return the box's answer,
 * the boolean ones whether the box accepted the request. When the box cannot be reached the answer
 * is "<UniMSG>ERROR: ...</UniMSG>", which the app reads as a failure. MD5 is computed for real.
 */
#include <jni.h>
#include <stdio.h>

#include "wire.h"

#define TIMEOUT_MS 10000

static int g_fd = -1;
static char g_host[64];
static int g_port;
static char *g_login;

static void disconnect(void)
{
	if (g_fd >= 0)
		close(g_fd);
	g_fd = -1;
}

/* Sends one request on the session's connection and returns the answer (free it). */
static char *exchange(const char *request)
{
	uint32_t len;
	char *answer;
	if (g_fd < 0)
		return strdup("<UniMSG>ERROR: not connected to the Host Box</UniMSG>");
	if (wire_send(g_fd, request, (uint32_t)strlen(request)) != 0 || (answer = wire_recv(g_fd, &len)) == NULL) {
		disconnect();
		return strdup("<UniMSG>ERROR: the Host Box closed the connection</UniMSG>");
	}
	return answer;
}

static char *login(void)
{
	disconnect();
	g_fd = wire_connect(g_host, g_port, TIMEOUT_MS);
	if (g_fd < 0)
		return strdup("<UniMSG>ERROR: the Host Box cannot be reached</UniMSG>");
	return exchange(g_login);
}

static jstring answer_of(JNIEnv *env, jstring request)
{
	const char *msg = (*env)->GetStringUTFChars(env, request, NULL);
	char *answer = exchange(msg);
	jstring result = (*env)->NewStringUTF(env, answer);
	(*env)->ReleaseStringUTFChars(env, request, msg);
	free(answer);
	return result;
}

static jboolean accepted(JNIEnv *env, jstring request)
{
	const char *msg = (*env)->GetStringUTFChars(env, request, NULL);
	char *answer = exchange(msg);
	jboolean ok = strstr(answer, "ERROR:") == NULL;
	(*env)->ReleaseStringUTFChars(env, request, msg);
	free(answer);
	return ok;
}

#define NATIVE(name) Java_net_jaldanix_herculestools_libUniTask_##name
#define ANSWER(name) JNIEXPORT jstring JNICALL NATIVE(name)(JNIEnv *env, jobject thiz, jstring msg) \
	{ return answer_of(env, msg); }
#define ACCEPTED(name) JNIEXPORT jboolean JNICALL NATIVE(name)(JNIEnv *env, jobject thiz, jstring msg) \
	{ return accepted(env, msg); }

JNIEXPORT void JNICALL NATIVE(CreateUniTask)(JNIEnv *env, jobject thiz, jint topology)
{
	disconnect();
}

JNIEXPORT void JNICALL NATIVE(ReleaseUniTask)(JNIEnv *env, jobject thiz)
{
	disconnect();
}

JNIEXPORT void JNICALL NATIVE(ReConnect)(JNIEnv *env, jobject thiz)
{
	if (g_login != NULL)
		free(login());
}

JNIEXPORT jstring JNICALL NATIVE(Submit)(JNIEnv *env, jobject thiz, jstring host, jstring msg, jint port)
{
	const char *h = (*env)->GetStringUTFChars(env, host, NULL);
	const char *m = (*env)->GetStringUTFChars(env, msg, NULL);
	char *answer;
	jstring result;
	snprintf(g_host, sizeof(g_host), "%s", h);
	g_port = port;
	free(g_login);
	g_login = strdup(m);
	answer = login();
	result = (*env)->NewStringUTF(env, answer);
	free(answer);
	(*env)->ReleaseStringUTFChars(env, host, h);
	(*env)->ReleaseStringUTFChars(env, msg, m);
	return result;
}

ANSWER(GetType)
ANSWER(LoadHermesInfo)
ANSWER(LoadDeviceType)
ANSWER(LoadUPnPJaldaNix)
ANSWER(LoadUPnPHercules)
ANSWER(LoadUPnPOnvif)
ANSWER(LoadONVIF)
ANSWER(GetIPInfo)
ANSWER(LoadHostIP)
ANSWER(LoadGateWayName)
ANSWER(LoadSysTime)
ANSWER(LoadDevice)
ANSWER(GetHermesLoginState)
ACCEPTED(SaveDevice)
ACCEPTED(SaveGateWayName)
ACCEPTED(SaveHostIP)
ACCEPTED(SaveSysTime)
ACCEPTED(SaveHermesInfo)
ACCEPTED(MaintainConfig)
ACCEPTED(MaintainConfigX)
ACCEPTED(ChangePassword)

/* Lower-case hex MD5 of the text's UTF-8 bytes, by java.security.MessageDigest. */
JNIEXPORT jstring JNICALL NATIVE(MD5)(JNIEnv *env, jobject thiz, jstring text)
{
	static const char hex[] = "0123456789abcdef";
	char out[33];
	int i;
	jclass cls = (*env)->FindClass(env, "java/security/MessageDigest");
	jobject md = (*env)->CallStaticObjectMethod(env, cls,
			(*env)->GetStaticMethodID(env, cls, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
			(*env)->NewStringUTF(env, "MD5"));
	jclass str = (*env)->FindClass(env, "java/lang/String");
	jbyteArray bytes = (*env)->CallObjectMethod(env, text,
			(*env)->GetMethodID(env, str, "getBytes", "(Ljava/lang/String;)[B"), (*env)->NewStringUTF(env, "UTF-8"));
	jbyteArray digest = (*env)->CallObjectMethod(env, md, (*env)->GetMethodID(env, cls, "digest", "([B)[B"), bytes);
	jbyte *d = (*env)->GetByteArrayElements(env, digest, NULL);
	for (i = 0; i < 16; i++) {
		out[2 * i] = hex[(d[i] >> 4) & 15];
		out[2 * i + 1] = hex[d[i] & 15];
	}
	out[32] = 0;
	(*env)->ReleaseByteArrayElements(env, digest, d, JNI_ABORT);
	return (*env)->NewStringUTF(env, out);
}
