/*
 * Stand-in for the vendor's libUAMediaSDK, the natives of net.jaldanix.herculestools.libUAMediaSDK
 * that the app calls. HerculesSetting keeps the box's address and login for an instance;
 * HRStartVideo opens the channel's stream from that box (see wire.h) on a thread of its own, which
 * hands each frame to stcVideoCB and the box's sound to stcAudioCB. While paused, what arrives is
 * dropped. A lost box is reported through stcItemCB with the number of reconnects tried; after
 * three the stream ends.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <time.h>

#include "wire.h"

#define MAX_INSTANCES 8
#define MAX_RECONNECT 3

struct instance {
	int used;
	char host[64], user[64], password[64];
	int port, channel;
	volatile int running, paused;
	int fd;
	pthread_t thread;
	volatile long last_frame_ms;
};

static struct instance g_inst[MAX_INSTANCES];
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *g_vm;
static jclass g_cls;
static jmethodID g_video, g_audio, g_item;

static long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec * 1000L + ts.tv_nsec / 1000000L;
}

static void copy(JNIEnv *env, char *dst, size_t size, jstring src)
{
	const char *s = (*env)->GetStringUTFChars(env, src, NULL);
	snprintf(dst, size, "%s", s);
	(*env)->ReleaseStringUTFChars(env, src, s);
}

static int open_stream(struct instance *in)
{
	char login[512];
	uint32_t len;
	char *answer;
	int fd = wire_connect(in->host, in->port, 5000);
	if (fd < 0)
		return -1;
	snprintf(login, sizeof(login), "<UniMSG><APP>UARGBASIC</APP><ServiceID>V</ServiceID><ClientType>I</ClientType>"
			"<UserID>%s</UserID><Password>%s</Password><Channel>%d</Channel></UniMSG>", in->user, in->password, in->channel);
	if (wire_send(fd, login, (uint32_t)strlen(login)) != 0 || (answer = wire_recv(fd, &len)) == NULL) {
		close(fd);
		return -1;
	}
	if (strstr(answer, "<LOGIN>OK</LOGIN>") == NULL) {
		free(answer);
		close(fd);
		return -2;
	}
	free(answer);
	return fd;
}

static void deliver(JNIEnv *env, int id, const char *data, uint32_t len)
{
	int video = data[0] == 'V';
	uint32_t head = video ? 9 : 5, a, b = 0;
	jbyteArray bytes;
	if (len < head || (!video && data[0] != 'A'))
		return;
	memcpy(&a, data + 1, 4);
	a = ntohl(a);
	if (video) {
		memcpy(&b, data + 5, 4);
		b = ntohl(b);
	}
	bytes = (*env)->NewByteArray(env, (jsize)(len - head));
	(*env)->SetByteArrayRegion(env, bytes, 0, (jsize)(len - head), (const jbyte *)(data + head));
	if (video) {
		g_inst[id].last_frame_ms = now_ms();
		(*env)->CallStaticVoidMethod(env, g_cls, g_video, id, bytes, (jint)(len - head), (jint)a, (jint)b);
	} else {
		(*env)->CallStaticVoidMethod(env, g_cls, g_audio, id, bytes, (jint)(len - head), (jint)(a * 16), 16, (jint)a);
	}
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, bytes);
}

static void *play(void *arg)
{
	int id = (int)(long)arg, tries = 0;
	struct instance *in = &g_inst[id];
	JNIEnv *env;
	(*g_vm)->AttachCurrentThread(g_vm, (void **)&env, NULL);
	while (in->running) {
		uint32_t len;
		char *data;
		int fd = open_stream(in);
		if (fd == -2)
			break;                              /* the box refused this channel */
		if (fd < 0) {
			if (!in->running)
				break;
			(*env)->CallStaticVoidMethod(env, g_cls, g_item, id, ++tries);
			if ((*env)->ExceptionCheck(env))
				(*env)->ExceptionClear(env);
			if (tries >= MAX_RECONNECT)
				break;
			sleep(1);
			continue;
		}
		in->fd = fd;
		tries = 0;
		while (in->running && (data = wire_recv(fd, &len)) != NULL) {
			if (!in->paused)
				deliver(env, id, data, len);
			free(data);
		}
		in->fd = -1;
		close(fd);
	}
	in->running = 0;
	(*g_vm)->DetachCurrentThread(g_vm);
	return NULL;
}

static void stop(struct instance *in)
{
	int was_running = in->running;
	in->running = 0;
	if (in->fd >= 0)
		shutdown(in->fd, SHUT_RDWR);
	if (was_running) {
		if (pthread_equal(in->thread, pthread_self()))
			pthread_detach(in->thread);
		else
			pthread_join(in->thread, NULL);
	}
}

