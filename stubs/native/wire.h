/*
 * Wire contract between the native SDK replacements (UniTask.c, UAMediaSDK.c) and the Host Box
 * stand-in (stubs/hostbox.py), TCP port 8013 of the box:
 *   - every message either way is a frame: a 4-byte big-endian length, then that many bytes;
 *   - a request is the UniMSG string the app built, passed on unchanged; the first request of a
 *     connection is a login (<APP>UARGBASIC</APP>, <ServiceID>C</ServiceID> for settings,
 *     <ServiceID>V</ServiceID> with <Channel> for video), later ones need that login;
 *   - the answer is the UniMSG document whose tags the app's content handlers read, or a plain
 *     value (GetHLoginState); an answer containing "ERROR:" means the box refused the request;
 *   - after a video login is accepted, the box sends media frames until the connection closes:
 *     'V', width and height (4-byte big-endian each), then width*height RGB 565 pixels, or
 *     'A', the sample rate (4-byte big-endian), then 16-bit PCM mono samples.
 */
#ifndef WIRE_H
#define WIRE_H

#include <arpa/inet.h>
#include <netinet/in.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

/* Connects with the given timeout for connecting, sending and receiving; -1 on failure. */
static int wire_connect(const char *host, int port, int timeout_ms)
{
	struct sockaddr_in addr;
	struct timeval tv = { timeout_ms / 1000, (timeout_ms % 1000) * 1000 };
	int fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd < 0)
		return -1;
	memset(&addr, 0, sizeof(addr));
	addr.sin_family = AF_INET;
	addr.sin_port = htons((uint16_t)port);
	setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof(tv));
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));
	if (inet_pton(AF_INET, host, &addr.sin_addr) != 1
			|| connect(fd, (struct sockaddr *)&addr, sizeof(addr)) != 0) {
		close(fd);
		return -1;
	}
	return fd;
}

static int wire_io(int fd, char *buf, size_t len, int sending)
{
	while (len > 0) {
		ssize_t n = sending ? send(fd, buf, len, MSG_NOSIGNAL) : recv(fd, buf, len, 0);
		if (n <= 0)
			return -1;
		buf += n;
		len -= (size_t)n;
	}
	return 0;
}

static int wire_send(int fd, const char *data, uint32_t len)
{
	uint32_t head = htonl(len);
	if (wire_io(fd, (char *)&head, 4, 1) != 0)
		return -1;
	return wire_io(fd, (char *)data, len, 1);
}

/* Receives one frame into a new NUL-terminated buffer (free it), or NULL on failure. */
static char *wire_recv(int fd, uint32_t *len)
{
	uint32_t head;
	char *data;
	if (wire_io(fd, (char *)&head, 4, 0) != 0)
		return NULL;
	*len = ntohl(head);
	if (*len > 64u * 1024 * 1024 || (data = malloc(*len + 1)) == NULL)
		return NULL;
	if (wire_io(fd, data, *len, 0) != 0) {
		free(data);
		return NULL;
	}
	data[*len] = 0;
	return data;
}

#endif
