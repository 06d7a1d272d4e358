/*
 * Stand-in for the native library "lptcpjin" behind com.syvodor.push.tool.Client (the vendor's
 * binary can't be had). Real TCP, one connection per process, as Client's natives expect:
 * connect to "host:port", send UTF-8 text, a blocking receive that returns whole frames (text up to
 * the last "</zy>" received), a readiness poll, and a close that wakes a blocked receive.
 */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#define END_TAG "</zy>"

static int sock = -1;
static unsigned generation; /* changes with every connect and close */
static pthread_mutex_t send_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t recv_lock = PTHREAD_MUTEX_INITIALIZER; /* guards sock's replacement and pending */
static char *pending;       /* bytes received after the last whole frame */
static size_t pending_len;

static jstring utf8_string(JNIEnv *env, const char *bytes, size_t len) {
    jbyteArray array = (*env)->NewByteArray(env, (jsize) len);
    (*env)->SetByteArrayRegion(env, array, 0, (jsize) len, (const jbyte *) bytes);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, cls, init, array, (*env)->NewStringUTF(env, "UTF-8"));
}

JNIEXPORT jstring JNICALL Java_com_syvodor_push_tool_Client_LPTcpConnect(JNIEnv *env, jobject self, jstring ip) {
    const char *text = (*env)->GetStringUTFChars(env, ip, NULL);
    char host[256];
    strncpy(host, text, sizeof host - 1);
    host[sizeof host - 1] = 0;
    (*env)->ReleaseStringUTFChars(env, ip, text);
    char *colon = strrchr(host, ':');
    if (colon == NULL)
        return (*env)->NewStringUTF(env, "Error");
    *colon = 0;
    struct addrinfo hints = {0}, *res, *ai;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, colon + 1, &hints, &res) != 0)
        return (*env)->NewStringUTF(env, "Error");
    int fd = -1;
    for (ai = res; ai != NULL; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) == 0)
            break;
        if (fd >= 0)
            close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    if (fd < 0)
        return (*env)->NewStringUTF(env, "Error");
    pthread_mutex_lock(&recv_lock);
    free(pending);
    pending = NULL;
    pending_len = 0;
    sock = fd;
    generation++;
    pthread_mutex_unlock(&recv_lock);
    return (*env)->NewStringUTF(env, "");
}

/* Sends the string's UTF-8 bytes, at most length of them when length is not negative. */
JNIEXPORT jint JNICALL Java_com_syvodor_push_tool_Client_LPTcpSend(JNIEnv *env, jobject self, jstring data, jint length) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray array = (jbyteArray) (*env)->CallObjectMethod(env, data, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    jsize len = (*env)->GetArrayLength(env, array);
    if (length >= 0 && length < len)
        len = length;
    jbyte *bytes = (*env)->GetByteArrayElements(env, array, NULL);
    int fd = sock;
    jint sent = 0;
    pthread_mutex_lock(&send_lock);
    while (fd >= 0 && sent < len) {
        ssize_t n = send(fd, bytes + sent, len - sent, MSG_NOSIGNAL);
        if (n < 0 && errno == EINTR)
            continue;
        if (n <= 0) {
            sent = -1;
            break;
        }
        sent += (jint) n;
    }
    pthread_mutex_unlock(&send_lock);
    (*env)->ReleaseByteArrayElements(env, array, bytes, JNI_ABORT);
    return fd < 0 ? -1 : sent;
}

static char *last_end(char *buf, size_t len) {
    char *found = NULL;
    size_t tag = strlen(END_TAG);
    for (size_t i = 0; i + tag <= len; i++)
        if (memcmp(buf + i, END_TAG, tag) == 0)
            found = buf + i + tag;
    return found;
}

/* Blocks until at least one whole frame is in; "Error" on end of stream, error or close (also
 * when the connection it started on was closed or replaced meanwhile). */
JNIEXPORT jstring JNICALL Java_com_syvodor_push_tool_Client_LPTcpRecv(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&recv_lock);
    int fd = sock;
    unsigned gen = generation;
    pthread_mutex_unlock(&recv_lock);
    char chunk[4096];
    ssize_t n = 0;
    for (;;) {
        pthread_mutex_lock(&recv_lock);
        if (fd < 0 || gen != generation) {
            pthread_mutex_unlock(&recv_lock);
            return (*env)->NewStringUTF(env, "Error");
        }
        if (n > 0) {
            pending = realloc(pending, pending_len + n);
            memcpy(pending + pending_len, chunk, n);
            pending_len += n;
        }
        char *end = pending ? last_end(pending, pending_len) : NULL;
        if (end != NULL) {
            size_t whole = end - pending;
            jstring result = utf8_string(env, pending, whole);
            memmove(pending, end, pending_len - whole);
            pending_len -= whole;
            pthread_mutex_unlock(&recv_lock);
            return result;
        }
        pthread_mutex_unlock(&recv_lock);
        n = recv(fd, chunk, sizeof chunk, 0);
        if (n < 0 && errno == EINTR)
            n = 0;
        else if (n <= 0)
            return (*env)->NewStringUTF(env, "Error");
    }
}

/* 1 when data (or the end of the stream) is waiting, 0 when not, -1 without a connection. */
JNIEXPORT jint JNICALL Java_com_syvodor_push_tool_Client_LPTcpSelect(JNIEnv *env, jobject self) {
    if (sock < 0)
        return -1;
    if (pending && last_end(pending, pending_len))
        return 1;
    struct pollfd p = {sock, POLLIN, 0};
    int n = poll(&p, 1, 0);
    return n < 0 ? -1 : n;
}

JNIEXPORT void JNICALL Java_com_syvodor_push_tool_Client_LPTcpCloseConnect(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&recv_lock);
    int fd = sock;
    sock = -1;
    generation++;
    pthread_mutex_unlock(&recv_lock);
    if (fd >= 0) {
        shutdown(fd, SHUT_RDWR);
        close(fd);
    }
}