static struct instance *get(int id)
{
	return id >= 0 && id < MAX_INSTANCES && g_inst[id].used ? &g_inst[id] : NULL;
}

#define NATIVE(name) Java_net_jaldanix_herculestools_libUAMediaSDK_##name

JNIEXPORT void JNICALL NATIVE(SDKInit)(JNIEnv *env, jobject thiz, jobject weak_this)
{
	(*env)->GetJavaVM(env, &g_vm);
	if (g_cls != NULL)
		(*env)->DeleteGlobalRef(env, g_cls);
	/* The class as the app's class loader sees it; the play threads call back through it. */
	g_cls = (*env)->NewGlobalRef(env, (*env)->GetObjectClass(env, thiz));
	g_video = (*env)->GetStaticMethodID(env, g_cls, "stcVideoCB", "(I[BIII)V");
	g_audio = (*env)->GetStaticMethodID(env, g_cls, "stcAudioCB", "(I[BIIII)V");
	g_item = (*env)->GetStaticMethodID(env, g_cls, "stcItemCB", "(II)V");
}

JNIEXPORT jint JNICALL NATIVE(NewInstance)(JNIEnv *env, jobject thiz)
{
	int id;
	pthread_mutex_lock(&g_lock);
	for (id = 0; id < MAX_INSTANCES && g_inst[id].used; id++)
		;
	if (id < MAX_INSTANCES) {
		memset(&g_inst[id], 0, sizeof(g_inst[id]));
		g_inst[id].used = 1;
		g_inst[id].fd = -1;
	}
	pthread_mutex_unlock(&g_lock);
	return id < MAX_INSTANCES ? id : -1;
}

JNIEXPORT void JNICALL NATIVE(HerculesSetting)(JNIEnv *env, jobject thiz, jint id, jint connectType,
		jstring host, jint port, jstring user, jstring password)
{
	struct instance *in = get(id);
	if (in == NULL)
		return;
	copy(env, in->host, sizeof(in->host), host);
	copy(env, in->user, sizeof(in->user), user);
	copy(env, in->password, sizeof(in->password), password);
	in->port = port;
}

JNIEXPORT jint JNICALL NATIVE(HRStartVideo)(JNIEnv *env, jobject thiz, jint id, jstring channel, jint mode)
{
	struct instance *in = get(id);
	char ch[16];
	if (in == NULL || g_cls == NULL)
		return -1;
	stop(in);
	copy(env, ch, sizeof(ch), channel);
	in->channel = atoi(ch);
	in->paused = 0;
	in->last_frame_ms = 0;
	in->running = 1;
	if (pthread_create(&in->thread, NULL, play, (void *)(long)id) != 0) {
		in->running = 0;
		return -1;
	}
	return 0;
}

/* 1 while frames are arriving (one in the last 1.5 s, not paused), else 0. */
JNIEXPORT jint JNICALL NATIVE(CheckVideoStatus)(JNIEnv *env, jobject thiz, jint id)
{
	struct instance *in = get(id);
	return in != NULL && in->running && !in->paused && now_ms() - in->last_frame_ms < 1500 ? 1 : 0;
}

JNIEXPORT jboolean JNICALL NATIVE(PauseVideo)(JNIEnv *env, jobject thiz, jint id)
{
	struct instance *in = get(id);
	if (in != NULL)
		in->paused = 1;
	return in != NULL;
}

JNIEXPORT jboolean JNICALL NATIVE(ResumeVideo)(JNIEnv *env, jobject thiz, jint id)
{
	struct instance *in = get(id);
	if (in != NULL)
		in->paused = 0;
	return in != NULL;
}

JNIEXPORT jboolean JNICALL NATIVE(StopVideo)(JNIEnv *env, jobject thiz, jint id)
{
	struct instance *in = get(id);
	if (in != NULL)
		stop(in);
	return in != NULL;
}

JNIEXPORT jboolean JNICALL NATIVE(DelInstance)(JNIEnv *env, jobject thiz, jint id)
{
	struct instance *in = get(id);
	if (in == NULL)
		return JNI_FALSE;
	stop(in);
	in->used = 0;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL NATIVE(ReleaseTask)(JNIEnv *env, jobject thiz)
{
	int id;
	for (id = 0; id < MAX_INSTANCES; id++)
		if (g_inst[id].used) {
			stop(&g_inst[id]);
			g_inst[id].used = 0;
		}
}
