/*
 * Registration with the game's registration server: GameEngine.QuickReg (quickreg, recvregmsg) and
 * GameEngine.NormalRegInfo (quickreginfo, recvreginfomsg), and getmessage, the server's last text.
 *
 * Wire format (the project's own): one connection per registration, one line of UTF-8 each way.
 *   request  "Q\n"                             quick registration
 *            "N\t<name>\t<password>\t<auto>\n"  normal registration (chars 0-19, 20-31 and 62 of the
 *                                               caller's buffer; auto is '1' or '0')
 *   reply    "<status>\t<name>\t<password>\t<text>\n"  status 1 = success
 * The reply goes to the caller's buffer as status in char 0, name in chars 1-20, password in chars
 * 21-32; the text is what getmessage returns.
 * The server's address comes from the Java system properties scmj.regserver.host (default
 * 127.0.0.1) and scmj.regserver.port (default 7460).
 *
 * quickreg/quickreginfo connect and send the request: 1 when sent, 0 when the server cannot be
 * reached. recvregmsg/recvreginfomsg wait (at most REG_TIMEOUT seconds) for the reply: 1 when it came
 * and the buffer holds it, -1 when the server closed, timed out or sent no whole line.
 */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define REG_TIMEOUT 5

static int reg_quick_fd = -1;
static int reg_info_fd = -1;
static char reg_text[1024];

static void reg_property(JNIEnv *env, const char *key, const char *def, char *out, size_t size)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring)(*env)->CallStaticObjectMethod(env, sys, get,
			(*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, def));
	const char *s = (*env)->GetStringUTFChars(env, value, NULL);
	snprintf(out, size, "%s", s);
	(*env)->ReleaseStringUTFChars(env, value, s);
}

/* A Java string from UTF-8 bytes (new String(bytes, "UTF-8")). */
static jstring reg_jstring(JNIEnv *env, const char *s)
{
	jsize n = (jsize)strlen(s);
	jbyteArray bytes = (*env)->NewByteArray(env, n);
	(*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *)s);
	jclass str = (*env)->FindClass(env, "java/lang/String");
	jmethodID init = (*env)->GetMethodID(env, str, "<init>", "([BLjava/lang/String;)V");
	return (jstring)(*env)->NewObject(env, str, init, bytes, (*env)->NewStringUTF(env, "UTF-8"));
}

/* Appends chars up to the first 0 (at most n) as UTF-8 (String.getBytes("UTF-8")). */
static void reg_append(JNIEnv *env, const jchar *chars, int n, char *out, size_t size)
{
	int len = 0;
	while (len < n && chars[len] != 0)
		len++;
	jstring s = (*env)->NewString(env, chars, len);
	jclass str = (*env)->FindClass(env, "java/lang/String");
	jmethodID get = (*env)->GetMethodID(env, str, "getBytes", "(Ljava/lang/String;)[B");
	jbyteArray bytes = (jbyteArray)(*env)->CallObjectMethod(env, s, get, (*env)->NewStringUTF(env, "UTF-8"));
	jsize blen = (*env)->GetArrayLength(env, bytes);
	size_t at = strlen(out);
	if (at + blen >= size)
		blen = (jsize)(size - at - 1);
	(*env)->GetByteArrayRegion(env, bytes, 0, blen, (jbyte *)out + at);
	out[at + blen] = 0;
}

/* Connects to the server and sends the request; the socket, or -1. */
static int reg_send(JNIEnv *env, const char *request)
{
	char host[256], port[16];
	struct addrinfo hints, *res, *ai;
	struct timeval tv = { REG_TIMEOUT, 0 };
	int fd = -1;

	reg_property(env, "scmj.regserver.host", "127.0.0.1", host, sizeof host);
	reg_property(env, "scmj.regserver.port", "7460", port, sizeof port);
	memset(&hints, 0, sizeof hints);
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &res) != 0)
		return -1;
	for (ai = res; ai != NULL && fd < 0; ai = ai->ai_next) {
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0)
			continue;
		setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
		setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) != 0
				|| send(fd, request, strlen(request), MSG_NOSIGNAL) != (ssize_t)strlen(request)) {
			close(fd);
			fd = -1;
		}
	}
	freeaddrinfo(res);
	return fd;
}

/* Copies a UTF-8 field into n chars of out (the rest stays 0). */
static void reg_field(JNIEnv *env, const char *s, jchar *out, int n)
{
	jstring js = reg_jstring(env, s);
	jsize len = (*env)->GetStringLength(env, js);
	(*env)->GetStringRegion(env, js, 0, len < n ? len : n, out);
}

/* Reads the reply line, closes the socket and fills buf; 1, or -1 without a whole reply. */
static jint reg_recv(JNIEnv *env, int *fdp, jcharArray buf)
{
	char line[2048], *f[4], *end = NULL;
	jchar out[33];
	size_t n = 0;
	int i;

	if (*fdp < 0)
		return -1;
	while (end == NULL && n < sizeof line - 1) {
		ssize_t r = recv(*fdp, line + n, sizeof line - 1 - n, 0);
		if (r < 0 && errno == EINTR)
			continue;
		if (r <= 0)
			break;
		end = memchr(line + n, '\n', r);
		n += r;
	}
	close(*fdp);
	*fdp = -1;
	if (end == NULL)
		return -1;
	*end = 0;
	f[0] = line;
	for (i = 1; i < 4; i++) {
		f[i] = strchr(f[i - 1], '\t');
		if (f[i] == NULL)
			return -1;
		*f[i]++ = 0;
	}
	memset(out, 0, sizeof out);
	out[0] = (jchar)atoi(f[0]);
	reg_field(env, f[1], out + 1, 20);
	reg_field(env, f[2], out + 21, 12);
	(*env)->SetCharArrayRegion(env, buf, 0, 33, out);
	snprintf(reg_text, sizeof reg_text, "%s", f[3]);
	return 1;
}

JNIEXPORT jint JNICALL Java_net_melsalia_scmj_GameEngine_quickreg(JNIEnv *env, jobject thiz, jcharArray buf)
{
	if (reg_quick_fd >= 0)
		close(reg_quick_fd);
	reg_quick_fd = reg_send(env, "Q\n");
	return reg_quick_fd >= 0 ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_net_melsalia_scmj_GameEngine_recvregmsg(JNIEnv *env, jobject thiz, jcharArray buf)
{
	return reg_recv(env, &reg_quick_fd, buf);
}

JNIEXPORT jint JNICALL Java_net_melsalia_scmj_GameEngine_quickreginfo(JNIEnv *env, jobject thiz, jcharArray buf)
{
	char request[256] = "N\t";
	jchar in[63];

	(*env)->GetCharArrayRegion(env, buf, 0, 63, in);
	reg_append(env, in, 20, request, sizeof request);
	strcat(request, "\t");
	reg_append(env, in + 20, 12, request, sizeof request);
	strcat(request, in[62] == '1' ? "\t1\n" : "\t0\n");
	if (reg_info_fd >= 0)
		close(reg_info_fd);
	reg_info_fd = reg_send(env, request);
	return reg_info_fd >= 0 ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_net_melsalia_scmj_GameEngine_recvreginfomsg(JNIEnv *env, jobject thiz, jcharArray buf)
{
	return reg_recv(env, &reg_info_fd, buf);
}

JNIEXPORT jstring JNICALL Java_net_melsalia_scmj_GameEngine_getmessage(JNIEnv *env, jobject thiz)
{
	return reg_jstring(env, reg_text);
}
